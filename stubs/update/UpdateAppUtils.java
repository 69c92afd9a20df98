package update;

import android.content.Context;

/**
 * Stand-in for the app-update library, which no served registry has: init alone, which lets
 * Config.onCreate run. No update is ever looked for.
 */
public class UpdateAppUtils {

    public static void init(Context context) {
    }
}
