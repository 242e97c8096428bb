/*
 * Checks that shouldShowCustom is true for a fresh unpaid user. It turns false once the purchase
 * screen is marked active or the user is marked premium, with both flags set through
 * PromoPreferences on the same application.
 */
package com.app.shared.common.util;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialSettingsTest {

    @Test
    public void otherPurchaseScreenOnlyForUnpaidUserBeforeTheSecondScreen() {
        Application app = RuntimeEnvironment.getApplication();
        PromoPreferences prefs = new PromoPreferences(app);
        assertTrue(InterstitialSettings.shouldShowCustom(app));
        prefs.setPurchaseScreenActive(true);
        assertFalse(InterstitialSettings.shouldShowCustom(app));
        // The purchase-screen flag is cleared first so that the last assertion tests premium
        // alone.
        prefs.setPurchaseScreenActive(false);
        prefs.setPremium(true);
        assertFalse(InterstitialSettings.shouldShowCustom(app));
    }
}
