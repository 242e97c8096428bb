package app.sdk.core.inapp.common.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The carousel's page transformer: pages shrink and fade as they slide away from the centre.
 */
public class BannerTransformer implements ViewPager.PageTransformer {
    public static final float MIN_SCALE = 0.85f;
    public static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
