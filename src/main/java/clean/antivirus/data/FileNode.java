/*
 * Builds a file tree whose nodes carry a byte size, a selection mode and a selected-byte total
 * (allocated), kept consistent across ancestors. addChild and the insert methods attach a child,
 * set its parent and push its size and selection upward through propagateStateUp. applySelection
 * rewrites a whole subtree through applyMode, then adjusts ancestors through propagateSizeUp.
 * checkedCount counts a node's fully selected children, and modes 1 and 2 come from comparing that
 * count with the child list.
 */
package clean.antivirus.data;

import java.util.ArrayList;
import java.util.List;

public class FileNode {
    private String title;
    private int kind;
    private String name;
    private int flags;
    private int rank;
    private int level;
    private long created = 0;
    private long modified = 0;
    private int index = 0;
    /**
     * Grows with every descendant added below, so an inner node's size covers its whole subtree.
     */
    private long size = 0;
    /**
     * Bytes of this subtree that are selected; applyMode(1) sets it equal to size.
     */
    private long allocated = 0;
    private FileNode parent;
    private List<FileNode> children;

    // 1010: collapsed, 1020: expanded
    private int state = 1010;
    // 0: none, 1: selected, 2: partially selected
    private int mode = 0;
    private String path;
    private String description;
    /**
     * Number of direct children in mode 1, compared with the child count to choose between modes 1
     * and 2.
     */
    private int checkedCount = 0;

    public FileNode() {

    }


    public FileNode(String t, int k) {
        title = t;
        kind = k;
    }

    public FileNode(String t, int k, String n) {
        title = t;
        kind = k;
        name = n;
    }

    public FileNode(String n, int f, int r, int m) {
        name = n;
        flags = f;
        rank = r;
        mode = m;
    }

    public FileNode(String n, int f, int r, int m, int l) {
        name = n;
        flags = f;
        rank = r;
        mode = m;
        level = l;
    }

    /**
     * Runs from the receiving node upward. Every ancestor gains the child's size, but allocated
     * and checkedCount change only while the incoming state is 1. Example: a selected 100-byte
     * child is added to a node that now has 2 children and no selections. The node gets allocated
     * 100, checkedCount 1 and mode 2, so higher ancestors receive state 2 and gain only size.
     */
    private void propagateStateUp(FileNode item, int state, long size) {
        if (item != null) {
            item.addSize(size);
            if (state == 1) {
                item.addAllocated(size);
                item.addCheckedCount(1);
                int newState = item.getCheckedCount() < item.countChildren() ? 2 : 1;
                item.setMode(newState);
                state = newState;
            }

            propagateStateUp(item.getParent(), state, size);
        }
    }

    /**
     * size is signed, and a negative value deselects. Each ancestor moves allocated by size and
     * its checked children by delta, the change in whether the child below is fully checked. Its
     * mode then becomes 1 with all children checked, 2 with anything else allocated, else 0.
     * Ancestors always have a non-null children list because they were reached as parents.
     */
    private void propagateSizeUp(FileNode item, long size, int delta) {
        if (item != null) {
            int was = item.getMode() == 1 ? 1 : 0;
            item.addCheckedCount(delta);
            item.addAllocated(size);
            int count = item.getCheckedCount();
            // Example: a parent has 3 children, 2 of them selected, and mode 2. It gets delta 1,
            // so count 3 equals 3 and mode becomes 1, and its own parent receives 1 - 0 = 1.
            item.setMode(count == item.getChildren().size() ? 1 :
                    item.getAllocated() > 0 ? 2 :
                    0);

            propagateSizeUp(item.getParent(), size, (item.getMode() == 1 ? 1 : 0) - was);
        }
    }

    /**
     * Puts this subtree either in mode 1, with every child counted and allocated equal to size, or
     * in mode 0 with both cleared. It recurses into every descendant and leaves ancestors to the
     * caller.
     */
    private void applyMode(int mode) {
        this.mode = mode;
        long size = 0;
        if (mode == 1) {
            setCheckedCount(children != null ? children.size() : 0);
            size = this.size;
        } else setCheckedCount(0);
        setAllocated(size);
        if (children != null) {
            for (FileNode node : children) {
                node.setMode(mode);
                node.applyMode(mode);
            }
        }
    }

