// Stand-in for push registration through Firebase Cloud Messaging: the served firebase-messaging
// versions do not fit beside firebase-common 20.4.2 with a few artifacts, and registering fetches a
// token over the network. This records the registration only.
package app.push;

import android.app.Application;
import android.util.Log;

public class PushRegistrar {

    public static String registeredPackage;

    public static void init(Application application) {
        registeredPackage = application.getPackageName();
        Log.i("PushRegistrar", "registered " + registeredPackage);
    }
}
