package com.galvarix.sdk.ads.venus;

import android.content.Context;

import ads.util.AdUtils;
import app.ads.ViewBinder;

/**
 * Only the privacy policy link of the consent screen is used.
 */
public class ConsentActivity {

    /**
     * Opens the host app's privacy policy, its string resource link_policy.
     */
    public static void openPrivacyPolicy(Context context) {
        AdUtils.openLink(context, context.getString(ViewBinder.getResourceId(context, "string", "link_policy")));
    }
}
