/*
 * Flattens a FileNode forest into a list of visible rows. showRoots seeds the rows with the roots.
 * toggleExpand opens a row by inserting its direct children after it, or closes it by removing
 * every row beneath it. summarize totals the roots' figures.
 */
package clean.antivirus.data;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FileTree {
    public int total = 0;
    private List<FileNode> roots = new ArrayList<>();
    private LinkedList<FileNode> visible = new LinkedList<>();

    // Collapses expanded descendants and returns how many rows they occupied
    private int countExpanded(List<FileNode> children) {
        // The count starts with the direct children, and each expanded child adds its own rows and
        // is reset to collapsed, so reopening shows one level only. Example: 3 children, one of
        // them expanded with 2 children, gives 5.
        if (children == null) return 0;
        int count = children.size();
        for (FileNode child : children) {
            if (child.getState() == 1020) {
                child.setState(1010);
                count += countExpanded(child.getChildren());
            }
        }

        return count;
    }

    public int visibleCount() {
        return visible.size();
    }

    public FileNode getVisible(int position) {
        return visible.get(position);
    }

    public List<FileNode> getRoots() {
        return roots;
    }

    public void removeVisible(int position) {
        visible.remove(position);
    }

    public void showRoots() {
        visible.addAll(roots);
    }

    public void toggleExpand(int position) {
        // Out-of-range positions are ignored, and other exceptions in the body are swallowed.
        if (visible.size() <= position) return;
        try {
            FileNode item = visible.get(position);
            List<FileNode> children = item.getChildren();
            if (children == null) {
                return;
            }

            if (item.getState() == 1010) {
                item.setState(1020);
                visible.addAll(position + 1, children);
            } else if (item.getState() == 1020) {
                item.setState(1010);
                int count = countExpanded(children);
                for (int i = 0; i < count; i++) {
                    // Each removal shifts the next row into position + 1.
                    visible.remove(position + 1);
                }
            }
        } catch (Exception e) {

        }
    }

    public SizeSummary summarize() {
        SizeSummary summary = new SizeSummary();
        // The count covers the roots plus their direct children only.
        summary.count = roots.size();
        for (FileNode node : roots) {
            summary.checkedCount += node.getCheckedCount();
            summary.count += node.countChildren();
            summary.allocated += node.getAllocated();
            summary.size += node.getSize();
        }
        return summary;
    }
}
