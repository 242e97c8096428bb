/*
 * Robolectric tests for AdManager's decisions: whether showAd opens an interstitial, when it
 * counts against AdConfig.maxShows and showInterval, when the rate prompt appears, and how a
 * fetched ad list is split into settings and ad pools. Each test gets a fresh AdManager bound to a
 * bare activity. reset runs before and after every test, so static singletons and AdConfig fields
 * left by one test cannot leak into the next. The listener counts onAdFinished calls in finished,
 * which shows when control has gone back to the caller.
 */
package ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.garsania.clearduplicatefiles.removeduplicatefiles.activity.MainActivity;
import com.garsania.clearduplicatefiles.removeduplicatefiles.activity.NoFileActiviy;
import com.garsania.clearduplicatefiles.removeduplicatefiles.activity.ResultActivity;
import com.garsania.clearduplicatefiles.removeduplicatefiles.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import ads.data.AdConfig;
import ads.res.R;
import ads.data.AdItem;
import ads.dialog.AdListDialog;
import ads.dialog.InterstitialDialog;
import ads.fullscreen.AdxAdManager;
import ads.fullscreen.FacebookAdManager;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    Activity activity;
    AdManager ads;
    int finished;
    AdManager.AdFinishedListener listener = new AdManager.AdFinishedListener() {
        public void onAdFinished() { finished++; }
    };

    @Before
    public void setUp() {
        reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = AdManager.getInstance(activity);
    }

    @After
    public void reset() {
        // Static fields outlive each test; clearing them here is what isolates the tests, and
        // AdConfig returns to 1, 3 and 60000.
        AdManager.instance = null;
        AdxAdManager.instance = null;
        FacebookAdManager.instance = null;
        AdConfig.adType = 1;
        AdConfig.shownCount = 0;
        AdConfig.maxShows = 3;
        AdConfig.showInterval = 60000;
        AdConfig.preferredPackages = null;
        AdConfig.adxInterstitialId = AdConfig.adxNativeId = AdConfig.fbInterstitialId = AdConfig.fbNativeId = "";
    }

    /**
     * Builds an ad entry with only its package name and active flag set.
     */
    static AdItem ad(String pkg, boolean active) {
        AdItem item = new AdItem();
        item.setPackageName(pkg);
        item.setActive(active);
        return item;
    }

    @Test
    public void refreshAdsReadsRemoteConfigDefaultsAsSplashSetsThem() {
        // adType and maxShows are changed first, so the assertions prove that starting the splash
        // screen set them back to 1 and 3.
        AdConfig.adType = 0;
        AdConfig.maxShows = 0;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the work the splash screen posted to the main looper before anything is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, AdConfig.adType);
        assertEquals(3, AdConfig.maxShows);
        assertEquals(60000, AdConfig.showInterval);
        assertTrue(AdManager.instance.showRate);
    }

    @Test
    public void showAdWithoutAdTypeShowsInterstitialAndCountsOnDismissUpToMaxShows() {
        // With no ad available, the listener fires at once and no dialog opens.
        ads.showAd(listener, false);
        assertEquals(1, finished);
        assertNull(ShadowDialog.getLatestDialog());

        ads.preferredAds.add(ad("com.other.app", true));
        // With one ad and a cap of 1, the interstitial opens and the listener waits until it
        // closes.
        AdConfig.maxShows = 1;
        ads.showAd(listener, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InterstitialDialog && dialog.isShowing());
        assertEquals(1, finished);
        // Closing the dialog finishes the ad: finished goes to 2 and shownCount to 1, which
        // reaches the cap.
        dialog.findViewById(R.id.btnClose).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, finished);
        assertEquals(1, AdConfig.shownCount);

        // At the cap, no dialog opens and the listener fires directly, so the latest dialog is
        // still the earlier one.
        ads.showAd(listener, false);
        assertEquals(3, finished);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void showAdWithAdType1RespectsShowInterval() {
        ads.preferredAds.add(ad("com.other.app", true));
        // true brings in the adType rule, with reset's value 1, which spaces shows by
        // showInterval.
        ads.showAd(listener, true);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof InterstitialDialog);
        first.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(1, finished);

        // A second call within the 60000 ms interval skips the ad and calls the listener directly.
        ads.showAd(listener, true);
        assertEquals(2, finished);
        assertSame(first, ShadowDialog.getLatestDialog());

        // Moving lastShownTime back by one more than the interval makes a show due again; a new
        // dialog opens and finished stays 2 until it closes.
        ads.lastShownTime -= AdConfig.showInterval + 1;
        ads.showAd(listener, true);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertEquals(2, finished);
    }

    @Test
    public void showAdDialogShowsRatePromptWhileShowRateNotStored() {
        // Even with no ad available, an alert is shown while Show_rate is unset.
        ads.showAdDialog();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        ads.preferredAds.add(ad("com.other.app", true));
        ads.showRate = true;
        ShadowAlertDialog.reset();
        ads.showAdDialog();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // The negative answer stores Show_rate as true in the default preferences and finishes the
        // activity.
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("Show_rate", false));
        assertTrue(activity.isFinishing());

        // Once Show_rate is stored, the same call opens the ad list instead of the prompt.
        ads.showAdDialog();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AdListDialog);
    }

    @Test
    public void filterAdsTakesOwnItemAsSettingsAndKeepsActiveNotInstalledOthers() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.installed.app";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        // The entry for the app's own package carries settings, not an ad: its type becomes
        // adType, its showRate is copied, and its info JSON overrides maxShows, preferredPackages
        // and adxNativeId.
        AdItem own = ad(activity.getPackageName(), false);
        own.setType(3);
        own.setShowRate(true);
        own.setInfo("{\"maxShows\":7,\"preferredPackages\":[\"com.b\"],\"adxNativeId\":\"n1\"}");
        AdItem a = ad("com.a", true);
        // Of the other three entries, only com.a remains: com.inactive is inactive and
        // com.installed.app is installed on the device.
        ads.filterAds(new ArrayList<>(Arrays.asList(own, a, ad("com.inactive", false), ad("com.installed.app", true))),
                activity.getPackageManager());
        assertEquals(3, AdConfig.adType);
        assertTrue(ads.showRate);
        assertEquals(7, AdConfig.maxShows);
        assertEquals("n1", AdConfig.adxNativeId);
        assertArrayEquals(new String[]{"com.b"}, AdConfig.preferredPackages);
        assertEquals(Arrays.asList(a), ads.availableAds);
    }

    @Test
    public void prepareAdsSplitsByPreferredPackages() {
        AdItem a = ad("com.a", true), b = ad("com.b", true), c = ad("com.c", true);
        ads.availableAds.addAll(Arrays.asList(a, b, c));
        AdConfig.preferredPackages = new String[]{"com.b"};
        // com.b matches preferredPackages, so it goes to preferredAds and leads mergedAds, while
        // the other two go to otherAds.
        ads.prepareAds();
        assertEquals(Arrays.asList(b), ads.preferredAds);
        assertEquals(2, ads.otherAds.size());
        assertTrue(ads.otherAds.containsAll(Arrays.asList(a, c)));
        assertEquals(3, ads.mergedAds.size());
        assertSame(b, ads.mergedAds.get(0));

        // A fresh manager with no preferred packages uses the available list itself as
        // preferredAds and leaves otherAds empty.
        AdManager.instance = null;
        ads = AdManager.getInstance(activity);
        ads.availableAds.add(a);
        AdConfig.preferredPackages = null;
        ads.prepareAds();
        assertSame(ads.availableAds, ads.preferredAds);
        assertTrue(ads.otherAds.isEmpty());
    }

    @Test
    public void mainBackShowsRatePromptAndAnsweringLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on the main screen opens the rate prompt instead of leaving at once.
        main.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertFalse(main.isFinishing());
        // The negative answer finishes the activity.
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void noFileBackShowsInterstitialThenCloses() {
        NoFileActiviy noFile = Robolectric.buildActivity(NoFileActiviy.class).setup().get();
        // With an ad available, back opens an interstitial, and the activity finishes only after
        // the dialog closes.
        AdManager.getInstance(noFile).preferredAds.add(ad("com.other.app", true));
        noFile.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InterstitialDialog && dialog.isShowing());
        assertFalse(noFile.isFinishing());
        dialog.findViewById(R.id.btnClose).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(noFile.isFinishing());
    }

    @Test
    public void resultBackAsksForRatingOnceThenJustCloses() {
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        result.onBackPressed();
        // The positive answer starts a view intent for the app's store page, ending in its package
        // id, and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("?id=" + result.getPackageName()));
        assertTrue(result.isFinishing());

        // A second result screen shows no prompt and finishes at once, because the earlier answer
        // is remembered.
        ShadowAlertDialog.reset();
        ResultActivity again = Robolectric.buildActivity(ResultActivity.class).setup().get();
        again.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(again.isFinishing());
    }
}
