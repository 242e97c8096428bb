/*
 * A small untitled dialog with one OK button that only dismisses it.
 */
package ads.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import ads.res.R;

/**
 * Tells what the in-house ad is.
 */
public class AdInfoDialog extends Dialog {

    public AdInfoDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, because the platform rejects
        // window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad_info);
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
