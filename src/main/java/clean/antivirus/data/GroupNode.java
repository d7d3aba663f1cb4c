/*
 * Node of GroupManager's three-level tree, where kinds 1, 2 and 3 are date group, label row and
 * inner node. Each node has a Counter, a parent link and a child list created on first use.
 * toggleChecked selects single items and toggleAll selects a subtree, and both also move the
 * manager's totals. adjustRange switches a group between collapsed and expanded row counts.
 */
package clean.antivirus.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GroupNode {
    public int kind;
    public String label;
    public String code;
    public Counter stats = new Counter();
    public GroupNode parent;
    public List<GroupNode> children;
    public long date = 0;

    public GroupNode(long dt, int kind) {
        this.date = dt;
        this.kind = kind;
    }

    public GroupNode(GroupNode par, String label, int kind) {
        parent = par;
        this.label = label;
        this.kind = kind;
    }

    public GroupNode(GroupNode par, int kind) {
        parent = par;
        this.kind = kind;
    }

    public GroupNode(String label, String code, long size) {
        this.label = label;
        this.code = code;
        stats.size = size;
    }

    public GroupNode getChild(int pos) {
        // Returns null past the end, including when there is no child list.
        if (pos >= getChildCount()) return null;
        else return children.get(pos);
    }

    public void setDate(long dt) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dt);
        // Keeps the day in the default time zone and zeroes the time, so all timestamps of one day
        // give the same key; for example, 14:30 becomes 00:00:00.000 of that day.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        date = c.getTimeInMillis();
    }

    public void addChild(GroupNode child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }

    public void adjustRange(GroupManager gmgr) {
        if (isCollapsed()) {
            // Collapsed to expanded: a group with 4 children shows 4 rows and the totals gain 3.
            // The reverse branch removes those 3 again.
            stats.index = getChildCount();

            gmgr.totals.index += getChildCount() - 1;
        } else {
            stats.index = 1;
            gmgr.totals.index -= getChildCount() - 1;
        }
    }

    public boolean isCollapsed() {
        // A node without children whose index is 0 counts as expanded.
        return stats.index != getChildCount();
    }

    public int getCheckState() {
        if (stats.checked == 0) return 0;
        else if (children == null || stats.checked == stats.total) return 1;
        else return 2;
    }

    /**
     * Needs a non-null parent. The parent's own mark is one of its total. Reaching total - 1
     * checked means every child is checked, so the parent adds itself. Falling to total - 1 from
     * there means one child is no longer checked, so the parent drops its mark.
     */
    public void toggleChecked(GroupManager gmgr) {
        if (getCheckState() == 0) {
            stats.setChecked(1);
            parent.stats.checked++;
            parent.stats.checkedSize += stats.size;
            gmgr.totals.checked++;
            gmgr.totals.checkedSize += stats.size;

            // Example: total 4 is the mark plus 3 children. With 2 checked, checking the third
            // gives 3, so the mark makes 4; unchecking one then gives 3 and drops the mark,
            // leaving 2.
            if (parent.stats.checked == parent.stats.total - 1) {
                parent.stats.checked++;
                gmgr.totals.checked++;
            }
        } else {
            stats.setChecked(0);
            parent.stats.checked--;
            parent.stats.checkedSize -= stats.size;
            gmgr.totals.checked--;
            gmgr.totals.checkedSize -= stats.size;

            if (parent.stats.checked == parent.stats.total - 1) {
                parent.stats.checked--;
                gmgr.totals.checked--;
            }
        }

    }

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    /**
     * Moves the manager totals by the change in this node's figures. Only two levels below this
     * node are updated.
     */
    public void toggleAll(GroupManager gmgr) {
        int tag = 0;
        if (getCheckState() == 0) {
            gmgr.totals.checkedSize += stats.size - stats.checkedSize;
            gmgr.totals.checked += stats.total - stats.checked;

            stats.checkedSize = stats.size;
            stats.checked = stats.total;

            tag = 1;
        } else {
            gmgr.totals.checkedSize -= stats.checkedSize;
            gmgr.totals.checked -= stats.checked;

            stats.checkedSize = 0;
            stats.checked = 0;
        }

        stats.setChecked(tag);

        // Children and grandchildren are set from their own total and size.
        for (int i = 0, n = getChildCount(); i < n; i++) {
            GroupNode node = getChild(i);
            node.stats.setChecked(tag);

            for (int j = 0, m = node.getChildCount(); j < m; j++) {
                GroupNode item = node.children.get(j);
                item.stats.setChecked(tag);
            }
        }
    }
}
