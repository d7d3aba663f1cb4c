/*
 * Lists the ignore-list records, showing a file or folder icon for path entries and the app's icon
 * for anything else, with the record's name and package text. Each row and its delete button open
 * the removal dialog for that record. On confirmation the record is taken out of the list the
 * caller passed in, which the adapter holds and does not copy, and the list view is refreshed.
 */
package clean.antivirus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import clean.antivirus.data.WhiteRecord;
import clean.antivirus.junk.AppExitHelper;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.view.dialog.IgnoreRemoveDialog;

import java.util.List;

/**
 * Ignore-list rows: apps (by package) or paths (2100 file, 2110 folder). A tap asks to remove the
 * entry, and a confirmed removal drops the row.
 */
public class WhiteListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list itself; confirmed removals change it.
     */
    private List<WhiteRecord> records;

    public WhiteListAdapter(Activity activity, List<WhiteRecord> records) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated without a parent, so root layout parameters from the XML are not applied.
            view = inflater.inflate(R.layout.item_app_simple, null);
        }
        final WhiteRecord record = records.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.iv_ico);
        if (record.getType() == 2100) {
            icon.setImageResource(R.mipmap.ai_type_file);
        } else if (record.getType() == 2110) {
            icon.setImageResource(R.mipmap.ai_type_fold);
        } else {
            // Any record type other than 2100 and 2110 is treated as an app, and its icon is
            // cached by AppExitHelper.
            AppExitHelper.loadIcon(icon, record.getPackageName(), true);
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(record.getAppName());
        ((TextView) view.findViewById(R.id.tv_app_tip)).setText(record.getPackageName());
        ((ImageView) view.findViewById(R.id.iv_opt)).setImageResource(R.mipmap.i_delete);
        // Only the first row shows the separator line.
        view.findViewById(R.id.v_line).setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // One listener serves both the whole row and the delete button, so either tap asks the
        // same question.
        View.OnClickListener remove = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IgnoreRemoveDialog.showIgnoreRemoveDialog(activity, record, new IgnoreRemoveDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Removal is by object, so only this record goes even if another entry has
                        // the same fields.
                        records.remove(record);
                        notifyDataSetChanged();
                    }
                });
            }
        };
        view.findViewById(R.id.lay_item).setOnClickListener(remove);
        view.findViewById(R.id.lay_opt).setOnClickListener(remove);
        return view;
    }
}
