/*
 * Robolectric test that builds an AdLoader for an ADMOB native source on a ResultActivity and
 * drains the main looper. It then checks that the ADX full-screen manager was given the activity
 * as its context. It also checks that the ad placeholder is visible and holds an ad view whose
 * shimmer is gone and whose content container is shown.
 */
package app.ads;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;

import com.garsania.clearduplicatefiles.removeduplicatefiles.R;
import com.garsania.clearduplicatefiles.removeduplicatefiles.activity.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ads.AdManager;
import ads.data.AdConfig;
import ads.data.AdItem;
import ads.fullscreen.AdxAdManager;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    @Test
    public void admobNativeReachesAdxManagerWhichFallsBackToInHouseAd() {
        // Clearing the shared singleton makes getInstance below build a fresh manager for this
        // activity instead of reusing one left by another test.
        AdManager.instance = null;
        AdConfig.adType = 1;
        // An empty ADX native id together with the queued AdItem sets up the fallback case the
        // test name describes.
        AdConfig.adxNativeId = "";
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
        AdManager.getInstance(activity).preferredAds.add(new AdItem());
        new AdLoader(activity, new AdSource(AdSource.AdProvider.ADMOB, AdSource.AdFormat.NATIVE, ResultActivity.class));
        ShadowLooper.idleMainLooper();
        assertSame(activity, AdxAdManager.appContext);
        FrameLayout placeholder = activity.findViewById(R.id.fl_adplaceholder);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        // The newest child added to the placeholder is taken as the loaded ad view.
        View ad = placeholder.getChildAt(placeholder.getChildCount() - 1);
        assertEquals(View.GONE, ad.findViewById(R.id.shimmer_container).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.lrContainer).getVisibility());
    }
}
