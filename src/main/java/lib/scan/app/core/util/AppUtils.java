package lib.scan.app.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.garsania.clearduplicatefiles.removeduplicatefiles.R;

import java.io.File;

public class AppUtils {

    // Points StorageHelper.defaultDir at the app's folder on the current external storage.
    public static void init(Context context) {
        StorageHelper.defaultDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name)).getPath();
    }

    // null where the path is not a folder or cannot be listed
    public static File[] listFiles(String path) {
        return new File(path).listFiles();
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
