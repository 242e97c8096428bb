/*
 * Robolectric tests that follow the app's screens by starting each activity from the intent the
 * previous one started. They cover an unpaid user's launch path through both purchase screens to
 * main, and the second screen's policy, trial and limited buttons. They also cover a stored
 * premium user going straight to main, a language choice surviving a restart, and the settings
 * back press with ads enabled. Purchase buttons are pressed through tap, which plays a touch and
 * draws frames so the ripple can finish.
 */
package com.garsania.clearduplicatefiles.removeduplicatefiles.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.shared.common.util.PromoPreferences;
import com.garsania.clearduplicatefiles.removeduplicatefiles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ads.AdManager;
import ads.data.AdConfig;
import core.util.LanguagePreferences;

@RunWith(RobolectricTestRunner.class)
public class StateFlowTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and sets up whatever activity class the intent names, passing the intent along so its
     * extras arrive.
     */
    Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Takes the next started intent and fails unless it targets the expected class.
     */
    Intent next(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Starts the manifest's launcher activity, which must be the splash, and lets four seconds of
     * main-looper time pass so its delay ends.
     */
    Activity launch() throws Exception {
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(splash instanceof SplashActivity);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return splash;
    }

    // a tap on a RippleView: the click sets the listener, the ripple's last frame fires it
    void tap(View view) {
        // Event times come from uptime, with the up event 50 ms after the down. 60 frames 50 ms
        // apart cover three seconds, which lets the ripple end.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            view.draw(canvas);
        }
    }

    @Test
    public void unpaidUserSeesFirstThenSecondPurchaseScreenThenMain() throws Exception {
        Activity splash = launch();
        assertTrue(splash.isFinishing());
        // Without premium, the splash closes and starts the first purchase screen.
        PurchaseFirstActivity first = (PurchaseFirstActivity) start(next(PurchaseFirstActivity.class));
        assertFalse(AppPromotionApplication.isPremium());
        assertFalse(new PromoPreferences(app).isPremium());

        // Closing the first screen opens the second while the first stays open. Backing out of the
        // second reopens the first, and closing that one goes to main.
        tap(first.btnClose);
        PurchaseSecondActivity second = (PurchaseSecondActivity) start(next(PurchaseSecondActivity.class));
        assertFalse(first.isFinishing());

        second.onBackPressed();
        assertTrue(second.isFinishing());
        first = (PurchaseFirstActivity) start(next(PurchaseFirstActivity.class));
        tap(first.btnClose);
        next(MainActivity.class);
        assertTrue(first.isFinishing());
    }

    @Test
    public void secondScreenTrialFailsUnpaidPolicyOpensAndLimitedLeadsBack() throws Exception {
        // The policy text opens the policy link. The trial tap fails without billing and leaves
        // the user unpaid. Continue limited returns to the first screen and finishes the second.
        PurchaseSecondActivity second = (PurchaseSecondActivity) start(new Intent(app, PurchaseSecondActivity.class));
        second.findViewById(R.id.txtPolicy).performClick();
        assertEquals(app.getString(R.string.link_policy), shadowOf(app).getNextStartedActivity().getDataString());
        tap(second.btnTrial3Days);
        assertEquals("Purchase error. Please try again later!", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPromotionApplication.isPremium());
        assertFalse(new PromoPreferences(app).isPremium());
        tap(second.btnContinueLimited);
        next(PurchaseFirstActivity.class);
        assertTrue(second.isFinishing());
    }

    @Test
    public void storedPremiumUserGoesFromSplashToMain() throws Exception {
        // Premium is stored before app.onCreate runs again, so the application already reports
        // premium when the splash starts.
        new PromoPreferences(app).setPremium(true);
        app.onCreate();
        assertTrue(AppPromotionApplication.isPremium());
        launch();
        next(MainActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void chosenLanguageIsStoredAppliedAndShownAfterRestart() throws Exception {
        SettingActivity setting = (SettingActivity) start(new Intent(app, SettingActivity.class));
        assertEquals("English", setting.languageLabel.getText().toString());
        // Picking list item 1 stores language index 1, closes settings and starts the splash.
        setting.findViewById(R.id.rlLanguage).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, 1, 1);
        assertEquals(1, LanguagePreferences.getInstance(app).getLanguageIndex());
        assertTrue(setting.isFinishing());

        // The shared configuration is forced to English, so the German locale seen later can only
        // come from the stored choice applied at startup.
        Resources res = app.getResources();
        Configuration config = res.getConfiguration();
        config.locale = Locale.ENGLISH;
        res.updateConfiguration(config, res.getDisplayMetrics());
        assertEquals("de", start(next(SplashActivity.class)).getResources().getConfiguration().locale.getLanguage());
        setting = (SettingActivity) start(new Intent(app, SettingActivity.class));
        assertEquals("Deutsch", ((TextView) setting.findViewById(R.id.tvLanguage)).getText().toString());
    }

    @Test
    public void settingBackClosesAfterTheAd() throws Exception {
        // Ad state is reset so the back press runs through a fresh ad manager, and the screen is
        // still expected to finish.
        AdManager.instance = null;
        AdConfig.adType = 1;
        SettingActivity setting = (SettingActivity) start(new Intent(app, SettingActivity.class));
        setting.onBackPressed();
        assertTrue(setting.isFinishing());
    }
}
