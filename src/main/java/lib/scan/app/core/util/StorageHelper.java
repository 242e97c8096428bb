package lib.scan.app.core.util;

public class StorageHelper {
    // The app's folder on external storage, set by AppUtils.init.
    public static String defaultDir;
}
