/*
 * Checks that ViewBinder resolves layouts, view ids and drawables by resource name on a live
 * activity. A bound layout's views are found by name, and the ids it returns match the generated R
 * constants. Unknown names give a 0 id or a null view instead of an exception.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garsania.clearduplicatefiles.removeduplicatefiles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewBinderTest {

    @Test
    public void findsLayoutAndViewsByNameAndZeroForUnknownNames() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertEquals(R.layout.activity_row, ViewBinder.getLayoutId(activity, "activity_row"));
        // The view found through the binder is the same object the activity returns for
        // R.id.tvStatus, so bindLayout sets "activity_row" as the activity's content.
        ViewBinder binder = ViewBinder.bindLayout(activity, "activity_row");
        TextView status = binder.findView("tvStatus");
        assertNotNull(status);
        assertSame(activity.findViewById(R.id.tvStatus), status);
        assertEquals(R.id.toolbar, ViewBinder.getViewId(activity, "toolbar"));
        assertSame(activity.findViewById(R.id.toolbar), ViewBinder.findViewByName(activity, "toolbar"));
        assertSame(status, ViewBinder.findViewIn(activity, activity.findViewById(android.R.id.content), "tvStatus"));

        // Each lookup kind answers a missing name with 0, and findView answers it with null.
        assertEquals(0, ViewBinder.getViewId(activity, "no_such_view"));
        assertEquals(0, ViewBinder.getLayoutId(activity, "no_such_layout"));
        assertEquals(0, ViewBinder.getDrawableId(activity, "no_such_drawable"));
        assertNull(binder.findView("no_such_view"));
    }
}
