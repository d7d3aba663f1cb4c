/*
 * List adapter over the shared static AppRepository.apps list. Each app is drawn with a checkbox
 * whose state is the node's mode, and checks are mirrored into AppSelection. Tapping the checkbox
 * toggles the mode between 1 and 0 and adds the title to, or removes it from, AppSelection.
 * Tapping the row opens AppActionHelper's action view with request code 2120. If the callback
 * reports a committed action, the entry is removed from the repository and its title is unchecked.
 * Because the list is static, any change made to AppRepository.apps elsewhere shows up on the next
 * redraw.
 */
package clean.antivirus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.data.AppRepository;
import clean.antivirus.data.AppSelection;
import clean.antivirus.data.FileNode;
import clean.antivirus.junk.AppExitHelper;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.view.dialog.AppActionHelper;

public class AppSimpleAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;

    public AppSimpleAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return AppRepository.getAppCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        AppSimpleViewHolder holder;
        if (convertView == null) {
            holder = new AppSimpleViewHolder();
            view = holder.inflate(R.layout.item_app_simple);
        } else {
            view = convertView;
            holder = (AppSimpleViewHolder) view.getTag();
        }
        // The position must be below AppRepository.getAppCount(), which also drives getCount.
        FileNode app = AppRepository.apps.get(position);

        // Only the first row shows the divider. Both branches are set because views are recycled.
        if (position == 0) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        AppExitHelper.loadIcon(holder.icon, app.getTitle(), true);
        holder.name.setText(app.getName());

        // mode 1 means checked, 0 unchecked
        if (app.getMode() == 1) {
            holder.option.setImageResource(R.mipmap.i_checked_all);
        } else {
            holder.option.setImageResource(R.mipmap.i_checked_un);
        }

        holder.optionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The node is fetched again at click time, so the toggle acts on whatever entry
                // now sits at this position.
                FileNode app = AppRepository.apps.get(position);
                // The node mode and AppSelection are changed together so the checkbox image and
                // the selection set stay in step.
                if (app.getMode() == 1) {
                    app.setMode(0);
                    AppSelection.uncheck(app.getTitle());
                } else {
                    app.setMode(1);
                    AppSelection.check(app.getTitle());
                }
                // Prints the whole selection set to standard output on every toggle.
                System.out.println("CheckAppList=" + AppSelection.checkedApps);
                notifyDataSetChanged();
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Held as final so the callback can uncheck this same node's title after the
                // dialog returns.
                final FileNode app = AppRepository.apps.get(position);
                AppActionHelper.showAppAction(activity, app, 2120, new AppActionHelper.ResultCallback() {
                    @Override
                    public void onResult(boolean actionCommitted) {
                        // A committed action removes the entry at the position bound when the row
                        // was drawn, and takes it out of the boost queue. The size check skips
                        // removal only when the list is empty.
                        if (actionCommitted && AppRepository.getAppCount() > 0) {
                            AppRepository.apps.remove(position);
                            AppSelection.uncheck(app.getTitle());
                        }
                        // The redraw runs whether or not the action was committed.
                        notifyDataSetChanged();
                    }
                });
            }
        });
        return view;
    }

    private class AppSimpleViewHolder {
        View divider;
        LinearLayout itemLayout;
        LinearLayout optionLayout;
        ImageView icon;
        TextView tip;
        TextView name;
        ImageView option;

        /**
         * The layout id is passed in, and getView always passes item_app_simple.
         */
        private View inflate(int layoutId) {
            View view = inflater.inflate(layoutId, null);
            divider = view.findViewById(R.id.v_line);
            itemLayout = ((LinearLayout) view.findViewById(R.id.lay_item));
            optionLayout = ((LinearLayout) view.findViewById(R.id.lay_opt));
            icon = ((ImageView) view.findViewById(R.id.iv_ico));
            tip = ((TextView) view.findViewById(R.id.tv_app_tip));
            name = ((TextView) view.findViewById(R.id.tv_name));
            option = ((ImageView) view.findViewById(R.id.iv_opt));
            view.setTag(this);
            return view;
        }
    }
}
