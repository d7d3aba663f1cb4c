/*
 * Sorts items into date groups for a grouped list and keeps per-group and overall Counter figures
 * in step. Each group holds a label row followed by inner nodes that take at most maxChildren
 * items each. Counter.index holds visible rows: a group's index equals its child count when
 * expanded and 1 when collapsed, and totals.index sums them. addItem builds the structure,
 * GroupNode and this class change selection, and removeChecked prunes it.
 */
package clean.antivirus.data;

import clean.antivirus.util.AppLog;

import java.util.HashMap;
import java.util.LinkedList;

public class GroupManager {
    public int sortMode = 0;
    public Counter totals = new Counter();
    public LinkedList<GroupNode> groups = new LinkedList<>();
    /**
     * Keyed by item date; the value is the inner node still taking items for that date, not the
     * group itself.
     */
    private HashMap<Long, GroupNode> groupByDate = new HashMap<>();
    private int maxChildren = 3;

    public GroupManager(int maxChildren, int sortMode) {
        this.maxChildren = maxChildren;
        this.sortMode = sortMode;
    }

    /**
     * Notifies the listener, then removes each fully checked item and subtracts its figures from
     * the totals and its date group. A group whose total falls to 1 is dropped with its rows and
     * its date. Returns the number of items removed.
     */
    public int removeChecked(Listener listener) {
        int removed = 0;
        for (int j = 0; j < getGroupCount(); ) {
            GroupNode gnode = groups.get(j);
            int count = gnode.getChildCount();
            int removedHere = 0;
            for (int i = 0; i < count; i++) {
                GroupNode inner = gnode.children.get(i);
                // n advances only when nothing was removed, since a removal shifts the next item
                // into position n.
                for (int n = 0; n < inner.getChildCount(); ) {
                    GroupNode item = inner.children.get(n);
                    if (item.getCheckState() == 1) {
                        removedHere++;
                        listener.onGroupChanged(item);
                        totals.size -= item.stats.size;
                        totals.checkedSize -= item.stats.checkedSize;
                        totals.total -= item.stats.total;
                        totals.checked -= item.stats.checked;

                        gnode.stats.size -= item.stats.size;
                        gnode.stats.checkedSize -= item.stats.checkedSize;
                        gnode.stats.total -= item.stats.total;
                        gnode.stats.checked -= item.stats.checked;

                        inner.children.remove(n);
                    } else {
                        n++;
                    }
                }
            }

            // A total of 1 means only the group's own mark remains. Checked drops along with it,
            // because that mark is counted as checked once every child was checked.
            if (gnode.stats.total == 1) {
                totals.total--;
                totals.checked--;
                totals.index -= gnode.stats.index;
                groupByDate.remove(gnode.date);
                groups.remove(j);
            } else {
                j++;
            }
            removed += removedHere;
        }

        return removed;
    }

    public GroupNode findByIndex(int index) {
        int pos = 0;
        for (int i = 0, n = getGroupCount(); i < n; i++) {
            GroupNode gnode = groups.get(i);
            // Example: the first group shows 3 rows and the second is collapsed to 1. Index 3
            // passes the first group (next 3 is not greater than 3) and hits the second at row 0;
            // past the last row the method returns null.
            int next = pos + (gnode.isCollapsed() ? 1 : gnode.stats.index);

            if (next > index) {
                // index - pos is the row within this group, and row 0 is the label row.
                return gnode.getChild(index - pos);
            }
            pos = next;
        }

        return null;
    }

