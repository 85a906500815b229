/*
 * Tracks a vertical drag that starts with the list at its top, or reaches the top during the
 * gesture. The header moves in as its container's top padding changes, and three states set the
 * arrow, the spinner and the label. onTouchEvent drives the states. setRefreshing holds the header
 * fully open and calls the listener, and onRefreshComplete, called by the owner when loading ends,
 * closes it again. Touches not used for pulling fall through to normal ListView handling.
 */
package com.torlebex.f1rst;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * A ListView that refreshes when pulled down from its top: the ptr_header row above the first
 * item shows how far to pull, and releasing past its height calls the OnRefreshListener. The
 * header stays open with a spinner until onRefreshComplete is called.
 */
public class PullToRefreshListView extends ListView {

    /**
     * Called when the user has pulled the list far enough and let go.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * REFRESHING lasts from setRefreshing until onRefreshComplete; no new pull starts while it
     * holds.
     */
    private enum State {
        PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * The header moves by half the finger's travel, so a pull feels heavy.
     */
    private static final float PULL_RESISTANCE = 2f;

    /**
     * headerContainer is the padded wrapper added as the list header; header is the inner view
     * that init measures.
     */
    private LinearLayout headerContainer;
    private View header;
    private ImageView image;
    private ProgressBar spinner;
    private TextView text;
    private TextView lastUpdatedText;

    private OnRefreshListener onRefreshListener;
    /**
     * False unless the owner sets it, so by default the list can still scroll during a refresh.
     */
    private boolean lockScrollWhileRefreshing;
    private State state = State.PULL_TO_REFRESH;

    /**
     * Measured once in init; a padding of -headerHeight hides the header exactly.
     */
    private int headerHeight;
    /**
     * -1 means no pull is in progress; otherwise it holds the touch Y where the pull started.
     */
    private float downY = -1;
    /**
     * True once the header has moved in this gesture; it decides whether the release belongs to
     * the pull or to the list.
     */
    private boolean pulling;

    public PullToRefreshListView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The list is passed as parent only to supply layout params; attachToRoot is false because
        // addHeaderView attaches the view.
        headerContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ptr_header, this, false);
        header = headerContainer.findViewById(R.id.ptr_id_header);
        image = (ImageView) header.findViewById(R.id.ptr_id_image);
        spinner = (ProgressBar) header.findViewById(R.id.ptr_id_spinner);
        text = (TextView) header.findViewById(R.id.ptr_id_text);
        lastUpdatedText = (TextView) header.findViewById(R.id.ptr_id_last_updated);

        // The header is the list's first row; it is kept out of sight above the top by a
        // negative top padding of its own height.
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        setHeaderPadding(-headerHeight);
        // false makes the header row not selectable, so tapping it does nothing.
        addHeaderView(headerContainer, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * When true, the list ignores touches while it refreshes.
     */
    public void setLockScrollWhileRefreshing(boolean lockScrollWhileRefreshing) {
        this.lockScrollWhileRefreshing = lockScrollWhileRefreshing;
    }

    /**
     * Closes the header after a refresh and notes the time in it.
     */
    public void onRefreshComplete() {
        // The label shows the local short time at which the refresh completed; it stays hidden
        // until the first refresh finishes.
        lastUpdatedText.setText(getContext().getString(R.string.ptr_last_updated,
                DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date())));
        lastUpdatedText.setVisibility(View.VISIBLE);
        // Calling this with no refresh running just hides the header again and stamps the time.
        setState(State.PULL_TO_REFRESH);
        setHeaderPadding(-headerHeight);
    }

    private void setHeaderPadding(int top) {
        // Only the top padding changes: negative values push the header up out of view, and 0
        // shows all of it.
        headerContainer.setPadding(0, top, 0, 0);
    }

    private void setState(State newState) {
        state = newState;
        switch (newState) {
            case PULL_TO_REFRESH:
                spinner.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                // Rotations of 0 and 180 flip the arrow between the pull hint and the release
                // hint.
                image.setRotation(0);
                text.setText(R.string.ptr_pull_to_refresh);
                break;
            case RELEASE_TO_REFRESH:
                spinner.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                image.setRotation(180);
                text.setText(R.string.ptr_release_to_refresh);
                break;
            case REFRESHING:
                spinner.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                text.setText(R.string.ptr_refreshing);
                break;
        }
    }

    private boolean isAtTop() {
        // The list counts as at its top when item 0 is the first visible row and its top is not
        // scrolled above the list's top padding; an empty list counts too.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps the list from scrolling or clicking while it refreshes.
        if (lockScrollWhileRefreshing && state == State.REFRESHING) {
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start is recorded only when a pull could begin; otherwise -1 lets the
                // ACTION_MOVE branch start one later.
                downY = (state != State.REFRESHING && isAtTop()) ? event.getY() : -1;
                pulling = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (downY == -1 && state != State.REFRESHING && isAtTop()) {
                    // The list reached its top during this gesture: the pull starts here.
                    downY = event.getY();
                }
                if (downY != -1 && state != State.REFRESHING) {
                    // Example: with a 100 px header, a finger 240 px below downY gives pull 120,
                    // padding 20 and RELEASE_TO_REFRESH. At 160 px the pull is 80, the padding
                    // -20, and the state stays PULL_TO_REFRESH.
                    float pull = (event.getY() - downY) / PULL_RESISTANCE;
                    if (pull > 0 && isAtTop()) {
                        pulling = true;
                        setHeaderPadding((int) pull - headerHeight);
                        setState(pull > headerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                        // Consuming the move keeps the list from scrolling while the header is
                        // being pulled.
                        return true;
                    }
                    if (pulling) {
                        // Pushed back above the start: the header closes and the list scrolls again.
                        pulling = false;
                        setHeaderPadding(-headerHeight);
                        setState(State.PULL_TO_REFRESH);
                        // Resetting downY makes the next pull start from wherever the list is next
                        // at its top.
                        downY = -1;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (pulling) {
                    pulling = false;
                    // A cancelled gesture never starts a refresh, even past the threshold.
                    if (state == State.RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        setRefreshing();
                    } else {
                        setHeaderPadding(-headerHeight);
                        setState(State.PULL_TO_REFRESH);
                    }
                    // The list saw the pull as a press on a row; cancel it so no row is clicked.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        // Touches not used by a pull, including taps and normal scrolls, get the standard ListView
        // behavior.
        return super.onTouchEvent(event);
    }

    private void setRefreshing() {
        // Padding 0 keeps the whole header in view while the refresh runs.
        setHeaderPadding(0);
        setState(State.REFRESHING);
        // Jumps to the first row so the open header is visible.
        setSelection(0);
        // With no listener set, the header stays open in REFRESHING until onRefreshComplete is
        // called.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }
}
