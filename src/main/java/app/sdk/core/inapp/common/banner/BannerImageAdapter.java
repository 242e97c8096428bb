package app.sdk.core.inapp.common.banner;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of one carousel page and shows one data item in it.
 */
public abstract class BannerImageAdapter<T, V extends View> {

    public abstract V create(Context context);

    public abstract void bind(Context context, T data, V view);
}
