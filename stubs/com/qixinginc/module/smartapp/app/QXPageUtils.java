/* Stand-in for the outside app module's pages: its settings page is QXSettingsActivity. */
package com.qixinginc.module.smartapp.app;

import android.app.Activity;
import android.content.Intent;

public class QXPageUtils {
    public static void gotoSettingsPage(Activity activity) {
        activity.startActivity(new Intent(activity, QXSettingsActivity.class));
    }
}