    public FileNode getParent() {
        return parent;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void addChild(FileNode node) {
        node.parent = this;
        if (children == null) {
            children = new ArrayList<FileNode>();
        }
        children.add(node);
        // Starts at this node, so this node and every ancestor gain the child's size.
        propagateStateUp(this, node.getMode(), node.getSize());
    }

    public void insertChild(FileNode node, int sort) {
        node.parent = this;
        boolean flag;
        if (children != null) {
            flag = true;
            for (int i = 0; i < children.size(); i++) {
                FileNode item = children.get(i);
                // sort: 0 size, 1 created, 2 name, 4 rank then name, otherwise index
                if (sort == 0 ? node.size > item.size
                        : sort == 1 ? node.created > item.created
                        : sort == 2 ? node.getName().compareTo(item.getName()) < 0
                        : sort == 4 ? node.getRank() > item.getRank()
                                || node.getRank() == item.getRank() && node.getName().compareTo(item.getName()) < 0
                        : node.index < item.index) {
                    // Inserts before the first child the node must precede: larger size, newer
                    // created time, smaller name, higher rank or smaller index comes first. Ties
                    // fail the strict test, so an equal node lands after the existing equals;
                    // sorts 2 and 4 need non-null names.
                    children.add(i, node);
                    flag = false;
                    break;
                }
            }
            // No child ranks after the node, so it goes last.
            if (flag) {
                children.add(node);
            }
        } else {
            children = new ArrayList<FileNode>();
            children.add(node);
        }
        propagateStateUp(this, node.getMode(), node.getSize());
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    /**
     * Works like insertChild with sort 0: the node goes before the first smaller child, which
     * keeps children in descending size.
     */
    public void insertChildBySize(FileNode node) {
        node.parent = this;
        boolean flag;
        if (children != null) {
            flag = true;
            for (int i = 0; i < children.size(); i++) {
                FileNode item = children.get(i);
                if (node.size > item.size) {
                    children.add(i, node);
                    flag = false;
                    break;
                }
            }
            if (flag) {
                children.add(node);
            }
        } else {
            children = new ArrayList<FileNode>();
            children.add(node);
        }
        propagateStateUp(this, node.getMode(), node.getSize());
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void addSize(long size) {
        this.size += size;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAllocated(long allocated) {
        this.allocated = allocated;
    }

    public int getKind() {
        return kind;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void addAllocated(long allocated) {
        this.allocated += allocated;
    }

    public int getRank() {
        return rank;
    }

    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    public int getFlags() {
        return flags;
    }

    public void addCheckedCount(int count) {
        this.checkedCount += count;
    }

    public int getLevel() {
        return level;
    }

    public void applySelection(int mode) {
        FileNode parent;
        long size;
        // Read before applyMode overwrites this.mode. The result is +1 when the node becomes fully
        // selected, -1 when it stops being so, and 0 otherwise; for example, mode 2 to mode 1
        // gives 1 - 0 = 1.
        int delta = (mode == 1 ? 1 : 0) - (this.mode == 1 ? 1 : 0);
        if (mode == 1) {
            applyMode(1);
            parent = this.parent;
            size = this.size;
        } else {
            applyMode(0);
            parent = this.parent;
            // Deselecting sends the whole subtree size upward as a negative amount.
            size = -this.size;
        }
        // Starts at the parent, because applyMode has already set this node's own figures.
        propagateSizeUp(parent, size, delta);
    }

    public int getState() {
        return state;
    }

    public int getMode() {
        return mode;
    }

    public long getCreated() {
        return created;
    }

    public long getModified() {
        return modified;
    }

    public int getIndex() {
        return index;
    }

    public long getSize() {
        return size;
    }

    public long getAllocated() {
        return allocated;
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    /**
     * Returns 0 for a leaf whose list is null, where getChildren would return null.
     */
    public int countChildren() {
        return children == null ? 0 : children.size();
    }

    public List<FileNode> getChildren() {
        return children;
    }

    /**
     * Creates an empty child list if there is none and returns this node for chaining.
     */
    public FileNode ensureChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return this;
    }
}
