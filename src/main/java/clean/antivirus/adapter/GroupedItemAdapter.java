/*
 * Renders a flattened tree of GroupNode entries held by a GroupManager as list rows, one row per
 * index below groups.totals.index. Each position is resolved with findByIndex. Kind-2 nodes become
 * group rows bound from their parent, showing size, fold arrow and a three-state check. Other
 * nodes that have children become file rows bound from their first child, and childless nodes
 * render with both boxes hidden. Click handlers change the nodes through GroupManager (toggleAll,
 * adjustRange, toggleChecked) and then call activity.updateViews so the host activity redraws.
 */
package clean.antivirus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.data.GroupManager;
import clean.antivirus.data.GroupNode;
import clean.antivirus.junk.FileIcons;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseListActivity;
import clean.antivirus.view.dialog.FileOpenDialog;

/**
 * 树形item列表
 */
public class GroupedItemAdapter extends BaseAdapter {

    /**
     * Indexed by getCheckState(): 0 shows the unchecked icon, 1 the all-checked icon and 2 the
     * partly-checked icon, so that method must return a value from 0 to 2.
     */
    public static final int[] checkIcons = {R.mipmap.i_checked_un, R.mipmap.i_checked_all,
            R.mipmap.i_checked_some};

    protected BaseListActivity activity;
    protected LayoutInflater inflater;
    /**
     * Shared tree state; every click handler passes it into the node methods it calls, so all rows
     * read and change the same GroupManager.
     */
    private GroupManager groups;

    public GroupedItemAdapter(BaseListActivity activity, GroupManager groups) {
        this.activity = activity;
        this.groups = groups;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // The row count comes from groups.totals.index. Every position below it is resolved
        // through findByIndex.
        return groups.totals.index;
    }

    @Override
    public Object getItem(int i) {
        // Rows are resolved by position through findByIndex, so no item object or stable id is
        // exposed.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {
        RowHolder holder;
        // Every row inflates item_wall_1 and tags it with its RowHolder, so any recycled view can
        // be cast back to a RowHolder.
        if (itemView == null) {
            holder = new RowHolder();
            itemView = holder.inflate(R.layout.item_wall_1);
        } else {
            holder = (RowHolder) itemView.getTag();
        }

        final GroupNode node = this.groups.findByIndex(position);
        // A position that findByIndex cannot resolve returns the row without binding it.
        if (node == null) {
            return itemView;
        }

        // kind 2 marks a group header row
        if (node.kind == 2) {
            holder.itemBox.setVisibility(View.GONE);
            holder.labelBox.setVisibility(View.VISIBLE);
            // Kind-2 nodes show labelBox, and bindLabelRow fills it using the node's parent group.
            bindLabelRow(holder, node);
        } else {
            // A non-header node with no children still occupies a position counted by getCount,
            // but renders as an empty row.
            if (node.getChildCount() == 0) {
                holder.labelBox.setVisibility(View.GONE);
                holder.itemBox.setVisibility(View.GONE);
            } else {
                holder.labelBox.setVisibility(View.GONE);
                holder.itemBox.setVisibility(View.VISIBLE);
                bindItemRow(holder, node);
            }
        }

        return itemView;
    }

    /**
     * Takes the row text from the header node itself, but size, fold state and check state from
     * its parent, so item.parent must be non-null for kind-2 nodes.
     */
    private void bindLabelRow(RowHolder holder, final GroupNode item) {
        final GroupNode parent = item.parent;

        holder.labelView.setText(item.label);
        holder.infoView.setText(parent.stats.formatSize(1));

        // The arrow points up when the parent isCollapsed and down otherwise.
        holder.foldIcon.setImageResource(parent.isCollapsed() ? R.mipmap.i_arrow_u : R.mipmap.i_arrow_d);
        holder.checkIcon.setImageResource(GroupedItemAdapter.checkIcons[parent.getCheckState()]);

        // Listeners are reassigned on every bind, so a recycled row always acts on the node it
        // currently shows.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggleAll works on the whole parent group. updateViews runs afterwards so every
                // row's icons and the totals are redrawn, not just this one.
                parent.toggleAll(groups);
                activity.updateViews();
            }
        });
        holder.foldBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Folding goes through the same parent whose isCollapsed() chooses the arrow, so
                // the icon flips on the redraw that updateViews triggers.
                item.parent.adjustRange(groups);
                activity.updateViews();
            }
        });
    }

    /**
     * Binds the row from the node's first child only. A node whose getChild(0) is null leaves the
     * row's views as they were.
     */
    private void bindItemRow(RowHolder holder, final GroupNode item) {
        final GroupNode child = item.getChild(0);
        if (child == null) {
            return;
        }

        // Any exception from the icon lookup or setImageResource is swallowed, which leaves the
        // icon unchanged for that child's kind.
        try {
            holder.icon.setImageResource(FileIcons.iconsByKind.get(child.kind));
        } catch (Exception ignored) {
        }
        holder.nameView.setText(child.label);
        // child.code is both the sub-line text and the second argument to FileOpenDialog below.
        holder.subInfoView.setText(child.code);
        holder.countView.setText(child.stats.formatSize(1));

        holder.itemCheckIcon.setImageResource(GroupedItemAdapter.checkIcons[child.getCheckState()]);
        holder.itemCheckIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggleChecked flips only this child. The redraw lets the header row recompute
                // its own three-state icon.
                child.toggleChecked(groups);
                activity.updateViews();
            }
        });

        holder.itemBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row body, rather than the check icon, opens the file dialog for this
                // child.
                FileOpenDialog.showFileOpenDialog(activity, child.label, child.code);
            }
        });
    }

    /**
     * Holds the views of both row shapes from one layout. getView switches between labelBox and
     * itemBox by visibility instead of using separate view types.
     */
    private class RowHolder {
        //独立项
        LinearLayout itemBox;
        ImageView icon;
        TextView nameView;
        TextView subInfoView;
        TextView countView;
        ImageView itemCheckIcon;
        View lineView;

        //分组
        LinearLayout labelBox;
        TextView labelView;
        TextView infoView;
        ImageView foldIcon;
        ImageView checkIcon;
        LinearLayout foldBox;

        public View inflate(int resId) {
            // Inflated without a parent; the list attaches the returned view itself.
            View holderView = inflater.inflate(resId, null);

            this.foldBox = (LinearLayout) holderView.findViewById(R.id.lay_fold);

            this.labelBox = (LinearLayout) holderView.findViewById(R.id.lay_labelbox);
            this.labelView = (TextView) holderView.findViewById(R.id.tv_label);
            this.infoView = (TextView) holderView.findViewById(R.id.tv_info);
            this.foldIcon = (ImageView) holderView.findViewById(R.id.iv_fold);
            this.checkIcon = (ImageView) holderView.findViewById(R.id.iv_check);

            this.itemBox = (LinearLayout) holderView.findViewById(R.id.lay_itembox);
            this.icon = (ImageView) holderView.findViewById(R.id.iv_ico);
            this.nameView = (TextView) holderView.findViewById(R.id.tv_name);
            this.subInfoView = (TextView) holderView.findViewById(R.id.tv_info_sub);
            this.countView = (TextView) holderView.findViewById(R.id.tv_info_count);
            this.itemCheckIcon = (ImageView) holderView.findViewById(R.id.iv_check_item);
            this.lineView = holderView.findViewById(R.id.v_line);

            // Stored as the tag so getView can recover this holder from a recycled view.
            holderView.setTag(this);
            return holderView;
        }

    }

}
