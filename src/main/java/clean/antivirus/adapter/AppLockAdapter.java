/*
 * List adapter that shows each child of a FileNode as an app row with either a lock icon or an
 * unlock icon. The icon comes from AppLockCache, looked up by the node title. Tapping a row flips
 * that lock state in AppLockCache, logs the change, and redraws the list so getView reads the new
 * state. Lock state lives only in the cache, and the nodes themselves are left unchanged.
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

import clean.antivirus.data.AppLockCache;
import clean.antivirus.data.FileNode;
import clean.antivirus.junk.AppExitHelper;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.util.AppLog;

import java.text.DateFormat;
import java.util.Locale;

public class AppLockAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private FileNode appList;
    private DateFormat dateFormat;

    public AppLockAdapter(Activity activity, FileNode appList) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.appList = appList;
        this.dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
    }

    @Override
    public int getCount() {
        // The row count follows the node's children, while getItem and getItemId carry no data.
        return appList.countChildren();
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
        AppLockViewHolder holder;
        // A recycled row already holds its AppLockViewHolder in the view tag, so only new rows are
        // inflated.
        if (convertView == null) {
            holder = new AppLockViewHolder();
            view = holder.inflate();
        } else {
            view = convertView;
            holder = (AppLockViewHolder) view.getTag();
        }
        FileNode app = appList.getChildren().get(position);
        holder.name.setText(app.getName());
        AppExitHelper.loadIcon(holder.icon, app.getTitle(), true);

        // Exactly one of the two lock icons is shown. Both are set on every bind because recycled
        // rows keep their old visibility.
        if (AppLockCache.isLocked(app.getTitle())) {
            holder.lockEnabled.setVisibility(View.VISIBLE);
            holder.lockDisabled.setVisibility(View.GONE);
        } else {
            holder.lockEnabled.setVisibility(View.GONE);
            holder.lockDisabled.setVisibility(View.VISIBLE);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The node is looked up again at click time by the captured position instead of
                // reusing the one from the bind.
                FileNode selApp = appList.getChildren().get(position);
                if (AppLockCache.isLocked(selApp.getTitle())) {
                    AppLockCache.unlock(selApp.getTitle());
                    AppLog.log("RM: " + selApp.getTitle());
                } else {
                    // Locking needs both the name and the title, while unlocking and the lock
                    // check use only the title.
                    AppLockCache.lockPackage(selApp.getName(), selApp.getTitle());
                    AppLog.log("ADD: " + selApp.getTitle());
                }
                // Redrawing refreshes the icons of all visible rows from the cache.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    private class AppLockViewHolder {
        LinearLayout itemLayout;
        ImageView icon;
        TextView name;
        ImageView lockEnabled;
        ImageView lockDisabled;

        private View inflate() {
            View view = inflater.inflate(R.layout.item_applock, null);
            itemLayout = ((LinearLayout) view.findViewById(R.id.lay_item));
            icon = ((ImageView) view.findViewById(R.id.iv_ico));
            name = ((TextView) view.findViewById(R.id.tv_name));
            lockEnabled = ((ImageView) view.findViewById(R.id.iv_lock_en));
            lockDisabled = ((ImageView) view.findViewById(R.id.iv_lock_dis));
            view.setTag(this);
            return view;
        }
    }
}
