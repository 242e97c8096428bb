/*
 * Reads and writes a single integer under the key count in the click_counter preferences file.
 */
package lib.scan.app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

// The number of taps on MainActivity, kept across launches.
public class ClickCounter {
    public SharedPreferences preferences;

    public ClickCounter(Context context) {
        preferences = context.getSharedPreferences("click_counter", Context.MODE_PRIVATE);
    }

    public int getCount() {
        // 0 until setCount is first called.
        return preferences.getInt("count", 0);
    }

    public void setCount(int count) {
        // Nothing increments here; callers pass the new total.
        preferences.edit().putInt("count", count).apply();
    }
}
