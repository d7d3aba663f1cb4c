/*
 * List adapter that draws each child of one FileNode as an app row with an icon, a name, a size
 * and one info line. The mode given at construction picks what the info line shows. Rows are
 * recycled through AppViewHolder, which inflates item_app once and stores itself in the view tag.
 * Tapping a row writes the row position into the node's state and then opens the uninstall dialog,
 * passing this adapter along with the node.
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

import clean.antivirus.data.FileNode;
import clean.antivirus.junk.AppExitHelper;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.dialog.UninstallDialog;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class AppListAdapter extends BaseAdapter {
    /**
     * Long date style in the device's default locale, used by modes 1 and 2.
     */
    private DateFormat dateFormat = null;
    private Activity activity;
    private LayoutInflater inflater;
    private FileNode appList;
    private int mode;
    public static FileNode selectedApp;

    public AppListAdapter(Activity activity, FileNode appList, int mode) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.appList = appList;
        this.mode = mode;
        this.dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
    }

    @Override
    public int getCount() {
        // getView reads children straight from the node by position, so getItem and getItemId
        // return no real data.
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
        AppViewHolder holder;
        // A non-null convertView is a recycled row that already carries its AppViewHolder as its
        // tag.
        if (convertView == null) {
            holder = new AppViewHolder();
            view = holder.inflate();
        } else {
            view = convertView;
            holder = (AppViewHolder) view.getTag();
        }
        final FileNode app = appList.getChildren().get(position);
        // Rank 3 hides the box section and any other rank shows it. Both branches are needed
        // because a recycled row keeps its previous visibility.
        if (app.getRank() == 3) {
            holder.boxLayout.setVisibility(View.GONE);
        } else {
            holder.boxLayout.setVisibility(View.VISIBLE);
        }
        holder.divider.setVisibility(View.GONE);
        AppExitHelper.loadIcon(holder.icon, app.getTitle(), true);
        // Text size drops by 1.5 for each flag step: flags 0 gives 18 and flags 2 gives 15.
        holder.name.setTextSize(18 - app.getFlags() * 1.5f);
        holder.name.setText(app.getName());
        // Set back to visible because mode 3 may have hidden the info line on this recycled view.
        holder.info.setVisibility(View.VISIBLE);
        // mode: 0 version, 1 creation date, 2 change date, 3 usage frequency
        switch (mode) {
            case 0:
                holder.info.setText(activity.getString(R.string.ver) + " " + app.getDescription());
                break;
            case 1:
                // Date takes getCreated as epoch milliseconds.
                holder.info.setText(dateFormat.format(new Date(app.getCreated())));
                break;
            case 2:
                holder.info.setText(dateFormat.format(new Date(app.getModified())));
                break;
            case 3:
                // Index 0 hides the frequency line. Index 4, for example, shows the app_freq label
                // followed by ": 4".
                if (app.getIndex() == 0) {
                    holder.info.setVisibility(View.GONE);
                } else {
                    String useFreqText = activity.getResources().getString(R.string.app_freq);
                    holder.info.setText(useFreqText + ": " + app.getIndex());
                }
                break;
        }
        // The number and the unit come back as two strings and are joined with no space between
        // them.
        String[] sizeInfo = SizeFormatter.splitSizeUnit(app.getSize(), 1);
        holder.size.setText(sizeInfo[0] + sizeInfo[1]);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The row index reaches the dialog through the node's state, so it is set before
                // the dialog opens.
                app.setState(position);
                UninstallDialog.showUninstallDialog(activity, AppListAdapter.this, app);
            }
        });
        return view;
    }

    private class AppViewHolder {
        View divider;
        LinearLayout boxLayout;
        LinearLayout itemLayout;
        LinearLayout checkLayout;
        ImageView icon;
        TextView name;
        TextView info;
        TextView size;
        ImageView option;

        private View inflate() {
            View view = inflater.inflate(R.layout.item_app, null);
            divider = view.findViewById(R.id.v_line);
            boxLayout = ((LinearLayout) view.findViewById(R.id.lay_box));
            itemLayout = ((LinearLayout) view.findViewById(R.id.lay_item));
            checkLayout = ((LinearLayout) view.findViewById(R.id.lay_check));
            icon = ((ImageView) view.findViewById(R.id.iv_ico));
            name = ((TextView) view.findViewById(R.id.tv_name));
            info = ((TextView) view.findViewById(R.id.tv_info));
            size = ((TextView) view.findViewById(R.id.tv_len));
            option = ((ImageView) view.findViewById(R.id.iv_opt));
            view.setTag(this);
            return view;
        }
    }
}
