// Stand-in for the auto-scroll-view-pager library, which no registry serves: only the members this app calls.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page every interval once startAutoScroll() is called. With
 * cycle on, the last page is followed by the first. With stop-when-touch on, a touch pauses the
 * paging until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int SLIDE_BORDER_MODE_CYCLE = 1;

    private long interval = 1500;
    private boolean isCycle = true;
    private boolean stopScrollWhenTouch = true;
    // Stored only: sliding by hand past the first or last page is left to ViewPager.
    private int slideBorderMode;
    private boolean isBorderAnimation = true;

    private boolean isAutoScroll = false;
    private boolean isStopByTouch = false;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollRunnable);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (null == adapter) {
            return;
        }
        int count = adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next < count) {
            setCurrentItem(next, true);
        } else if (isCycle) {
            setCurrentItem(0, isBorderAnimation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            if (MotionEvent.ACTION_DOWN == action && isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            } else if ((MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) && isStopByTouch) {
                isStopByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void setBorderAnimation(boolean isBorderAnimation) {
        this.isBorderAnimation = isBorderAnimation;
    }
}
