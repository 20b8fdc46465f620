package com.vallebex.chehei.ui_elements.pullrefleshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallebex.chehei.R;

/**
 * Pull-to-refresh container for one content view. A header sits hidden above the content; pulling
 * down while the content is at its top draws the header out at half the finger's travel. Released
 * once the header is fully out, the layout stays open, shows a spinner and calls the refresh
 * listener; otherwise it closes again. onComplete closes it and shows the time of the last update.
 */
public class PullRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private View headerView;
    private ProgressBar progressBar;
    private TextView stateText;
    private TextView timeText;
    private int headerHeight;
    private int touchSlop;
    private float downY;
    private int state = STATE_IDLE;
    /** Set by the callers while their list is scrolled away from its top: no pull is taken then. */
    private boolean mInterceptor;
    private OnRefreshListener onRefreshListener;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
        headerView = LayoutInflater.from(context).inflate(R.layout.view_pull_refresh_header, this, false);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pull_refresh_progress);
        stateText = (TextView) headerView.findViewById(R.id.pull_refresh_state);
        timeText = (TextView) headerView.findViewById(R.id.pull_refresh_time);
        // Added before the children from XML, so the header comes first.
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        setHeaderOffset(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setmInterceptor(boolean mInterceptor) {
        this.mInterceptor = mInterceptor;
    }

    /** Ends a refresh; timeText is shown as the time of the last update. */
    public void onComplete(String timeText) {
        state = STATE_IDLE;
        setHeaderOffset(0);
        progressBar.setVisibility(View.GONE);
        stateText.setText(R.string.pull_refresh_pull);
        this.timeText.setText(getContext().getString(R.string.pull_refresh_last_update, timeText));
        this.timeText.setVisibility(View.VISIBLE);
    }

    private boolean canPull() {
        if (mInterceptor || state == STATE_REFRESHING) {
            return false;
        }
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        return content == null || !content.canScrollVertically(-1);
    }

    /** Shows offset pixels of the header above the content. */
    private void setHeaderOffset(int offset) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = offset - headerHeight;
        headerView.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && canPull()) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_REFRESHING) {
                    break;
                }
                int offset = Math.max(0, (int) ((ev.getY() - downY) / 2));
                setHeaderOffset(offset);
                state = offset >= headerHeight ? STATE_RELEASE : STATE_PULL;
                stateText.setText(state == STATE_RELEASE ? R.string.pull_refresh_release : R.string.pull_refresh_pull);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_RELEASE) {
                    state = STATE_REFRESHING;
                    setHeaderOffset(headerHeight);
                    progressBar.setVisibility(View.VISIBLE);
                    stateText.setText(R.string.pull_refresh_refreshing);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else if (state == STATE_PULL) {
                    state = STATE_IDLE;
                    setHeaderOffset(0);
                }
                break;
        }
        return true;
    }
}
