/*
 * Shows image files as a list whose rows are either a group's label row or a row of up to three
 * square thumbnails, using the GroupManager's flat row index to find each row's node. getView asks
 * findByIndex for the node; a kind 2 node is passed to a GroupedItemAdapter built over the same
 * groups, and any other node fills its three cells from its first three children. RowHolder builds
 * the cell views once per recycled row and is kept as the row's tag. A check tap toggles the item
 * against the shared groups and asks the activity to refresh.
 */
package clean.antivirus.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import clean.antivirus.data.GroupManager;
import clean.antivirus.data.GroupNode;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseListActivity;
import clean.antivirus.view.dialog.FileOpenDialog;

/**
 * Thumbnail grid over a GroupManager: a group's label row (GroupedItemAdapter's), then rows of up
 * to COLUMNS images, one row per inner list. Thumbnails load only while the list is not scrolling.
 */
public class ThumbGridAdapter extends ScrollStateAdapter {
    /**
     * Cells per row; it also sets the cell width as a share of the screen and the number of
     * children read per node.
     */
    private static final int COLUMNS = 3;

    private BaseListActivity listActivity;
    private GroupManager groups;
    /**
     * Draws the kind 2 rows so they look the same as in the text lists, fed with the same position
     * numbers.
     */
    private GroupedItemAdapter labelRows;
    /**
     * Both loading and failed images show the generic file icon, and decoded bitmaps stay in the
     * memory cache so rows scrolled back into view load quickly.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.ai_type_file).showImageOnFail(R.mipmap.ai_type_file)
            .cacheInMemory(true).build();

    public ThumbGridAdapter(BaseListActivity activity, GroupManager groups, AbsListView listView) {
        super(activity, listView);
        this.listActivity = activity;
        this.groups = groups;
        this.labelRows = new GroupedItemAdapter(activity, groups);
    }

    @Override
    public int getCount() {
        // The row count is read from groups.totals.index; label rows and image rows count alike.
        return groups.totals.index;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep the recycler from handing a label row's view to the image branch, which
        // casts the tag to RowHolder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        GroupNode node = groups.findByIndex(position);
        // Must match the test in getView: type 0 for label rows, 1 for image rows, including rows
        // with no node.
        return node != null && node.kind == 2 ? 0 : 1;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        GroupNode node = groups.findByIndex(position);
        // kind 2 is the group's label row, drawn as the other file pages draw it; any other row is
        // an inner list of images.
        if (node != null && node.kind == 2) {
            return labelRows.getView(position, itemView, parent);
        }
        RowHolder holder;
        if (itemView == null) {
            holder = new RowHolder();
            itemView = holder.inflate();
        } else {
            holder = (RowHolder) itemView.getTag();
        }
        // A position with no node gets the row's views without binding anything to them.
        if (node == null) {
            return itemView;
        }
        for (int i = 0; i < COLUMNS; i++) {
            // getChild past the node's last child yields null here, which bindCell hides; a node
            // with 2 children fills columns 0 and 1 and hides column 2.
            bindCell(holder.cells[i], node.getChild(i));
        }
        return itemView;
    }

    private void bindCell(Cell cell, final GroupNode item) {
        if (item == null) {
            // INVISIBLE rather than GONE keeps the cell's width, so the other cells stay in their
            // columns.
            cell.box.setVisibility(View.INVISIBLE);
            return;
        }
        cell.box.setVisibility(View.VISIBLE);
        // While the list scrolls no load is started; the scroll-state base class tracks
        // scrollIdle.
        if (scrollIdle) {
            // item.code is wrapped as a file scheme URI, so it is read as a local file path.
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(item.code), cell.image, options);
        }
        // The check state is an index into checkIcons.
        cell.check.setImageResource(GroupedItemAdapter.checkIcons[item.getCheckState()]);
        // Listeners are set again on every bind because recycled cells would otherwise act on the
        // item they showed before.
        cell.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.toggleChecked(groups);
                listActivity.updateViews();
            }
        });
        cell.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileOpenDialog.showFileOpenDialog(listActivity, item.label, item.code);
            }
        });
    }

    private class Cell {
        FrameLayout box;
        ImageView image;
        ImageView check;
    }

    private class RowHolder {
        Cell[] cells = new Cell[COLUMNS];

        /**
         * The image cells are square, a third of the screen wide each, with the check mark in the
         * top right corner.
         */
        public View inflate() {
            // For example a 1080 pixel wide screen gives side 360, padding 9 on each edge and a 90
            // by 90 check mark.
            int side = activity.getResources().getDisplayMetrics().widthPixels / COLUMNS;
            int pad = side / 40;
            LinearLayout cellBox = new LinearLayout(activity);
            cellBox.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < COLUMNS; i++) {
                Cell cell = new Cell();
                cell.box = new FrameLayout(activity);
                cell.box.setPadding(pad, pad, pad, pad);
                cell.image = new ImageView(activity);
                cell.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.box.addView(cell.image, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                cell.check = new ImageView(activity);
                cell.box.addView(cell.check, new FrameLayout.LayoutParams(side / 4, side / 4,
                        Gravity.TOP | Gravity.RIGHT));
                cellBox.addView(cell.box, new LinearLayout.LayoutParams(side, side));
                cells[i] = cell;
            }
            // The tag is read back by getView when the row is recycled.
            cellBox.setTag(this);
            return cellBox;
        }
    }
}
