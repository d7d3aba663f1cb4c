/*
 * Binds a list of AppUsage entries to item_file rows that show name, type icon, a date or back
 * label, and a size. getView reuses row views through the ViewHolder kept in each view's tag. Each
 * row's click either opens the file-open dialog or passes the path and type to the
 * FileBrowserFragment's loadDirectory. The adapter stores the caller's list reference itself, so
 * changes to that list show once the list is rebound.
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

import clean.antivirus.data.AppUsage;
import clean.antivirus.junk.FileIcons;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.file.FileBrowserFragment;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.dialog.FileOpenDialog;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileListAdapter extends BaseAdapter {

    private Activity activity;
    private FileBrowserFragment callback;
    private LayoutInflater inflater;
    /**
     * Shared with the caller and read by both getView and the click listeners at click time.
     */
    private List<AppUsage> files;
    private DateFormat dateFormat;

    private String createAtLabel;

    public FileListAdapter(FileBrowserFragment callback, Activity activity, List<AppUsage> files) {
        this.callback = callback;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.files = files;

        // The locale is read once here, so a later locale change is not picked up by this adapter.
        dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());

        // The label is fetched once and prefixed to every formatted date, so each row reads as
        // this label followed by a long-style date built from getModified taken as epoch
        // milliseconds.
        createAtLabel = this.activity.getString(R.string.file_create_at);
    }


    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = holder.bind(R.layout.item_file);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A position past the end of the list returns the row as it is, still showing the content
        // from its previous binding.
        if (position >= files.size()) return view;
        AppUsage file = files.get(position);

        holder.nameView.setText(file.getName());
        try {
            // If the type has no icon entry, the exception is swallowed and the icon keeps
            // whatever this recycled view last showed.
            holder.iconView.setImageResource(FileIcons.typeIcons.get(file.getType()).intValue());
        } catch (Exception e) {
        }

        // Type 3 rows show the back-to-parent label instead of a creation date.
        if (file.getType() == 3) {
            holder.infoView1.setText(R.string.back_parent);
        } else {
            holder.infoView1.setText(createAtLabel + dateFormat.format(new Date(file.getModified())));
        }
        // Sizes of zero or below show "--" instead of a formatted size.
        holder.infoView2.setText(file.getSize() > 0 ? SizeFormatter.formatSize(file.getSize(), 1) : "--");

        // A new listener replaces the old one on every bind. It looks the entry up again by the
        // captured position when clicked, so it acts on whatever entry sits at that index then.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exceptions from the dialog or from loadDirectory are caught and dropped, so a
                // failed click leaves the screen unchanged.
                try {
                    if (position >= files.size()) return;
                    AppUsage file = files.get(position);
                    // Type 2 and 3 rows navigate through loadDirectory. Every other type opens
                    // the file-open dialog.
                    if (file.getType() != 2 && file.getType() != 3) {
                        FileOpenDialog.showFileOpenDialog(activity, file.getName(), file.getPath());
                    } else {
                        callback.loadDirectory(file.getPath(), file.getType());
                    }
                } catch (Exception e) {
                }
            }
        });
        return view;
    }

    /**
     * Caches the child views of one inflated row so that recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder {
        LinearLayout itemLayout, optLayout;
        ImageView iconView, optIcon;
        TextView nameView, infoView1, infoView2;
        View divider;

        /**
         * Inflates the layout with no parent, looks up each child view once and stores this holder
         * as the view's tag, which getView reads back when the view is recycled.
         */
        private View bind(int id) {
            View view = inflater.inflate(id, null);
            divider = view.findViewById(R.id.v_line);
            itemLayout = (LinearLayout) view.findViewById(R.id.lay_item);
            optLayout = (LinearLayout) view.findViewById(R.id.lay_opt);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            infoView1 = (TextView) view.findViewById(R.id.tv_info1);
            infoView2 = (TextView) view.findViewById(R.id.tv_info2);
            iconView = (ImageView) view.findViewById(R.id.iv_ico);
            optIcon = (ImageView) view.findViewById(R.id.iv_opt);
            view.setTag(this);
            return view;
        }
    }

}
