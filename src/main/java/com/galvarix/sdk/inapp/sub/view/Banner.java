/*
 * A FrameLayout that holds one ViewPager. setData installs a fresh adapter that asks the
 * BannerImageAdapter to create and bind each page. startAutoPlay posts a self-repeating task that
 * advances one page every three seconds and wraps from the last page to the first.
 * dispatchTouchEvent tells a listener about each new touch before the pager handles it.
 */
package com.galvarix.sdk.inapp.sub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.sdk.core.inapp.common.banner.BannerImageAdapter;

import java.util.List;

/**
 * Image carousel: a ViewPager whose pages the image adapter makes from the data, turned to the
 * next page every few seconds while auto play runs.
 */
public class Banner extends FrameLayout {

    public interface OnBannerTouchListener {
        void onTouched();
    }

    /**
     * The delay in milliseconds both before the first advance and between advances.
     */
    public static final long AUTO_PLAY_DELAY = 3000;

    public ViewPager viewPager;
    public BannerImageAdapter imageAdapter;
    public List data;
    public OnBannerTouchListener onBannerTouchListener;

    /**
     * Reposts itself at the end of every run, even with zero or one page, so it keeps running
     * until stopAutoPlay removes it. With four pages, index 3 goes to (3+1)%4 = 0.
     */
    public final Runnable nextPageTask = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            postDelayed(this, AUTO_PLAY_DELAY);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageAdapter(BannerImageAdapter imageAdapter) {
        this.imageAdapter = imageAdapter;
    }

    public void setTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
    }

    /**
     * A new adapter is built on each call, so the pager rebuilds its pages. imageAdapter must
     * already be set, because instantiateItem calls it with no null check.
     */
    public void setData(List data) {
        this.data = data;
        viewPager.setAdapter(new ImagePagerAdapter());
    }

    public void setOnBannerTouchListener(OnBannerTouchListener listener) {
        this.onBannerTouchListener = listener;
    }

    /**
     * Removing the task first keeps repeated calls from stacking several timers. Each call
     * restarts the full delay.
     */
    public void startAutoPlay() {
        removeCallbacks(nextPageTask);
        postDelayed(nextPageTask, AUTO_PLAY_DELAY);
    }

    public void stopAutoPlay() {
        removeCallbacks(nextPageTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN fires the listener, once per gesture. The event is still dispatched
        // normally, so swipes and clicks keep working.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && onBannerTouchListener != null) {
            onBannerTouchListener.onTouched();
        }
        return super.dispatchTouchEvent(ev);
    }


    public class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A null data list shows as an empty pager.
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key instantiateItem returns, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = imageAdapter.create(getContext());
            imageAdapter.bind(getContext(), data.get(position), view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
