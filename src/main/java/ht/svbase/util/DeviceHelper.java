package ht.svbase.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Device information helpers.
 */
public class DeviceHelper {

    /**
     * Size and density of the activity's display.
     */
    public static DisplayMetrics GetScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
