/*
 * After the normal draw, dispatchDraw walks back from the first visible position to the nearest
 * pinned row. It gets that row's view from the adapter, measures it to the list width and draws it
 * over the top, shifted up by pinnedOffset when the next header comes close. The cached pinned
 * view is dropped whenever the data, the adapter or the size changes, so the next draw rebuilds
 * it. dispatchTouchEvent holds back a down event that lands on the drawn header until the gesture
 * turns out to be a tap or a drag.
 */
package com.torlebex.f1rst.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header row of the section on screen pinned at its top. A section
 * starts at each row whose view type the adapter marks as pinned; the next section's header
 * pushes the pinned one up as it arrives. A tap on the pinned header clicks that header's row.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapter of a PinnedSectionListView: tells which row view types are section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * The view is never added as a child, so it gets no layout pass from the list;
     * measurePinnedView measures and lays it out, and dispatchDraw draws it by hand.
     */
    private View pinnedView;
    /**
     * Position of pinnedView in getAdapter() terms, which include list header rows; -1 when
     * nothing is pinned.
     */
    private int pinnedPosition = -1;
    /**
     * Zero or negative: how far the pinned view is pushed above the top padding.
     */
    private int pinnedOffset;

    /**
     * The adapter passed to setAdapter. It is kept apart because getAdapter() returns a wrapper
     * when the list has header or footer views.
     */
    private ListAdapter observedAdapter;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            clearPinnedView();
        }

        @Override
        public void onInvalidated() {
            clearPinnedView();
        }
    };

    /**
     * A copy of the ACTION_DOWN that landed on the pinned view; non-null means a gesture on it is
     * still being decided.
     */
    private MotionEvent pinnedDownEvent;
    /**
     * Pixels a finger may move before the touch counts as a drag.
     */
    private final int touchSlop;

    public PinnedSectionListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its changes from clearing this list's pinned
        // view.
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        clearPinnedView();
        super.setAdapter(adapter);
    }

    private void clearPinnedView() {
        pinnedView = null;
        pinnedPosition = -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the pinned header covers the rows beneath it.
        super.dispatchDraw(canvas);
        updatePinnedView();
        if (pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            // Drawing is limited to the pinned view's own bounds.
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // getAdapter() wraps the list's header and footer rows; their view type is negative.
        int viewType = adapter.getItemViewType(position);
        // The cast holds because updatePinnedView checks observedAdapter's type before calling
        // here.
        return viewType >= 0 && ((PinnedSectionListAdapter) observedAdapter).isItemViewTypePinned(viewType);
    }

    /**
     * Finds the header of the section holding the first visible row and places it at the top,
     * or drops the pinned view when that header is fully in view by itself.
     */
    private void updatePinnedView() {
        ListAdapter adapter = getAdapter();
        if (!(observedAdapter instanceof PinnedSectionListAdapter) || adapter == null || getChildCount() == 0) {
            clearPinnedView();
            return;
        }
        int first = getFirstVisiblePosition();
        int section = -1;
        // Starts at the first visible row, capped at the last index, and walks back. Example: with
        // headers at 0 and 5 and row 7 first visible, section is 5.
        for (int position = Math.min(first, adapter.getCount() - 1); position >= 0; position--) {
            if (isPinned(adapter, position)) {
                section = position;
                break;
            }
        }
        // Nothing is pinned when there is no header above, or when the section's header is itself
        // the first row and not scrolled above the top padding.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            clearPinnedView();
            return;
        }

        if (section != pinnedPosition || pinnedView == null) {
            View recycled = pinnedView;
            // The old view is reused as convertView only when its view type matches the new
            // section's.
            if (recycled != null && adapter.getItemViewType(pinnedPosition) != adapter.getItemViewType(section)) {
                recycled = null;
            }
            pinnedView = adapter.getView(section, recycled, this);
            pinnedPosition = section;
            // Measured only when the section changes, so the pinned view keeps its size until the
            // size or the data changes.
            measurePinnedView();
        }

        // The next section's header, once it reaches the pinned one, pushes it up.
        pinnedOffset = 0;
        // Starts at the second visible child, since child 0 belongs to the current section.
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= adapter.getCount()) {
                break;
            }
            if (isPinned(adapter, position)) {
                int nextTop = getChildAt(i).getTop() - getPaddingTop();
                if (nextTop < pinnedView.getHeight()) {
                    // Example: a pinned height of 40 and a next header 25 px below the padding
                    // give an offset of -15, so the pinned view slides up by 15.
                    pinnedOffset = nextTop - pinnedView.getHeight();
                }
                break;
            }
        }
    }

    private void measurePinnedView() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams params = pinnedView.getLayoutParams();
        int heightSpec;
        // A fixed layout height is used exactly; otherwise the view takes its natural height.
        if (params != null && params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size needs a new measure, so clearing makes the next draw rebuild the pinned view.
        clearPinnedView();
    }

    private boolean isOnPinnedView(float x, float y) {
        if (pinnedView == null) {
            return false;
        }
        float top = getPaddingTop() + pinnedOffset;
        // The hit test uses the drawn position including pinnedOffset, so a partly pushed-up
        // header is hit only where it shows.
        return y >= top && y < top + pinnedView.getHeight()
                && x >= getPaddingLeft() && x < getPaddingLeft() + pinnedView.getWidth();
    }

    /**
     * Touches that start on the pinned header belong to it: a tap clicks its row, while a drag
     * is handed back to the list so it scrolls as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Keeping the down event from the list means the row under the pinned header is never
        // pressed; the null check stops a second down from replacing the held one.
        if (action == MotionEvent.ACTION_DOWN && pinnedDownEvent == null && isOnPinnedView(event.getX(), event.getY())) {
            pinnedDownEvent = MotionEvent.obtain(event);
            return true;
        }
        if (pinnedDownEvent == null) {
            return super.dispatchTouchEvent(event);
        }

        if (action == MotionEvent.ACTION_UP) {
            boolean tapped = isOnPinnedView(event.getX(), event.getY());
            recyclePinnedDownEvent();
            if (tapped) {
                // Clicks the section's header row with the adapter's id, as if the row itself had
                // been tapped.
                performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
            }
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            recyclePinnedDownEvent();
            return true;
        }
        // Only vertical travel beyond touchSlop counts as a drag. The held down is then replayed
        // to the list first, so the list sees a complete gesture and scrolls.
        if (action == MotionEvent.ACTION_MOVE
                && Math.abs(event.getY() - pinnedDownEvent.getY()) > touchSlop) {
            MotionEvent down = pinnedDownEvent;
            pinnedDownEvent = null;
            super.dispatchTouchEvent(down);
            down.recycle();
            return super.dispatchTouchEvent(event);
        }
        // Smaller moves stay with the pinned view until an up, a cancel or a larger move.
        return true;
    }

    private void recyclePinnedDownEvent() {
        // Copies made by MotionEvent.obtain come from a pool and must be recycled exactly once.
        pinnedDownEvent.recycle();
        pinnedDownEvent = null;
    }
}
