/*
 * Checks that tapping pay on the first purchase screen while billing is not ready shows the
 * purchase error toast. The user stays unpaid in both the application flag and PromoPreferences.
 */
package com.garsania.clearduplicatefiles.removeduplicatefiles.activity;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.app.shared.common.util.PromoPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PurchaseFirstBillingTest {

    @Test
    public void buyTapWithoutBillingServiceShowsErrorAndStaysUnpaid() {
        PurchaseFirstActivity activity = Robolectric.buildActivity(PurchaseFirstActivity.class).setup().get();
        assertFalse(activity.billingReady);
        // The button gets a real down and up pair instead of performClick. It then needs frames
        // drawn while the clock advances, because its click fires as its drawn animation ends. 50
        // frames at 10 ms give half a second.
        activity.btnPayNow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.btnPayNow.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            activity.btnPayNow.draw(canvas);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertEquals("Purchase error. Please try again later!", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPromotionApplication.isPremium());
        assertFalse(new PromoPreferences(activity).isPremium());
    }
}
