package update;

import android.content.Context;

/**
 * Stand-in for the app-update library, which no served registry has: init alone, keeping the
 * application context as the library's start does. No update is ever looked for.
 */
public class UpdateAppUtils {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