    public void addItem(GroupNode item, String label) {
        if (groupByDate.containsKey(item.date)) {
            GroupNode gnode = groupByDate.get(item.date);
            GroupNode par = gnode.parent;
            // Items point to the date group, not to the inner node, so GroupNode.toggleChecked
            // updates the group's counts.
            item.parent = par;

            // With maxChildren 3, a fourth item on the same date opens a new "GO" inner node,
            // which becomes the date's target.
            if (gnode.getChildCount() >= maxChildren) {
                gnode = new GroupNode(par, "GO", 3);
                groupByDate.put(item.date, gnode);
                par.addChild(gnode);

                // The new inner node adds a row and a count to the group. The overall row count
                // grows only when isCollapsed, checked after both additions, finds the group
                // expanded.
                par.stats.accumulateWithIndex(item.stats.size, 1, 1);
                if (!par.isCollapsed()) {
                    totals.accumulateWithIndex(item.stats.size, 1, 1);
                } else {
                    totals.accumulate(item.stats.size, 1);
                }
            } else {
                par.stats.accumulate(item.stats.size, 1);
                totals.accumulate(item.stats.size, 1);
            }

            gnode.addChild(item);

        } else {
            GroupNode gnode = new GroupNode(item.date, 1);

            // A nonzero sortMode inserts the group before the first older date, so newest dates
            // come first and equal dates keep arrival order; sortMode 0 simply appends.
            if (sortMode != 0) {
                int count = getGroupCount();
                int idx;
                for (idx = 0; idx < count; idx++) {
                    GroupNode other = groups.get(idx);
                    if (item.date > other.date) {
                        groups.add(idx, gnode);
                        break;
                    }
                }
                if (idx == count) {
                    groups.add(gnode);
                }
            } else {
                groups.add(gnode);
            }

            item.parent = gnode;

            GroupNode labelRow = new GroupNode(gnode, 2);
            labelRow.label = label;
            gnode.addChild(labelRow);

            GroupNode inner = new GroupNode(gnode, "GN", 3);
            groupByDate.put(item.date, inner);
            gnode.addChild(inner);

            inner.addChild(item);

            // Total 2 is the group's own mark plus the item. Index 2 counts the label row and the
            // inner node, so a new group starts expanded.
            gnode.stats.accumulateWithIndex(item.stats.size, 2, 2);
            totals.accumulateWithIndex(item.stats.size, 2, 2);
        }
    }

    public boolean isAllCollapsed() {
        // Every group counts at least one row, so equality holds when each group counts exactly
        // one.
        return totals.index == groups.size();
    }

    public int getCheckState() {
        if (totals.checked == 0) return 0;
        else if (totals.checked == totals.total) return 1;
        else return 2;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public void refreshStates() {
        // If anything is selected, everything is cleared; otherwise everything is selected.
        int tag = totals.checked > 0 ? 0 : 1;
        totals.setChecked(tag);
        for (int i = 0, n = getGroupCount(); i < n; i++) {
            GroupNode group = groups.get(i);
            group.stats.setChecked(tag);

            for (int j = 0, m = group.getChildCount(); j < m; j++) {
                GroupNode day = group.children.get(j);
                day.stats.setChecked(tag);

                for (int k = 0, l = day.getChildCount(); k < l; k++) {
                    GroupNode item = day.children.get(k);
                    item.stats.setChecked(tag);
                }
            }
        }
    }

    public boolean toggleAll() {
        AppLog.log("before " + totals.index + ", " + groupByDate.size());
        // Collapses every group unless all are already collapsed, in which case it expands them
        // all; returns true for collapse.
        boolean collapse = !isAllCollapsed();
        for (int i = 0, n = getGroupCount(); i < n; i++) {
            GroupNode group = groups.get(i);
            if (group.isCollapsed() == collapse) continue;

            if (collapse) {
                group.stats.index = 1;
            } else {
                group.stats.index = group.getChildCount();
                // Expanding adds the group's hidden rows, which is its child count minus the one
                // row it showed.
                totals.index += group.getChildCount() - 1;
            }
        }

        if (collapse) {
            // Collapsing sets the overall row count directly to one per group.
            totals.index = groups.size();
        }
        return collapse;
    }

    public long[] getCheckedTotals() {
        long count = 0, size = 0;
        for (int i = 0, n = getGroupCount(); i < n; i++) {
            GroupNode group = groups.get(i);
            for (int j = 0, m = group.getChildCount(); j < m; j++) {
                GroupNode day = group.children.get(j);
                // Only the third level holds items; label rows have no children.
                for (int k = 0, l = day.getChildCount(); k < l; k++) {
                    GroupNode item = day.children.get(k);
                    if (item.getCheckState() == 1) {
                        count++;
                        size += item.stats.size;
                    }
                }
            }
        }
        // Returns the count and the bytes of fully selected items, in that order.
        return new long[]{count, size};
    }

    public interface Listener {
        void onChanged();
        /**
         * removeChecked calls this for each removed item before its figures are subtracted.
         */
        void onGroupChanged(GroupNode node);
    }
}
