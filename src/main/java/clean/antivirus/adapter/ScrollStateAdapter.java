/*
 * Base adapter that makes itself the scroll listener of the list it serves and records in
 * scrollIdle whether that list is at rest, for subclasses to read while binding. When scrolling
 * stops, it calls notifyDataSetChanged so the visible rows rebind with scrollIdle set to true.
 */
package clean.antivirus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public abstract class ScrollStateAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Starts true because a freshly shown list has not been scrolled.
     */
    protected boolean scrollIdle = true;
    protected Activity activity;
    protected AbsListView listView;
    protected LayoutInflater inflater;

    public ScrollStateAdapter(Activity activity, AbsListView listView) {
        this.activity = activity;
        this.listView = listView;
        this.inflater = LayoutInflater.from(activity);
        // AbsListView holds a single scroll listener, so this replaces any listener set on the
        // list earlier.
        this.listView.setOnScrollListener(this);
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
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Both finger drags and flings count as moving. Only the idle state clears the flag.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                scrollIdle = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                scrollIdle = true;
                // Rebinding here lets rows drawn during the scroll be redrawn now that the list is
                // idle.
                notifyDataSetChanged();
                break;
        }
    }

}
