/*
 * Lists the children of one FileNode group as item_ram rows with an icon, name, size and check
 * mark. The child list is taken once from group.getChildren in the constructor and read directly
 * by getCount and getView. Clicking a row opens the app action dialog for that child and redraws
 * the list on its result. Clicking the check area toggles the child's selection and asks the
 * BaseRefreshFragment to refresh.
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
import clean.antivirus.junk.AppExitHelper;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseRefreshFragment;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.dialog.AppActionHelper;

import java.util.List;

public class RamListAdapter extends BaseAdapter {
    private BaseRefreshFragment listener;
    private Activity activity;
    private Resources resources;
    private LayoutInflater inflater;
    private FileNode group;
    private List<FileNode> subItems;

    public RamListAdapter(BaseRefreshFragment listener, Activity activity, FileNode group) {
        this.listener = listener;
        this.activity = activity;
        this.resources = this.activity.getResources();
        this.inflater = LayoutInflater.from(this.activity);
        this.group = group;
        // This is the group's own child list reference, so the row count follows whatever that
        // list holds when the view next asks.
        this.subItems = group.getChildren();
    }

    public int getCount() {
        return this.subItems.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = holder.bind(R.layout.item_ram);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FileNode file = subItems.get(position);
        // Only the first row shows its divider, and every other row hides it, including recycled
        // ones.
        holder.divider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // The name shrinks by 1.5sp per flag step: flags 0 gives 18sp and flags 2 gives 15sp.
        holder.nameView.setTextSize(18f - file.getFlags() * 1.5f);
        AppExitHelper.loadIcon(holder.iconView, file.getTitle(), true);
        holder.nameView.setText(file.getName());
        holder.sizeView.setText(SizeFormatter.formatSize(file.getSize(), 1));

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    FileNode child = subItems.get(position);
                    // Every row passes the fixed state value 2120, whereas JunkListAdapter passes
                    // the node's own state. Any result, finished or not, only redraws the list.
                    AppActionHelper.showAppAction(activity, child, 2120, new AppActionHelper.ResultCallback() {
                        public void onResult(boolean result) {
                            notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    FileNode child = subItems.get(position);
                    // Mode 1 becomes 0 and any other mode becomes 1, after which the fragment is
                    // asked to refresh.
                    child.applySelection(child.getMode() == 1 ? 0 : 1);
                    listener.refresh();
                } catch (Exception e) {
                }
            }
        });
        // Only mode 1 shows the all-checked icon. Modes 0 and 2 both show unchecked.
        holder.optIcon.setImageResource(file.getMode() == 1 ? R.mipmap.i_checked_all : R.mipmap.i_checked_un);
        return view;
    }

    private class ViewHolder {
        LinearLayout itemLayout, boxLayout, checkLayout;
        ImageView iconView, optIcon;
        TextView nameView, sizeView, valueView, tipView;
        View divider;

        /**
         * Inflates the given layout with no parent, caches every child view and stores this holder
         * as the tag for reuse.
         */
        private View bind(int id) {
            View view = inflater.inflate(id, null);
            boxLayout = (LinearLayout) view.findViewById(R.id.lay_box);
            divider = view.findViewById(R.id.v_line);
            itemLayout = (LinearLayout) view.findViewById(R.id.lay_item);
            checkLayout = (LinearLayout) view.findViewById(R.id.lay_check);
            iconView = (ImageView) view.findViewById(R.id.iv_ico);
            tipView = (TextView) view.findViewById(R.id.tv_app_tip);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            sizeView = (TextView) view.findViewById(R.id.tv_info1);
            valueView = (TextView) view.findViewById(R.id.tv_info2);
            optIcon = (ImageView) view.findViewById(R.id.iv_opt);
            view.setTag(this);
            return view;
        }
    }
}
