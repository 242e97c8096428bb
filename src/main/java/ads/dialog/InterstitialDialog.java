/*
 * Shows one ad, chosen at random from the given list, as a full-screen dialog with its title,
 * description and image. The open button follows the ad's link and leaves the dialog open. Every
 * way the dialog can close, whether the close button, back or an outside dismiss, goes through the
 * OnDismissListener set at the end, so the caller's listener hears exactly one callback per
 * dismissal.
 */
package ads.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import ads.data.AdItem;
import ads.res.R;
import ads.util.AdUtils;

/**
 * A full-screen in-house ad picked at random; the listener hears when it closes.
 */
public class InterstitialDialog extends Dialog {

    public interface OnDialogDismissListener {
        void onDialogDismiss();
    }

    public InterstitialDialog(final Context context, ArrayList<AdItem> ads, final OnDialogDismissListener listener) {
        // The full-screen, no-action-bar platform theme makes this dialog cover the whole screen
        // like an interstitial.
        super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        setContentView(R.layout.dialog_interstitial);
        // ads must not be empty: randomIndex(0) throws. A new random ad is picked every time a
        // dialog is built.
        final AdItem ad = ads.get(AdUtils.randomIndex(ads.size()));
        ((TextView) findViewById(R.id.tvTitleAds)).setText(ad.getTitle());
        ((TextView) findViewById(R.id.tvAdsDes)).setText(ad.getDescription());
        // Glide is bound to the application context, so the image load is not tied to the
        // lifecycle of the Activity that hosts the dialog.
        Glide.with(context.getApplicationContext()).load(ad.getImageUrl()).into((ImageView) findViewById(R.id.ivAdsBig));
        findViewById(R.id.btnOpenLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtils.openLink(context, ad.getAppLink());
            }
        });
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // listener must be non-null, since it is called without a check on every dismissal.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDialogDismiss();
            }
        });
    }
}
