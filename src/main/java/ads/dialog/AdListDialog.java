/*
 * Builds one row per ad from the item layout, in the list's order, and appends it to llAds. An
 * empty list leaves only the exit button. Each row's click listener captures its own ad, so a tap
 * opens that ad's appLink through AdUtils.openLink.
 */
package ads.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ads.data.AdItem;
import ads.res.R;
import ads.util.AdUtils;

/**
 * The in-house ads as a list (a tap opens the ad's link) with an exit button that closes the
 * Activity it was shown on.
 */
public class AdListDialog extends Dialog {

    public AdListDialog(final Context context, ArrayList<AdItem> ads) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad_list);
        LinearLayout llAds = findViewById(R.id.llAds);
        for (final AdItem ad : ads) {
            // Inflating with attachToRoot false keeps the row's layout params from llAds, and the
            // explicit addView below attaches it.
            View row = LayoutInflater.from(context).inflate(R.layout.item_ad_list, llAds, false);
            ((TextView) row.findViewById(R.id.tvTitleAds)).setText(ad.getTitle());
            ((TextView) row.findViewById(R.id.tvAdsDes)).setText(ad.getDescription());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdUtils.openLink(context, ad.getAppLink());
                }
            });
            llAds.addView(row);
        }
        findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A plain Context cannot be finished, so on a non-Activity context the exit button
                // only dismisses the dialog.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }
}
