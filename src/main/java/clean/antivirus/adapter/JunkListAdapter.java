/*
 * Renders a FileTree of junk entries as an expandable, checkable list of item_junk rows. getCount
 * and getView both read the tree's visible rows, so expanding, collapsing and removing rows show
 * up after notifyDataSetChanged. Binding a row that has no title also recomputes its check mode
 * from allocated versus total size. The check and row clicks then act on that mode: the check
 * toggles selection and asks the BaseRefreshFragment to refresh, and a row click either toggles
 * expansion or opens the app action dialog.
 */
package clean.antivirus.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.data.FileNode;
import clean.antivirus.data.FileTree;
import clean.antivirus.junk.AppExitHelper;
import clean.antivirus.junk.JunkCategories;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseRefreshFragment;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.dialog.AppActionHelper;
import clean.antivirus.view.progress.ProgressWheel;

public class JunkListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private FileTree junkGroup;
    private BaseRefreshFragment listener;
    private Resources resources;

    /**
     * Indexed directly by a node's flags, so flags must stay between 0 and 4 or the lookup throws.
     */
    private int[] backgroundColors = new int[]{
            R.color.w0,
            R.color.w1,
            R.color.w2,
            R.color.w3,
            R.color.w4
    };

    public JunkListAdapter(Activity activity, FileTree junkGroup, BaseRefreshFragment listener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.junkGroup = junkGroup;
        this.listener = listener;
        this.resources = this.activity.getResources();
    }

    public int getCount() {
        return this.junkGroup.visibleCount();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = holder.bind();
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final FileNode item = junkGroup.getVisible(position);
        // Zero-size nodes still count as visible rows, but their box is hidden, which leaves an
        // empty row. The early return skips all the other binding.
        if(item.getSize() == 0) {
            holder.boxLayout.setVisibility(View.GONE);
            return view;
        }
        holder.boxLayout.setVisibility(View.VISIBLE);

        holder.boxLayout.setBackgroundResource(backgroundColors[item.getFlags()]);

        // Titled nodes get their icon loaded by title through AppExitHelper. Untitled nodes pick
        // an icon from their state, and a state outside the four listed cases leaves both icons as
        // the recycled view had them.
        if(item.getTitle() != null) {
            holder.foldIcon.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            AppExitHelper.loadIcon(holder.icon, item.getTitle(), true);
        } else {
            switch(item.getState()) {
                case 2100 :
                    holder.foldIcon.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.mipmap.ai_type_file);
                break;
                case 2110 :
                    holder.foldIcon.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.mipmap.ai_type_fold);
                break;
                case 1010 :
                    holder.foldIcon.setImageResource(R.mipmap.i_arrow_u);
                    holder.foldIcon.setVisibility(View.VISIBLE);
                    holder.icon.setVisibility(View.GONE);
                break;
                case 1020 :
                    holder.foldIcon.setImageResource(R.mipmap.i_arrow_d);
                    holder.foldIcon.setVisibility(View.VISIBLE);
                    holder.icon.setVisibility(View.GONE);
                break;
            }
        }
        // The name shrinks by 1.2sp per flag step: flags 0 gives 18sp and flags 4 gives 13.2sp.
        holder.nameView.setTextSize(18f - item.getFlags() * 1.2f);
        // Nodes without a path are the ones the box click expands or collapses. Their name gets
        // the child count appended, for example name(3).
        if(item.getPath() == null) {
            holder.nameView.setText(item.getName() + "("+item.countChildren()+")");
        } else {
            holder.nameView.setText(item.getName());
        }

        if(item.getFlags() == 0) {
            holder.adviceView.setVisibility(View.GONE);
        } else {
            holder.adviceView.setVisibility(View.VISIBLE);
            // The advice text is looked up by the node's level, and only rows with nonzero flags
            // show it.
            holder.adviceView.setText(JunkCategories.adviceTexts.get(item.getLevel()));
        }

        holder.infoView.setText(SizeFormatter.formatSize(item.getSize(), 1));

        // Rank 2 shows the progress wheel in place of the check icon. In that case the row takes
        // no clicks, so listeners from the view's previous use are dropped.
        if (item.getRank() == 2) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.GONE);
            holder.checkLayout.setOnClickListener(null);
            holder.boxLayout.setOnClickListener(null);
        } else {
            holder.progress.setVisibility(View.GONE);
            // For untitled nodes the mode is derived here. Allocated equal to size gives mode 1
            // (all checked), allocated above zero but not equal gives mode 2 (some checked), and
            // anything else gives mode 0. For example, size 100 with 40 allocated gives mode 2.
            // The check click below reads this stored mode.
            if(item.getTitle() == null) {
                if(item.getAllocated() != item.getSize()) {
                    if(item.getAllocated() > 0) {
                        item.setMode(2);
                        holder.checkIcon.setImageResource(R.mipmap.i_checked_some);
                    } else {
                        item.setMode(0);
                        holder.checkIcon.setImageResource(R.mipmap.i_checked_un);
                    }
                } else {
                    item.setMode(1);
                    holder.checkIcon.setImageResource(R.mipmap.i_checked_all);
                }
            } else {
                // Titled nodes keep their stored mode. Only mode 1 shows the all-checked icon, and
                // every other mode shows unchecked.
                if (item.getMode() == 1) {
                    holder.checkIcon.setImageResource(R.mipmap.i_checked_all);
                } else {
                    holder.checkIcon.setImageResource(R.mipmap.i_checked_un);
                }
            }
            // Rank 1 hides the check icon, and its check click does nothing because only rank 0
            // toggles.
            if(item.getRank() == 1) {
                holder.checkIcon.setVisibility(View.GONE);
            } else {
                holder.checkIcon.setVisibility(View.VISIBLE);
            }

            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        FileNode node = junkGroup.getVisible(position);
                        // Mode 1 goes to 0, and every other mode, including the partial mode 2,
                        // goes to 1. The list is then redrawn and the fragment refreshed.
                        if (node.getRank() == 0) {
                            node.applySelection(node.getMode() == 1 ? 0 : 1);
                            notifyDataSetChanged();
                            listener.refresh();
                        }
                    } catch (Exception e) {
                    }
                }
            });
            holder.boxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        FileNode item = junkGroup.getVisible(position);
                        // Path-less nodes toggle expansion in the tree instead of opening an
                        // action.
                        if (item.getPath() == null) {
                            junkGroup.toggleExpand(position);
                            notifyDataSetChanged();
                            return;
                        }
                        // The node's own state value is passed to showAppAction along with the
                        // node.
                        AppActionHelper.showAppAction(activity, item, item.getState(), new AppActionHelper.ResultCallback() {
                            @Override
                            public void onResult(boolean finish) {
                                // The position was captured at bind time, and the row at it is
                                // removed only when the action reports finish. An ignored row is
                                // also unchecked, so the clean leaves it.
                                if (finish && item.getMode() == 1) item.applySelection(0);
                                if (finish) junkGroup.removeVisible(position);
                                notifyDataSetChanged();
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            });
        }

        return view;
    }

    private class ViewHolder {
        ImageView icon, foldIcon, checkIcon;
        LinearLayout boxLayout, checkLayout;
        TextView nameView, infoView, adviceView;

        ProgressWheel progress;

        /**
         * Inflates item_junk with no parent, caches its child views and stores this holder as the
         * tag that getView reads back on reuse.
         */
        private View bind() {
            View view = inflater.inflate(R.layout.item_junk, null);
            boxLayout = (LinearLayout) view.findViewById(R.id.lay_box);
            checkLayout = (LinearLayout) view.findViewById(R.id.lay_check);
            foldIcon = (ImageView) view.findViewById(R.id.iv_fold);
            icon = (ImageView) view.findViewById(R.id.iv_ico);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            infoView = (TextView) view.findViewById(R.id.tv_info);
            adviceView = (TextView) view.findViewById(R.id.tv_advice);
            progress = (ProgressWheel) view.findViewById(R.id.v_progress);
            checkIcon = (ImageView) view.findViewById(R.id.iv_check);
            view.setTag(this);
            return view;
        }
    }


}
