/*
 * Lays out depth x depth items from the adapter as a centred square grid and turns each touch
 * sequence into a gesture. A down event drops the old gesture. Each down or move adds the first
 * unselected item under the finger, and up or cancel ends the gesture and reports it. The selected
 * list drives both the item states set by updateItems and the path drawn over the children in
 * dispatchDraw. Touches do nothing until an adapter is set. In verify mode a wrong gesture stays
 * in the error colour until clearTask or the next touch clears it.
 */
package clean.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import clean.gesturelock.view.GestureItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * A depth x depth pattern lock. The items come from the adapter; a gesture is the string of the
 * touched item positions in touch order (e.g. "0125" on a 3 x 3 grid). When the finger lifts, the
 * gesture is compared with adapter.getPattern(): in verify mode the listener gets onGestureResult,
 * and onGestureError after maxErrors wrong gestures in a row; otherwise it gets onComplete.
 */
public class GestureLock extends ViewGroup {
    private GestureAdapter adapter;
    private OnGestureEventListener listener;
    private GestureItem[] items = new GestureItem[0];
    /**
     * Holds the child indexes of the selected items in touch order; each appears at most once,
     * because addItemAt skips indexes already present.
     */
    private List<Integer> selected = new ArrayList<Integer>();
    private boolean showPath = true;
    private boolean touching = false;
    private boolean error = false;
    /**
     * Counts wrong gestures in a row in verify mode; it is reset by a match, by reaching maxErrors
     * and by setAdapter.
     */
    private int errorCount = 0;
    private float touchX, touchY;
    /**
     * The side of each item in pixels, set in onMeasure and used for layout, hit tests and path
     * width.
     */
    private int itemSize;
    private Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public GestureLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setAdapter(GestureAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        items = new GestureItem[adapter.depth * adapter.depth];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.createItem(getContext(), i);
            // Each item must be a View, since it is cast and added as a child. Child index i is
            // position i, which addItemAt and dispatchDraw rely on.
            addView((View) items[i]);
        }
        errorCount = 0;
        clear();
    }

    public void setOnGestureEventListener(OnGestureEventListener listener) {
        this.listener = listener;
    }

    /**
     * false hides the path and the touched points (anti-peeping).
     */
    public void setShowPath(boolean showPath) {
        this.showPath = showPath;
        // Only the display changes; gestures are still recorded and reported while the path is
        // hidden.
        updateItems();
    }

    /**
     * Drops the current gesture.
     */
    public void clear() {
        // Removes a pending delayed clear, so it cannot wipe a gesture started after a wrong one.
        removeCallbacks(clearTask);
        selected.clear();
        touching = false;
        error = false;
        updateItems();
    }

    private void updateItems() {
        for (int i = 0; i < items.length; i++) {
            int state = GestureItem.STATE_NORMAL;
            // With showPath false every item is drawn as normal, even while error is set.
            if (showPath && selected.contains(i)) {
                state = error ? GestureItem.STATE_ERROR : GestureItem.STATE_SELECTED;
            }
            items[i].setState(state);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Without an exact height the grid is square.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(width, height);
        }
        setMeasuredDimension(width, height);
        int depth = adapter == null ? 1 : adapter.depth;
        // Items take three fifths of a cell. A 300 px square with depth 3 has cells of 100 and
        // itemSize 300 * 3 / 15 = 60. Without an adapter, depth 1 is used.
        itemSize = Math.min(width, height) * 3 / (depth * 5);
        int spec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int side = Math.min(r - l, b - t);
        int cell = side / adapter.depth;
        // The grid is a square of the smaller side, centred in the space left over.
        int left = (r - l - side) / 2;
        int top = (b - t - side) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            // Position i sits in column i % depth and row i / depth. With depth 3, cell 100 and
            // itemSize 60, item 5 is in column 2, row 1, at left + 220, top + 120.
            int x = left + cell * (i % adapter.depth) + (cell - itemSize) / 2;
            int y = top + cell * (i / adapter.depth) + (cell - itemSize) / 2;
            getChildAt(i).layout(x, y, x + itemSize, y + itemSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops the last gesture, including a wrong one still shown in red.
                clear();
                touching = true;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the move events in the middle of a
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                addItemAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    addItemAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled touch is finished like a lift, so the partial gesture is still reported.
            case MotionEvent.ACTION_CANCEL:
                if (touching) {
                    touching = false;
                    finishGesture();
                }
                break;
        }
        invalidate();
        // Returning true, including for ACTION_DOWN, keeps the following move and up events coming
        // to this view.
        return true;
    }

    private void addItemAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            float dx = x - (item.getLeft() + item.getRight()) / 2f;
            float dy = y - (item.getTop() + item.getBottom()) / 2f;
            // The finger must be within half an item side of the item's centre, 30 px for itemSize
            // 60. Only the positions of delivered events are tested, so an item crossed between
            // two events is not added.
            if (!selected.contains(i) && dx * dx + dy * dy <= itemSize * itemSize / 4f) {
                selected.add(i);
                updateItems();
                if (listener != null) {
                    listener.onProgress(selected.size());
                }
                return;
            }
        }
    }

    private void finishGesture() {
        // A touch that hit no item reports nothing and leaves errorCount unchanged.
        if (selected.isEmpty()) {
            return;
        }
        StringBuilder codes = new StringBuilder();
        for (int i : selected) {
            // Positions are appended as decimal numbers with no separator, one digit each on a 3 x
            // 3 grid.
            codes.append(i);
        }
        String gesture = codes.toString();
        // A null pattern never equals the gesture, so it counts as not matched.
        boolean matched = gesture.equals(adapter.getPattern());
        // Without verify, no error colour is shown and errorCount is left alone.
        if (!adapter.verify) {
            if (listener != null) {
                listener.onComplete(matched, gesture);
            }
            return;
        }
        if (matched) {
            errorCount = 0;
        } else {
            // A wrong gesture shows red for a second, then goes.
            error = true;
            updateItems();
            // clearTask runs after 1000 ms unless clear has already removed it.
            postDelayed(clearTask, 1000);
            errorCount++;
        }
        if (listener != null) {
            listener.onGestureResult(matched, gesture);
            // With maxErrors 3, the third wrong gesture in a row fires onGestureError and restarts
            // the count at zero. This check runs only when a listener is set.
            if (errorCount >= adapter.maxErrors) {
                errorCount = 0;
                listener.onGestureError(adapter.maxErrors);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is drawn after super, so it lies over the item views.
        super.dispatchDraw(canvas);
        if (!showPath || selected.isEmpty()) {
            return;
        }
        pathPaint.setColor(error ? GestureItemView.COLOR_ERROR : GestureItemView.COLOR_SELECTED);
        // The line width follows the item size, e.g. 60 / 16 = 3.75 px, with a floor of 2 px.
        pathPaint.setStrokeWidth(Math.max(2f, itemSize / 16f));
        float lastX = 0, lastY = 0;
        for (int n = 0; n < selected.size(); n++) {
            View item = getChildAt(selected.get(n));
            float x = (item.getLeft() + item.getRight()) / 2f;
            float y = (item.getTop() + item.getBottom()) / 2f;
            if (n > 0) {
                canvas.drawLine(lastX, lastY, x, y, pathPaint);
            }
            lastX = x;
            lastY = y;
        }
        if (touching) {
            // While the finger is down, a last segment runs from the last selected item to the
            // finger.
            canvas.drawLine(lastX, lastY, touchX, touchY, pathPaint);
        }
    }

    /**
     * depth: points per side; maxErrors: wrong gestures in a row before onGestureError; verify:
     * whether gestures are checked (onGestureResult) or only handed over (onComplete).
     */
    public static abstract class GestureAdapter {
        /**
         * GestureLock reads these private fields directly; they are fixed when the adapter is
         * built.
         */
        private int depth;
        private int maxErrors;
        private boolean verify;

        public GestureAdapter(int depth, int maxErrors, boolean verify) {
            this.depth = depth;
            this.maxErrors = maxErrors;
            this.verify = verify;
        }

        /**
         * Called once for each position from 0 to depth * depth - 1 whenever the adapter is set.
         */
        public abstract GestureItem createItem(Context context, int position);

        /**
         * The gesture to compare with, or null for none.
         */
        public abstract String getPattern();
    }

    /**
     * Override the callbacks you need.
     */
    public static abstract class OnGestureEventListener {
        /**
         * A point was added; count points so far.
         */
        public void onProgress(int count) {
        }

        /**
         * Gesture done in verify mode.
         */
        public void onGestureResult(boolean matched, String gesture) {
        }

        /**
         * errors wrong gestures in a row in verify mode.
         */
        public void onGestureError(int errors) {
        }

        /**
         * Gesture done without verify; matched tells whether it equals the adapter's pattern.
         */
        public void onComplete(boolean matched, String gesture) {
        }
    }
}
