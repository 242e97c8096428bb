/*
 * Looks up views and layout, id and drawable resources by string name through
 * Resources.getIdentifier in the context's own package, rather than through compiled ids. An
 * instance pairs a context with an optional root view, and findView searches that root when set,
 * else the activity's window; the static helpers take the context or root as arguments and keep no
 * state.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ViewBinder {

    public Context context;
    public View rootView;

    public ViewBinder(Context context) {
        this.context = context;
    }

    public static ViewBinder bind(Activity activity) {
        return new ViewBinder(activity);
    }

    public static ViewBinder bindLayout(Activity activity, String name) {
        ViewBinder viewBinder = bind(activity);
        // setContentView cannot inflate id 0, so an unknown layout name fails here rather than
        // later.
        int layoutId = getLayoutId(activity, name);
        activity.setContentView(layoutId);
        return viewBinder;
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    public <T extends View> T findView(String name) {
        if (context == null) {
            throw new NullPointerException("Call ViewBinder.bind(activity) first!");
        } else if (rootView != null) {
            return rootView.findViewById(getViewId(context, name));
        } else if (context instanceof Activity) {
            return ((Activity)context).findViewById(getViewId(context, name));
        } else {
            throw new NullPointerException("Call ViewBinder.bind(context, view) first!");
        }
    }

    public static <T extends View> T findViewByName(Activity activity, String name) {
        if (activity == null) {
            throw new NullPointerException("Activity is null!");
        } else {
            return activity.findViewById(getViewId(activity, name));
        }
    }

    public static <T extends View> T findViewIn(Context context, View root, String name) {
        if (context == null) {
            throw new NullPointerException("Context is null!");
        } else if (root == null) {
            throw new NullPointerException("View is null!");
        } else {
            return root.findViewById(getViewId(context, name));
        }
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, "layout", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, "drawable", name);
    }

    /**
     * getIdentifier returns 0 when no resource of that type and name exists, so callers get 0, not
     * an exception.
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
