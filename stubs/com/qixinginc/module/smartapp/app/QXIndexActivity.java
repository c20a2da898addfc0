/*
 * Stand-in for the outside app module's launch screen: it opens the screen that the manifest's
 * meta-data "qx_home_activity" of this activity names, and closes.
 */
package com.qixinginc.module.smartapp.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class QXIndexActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String home = getPackageManager().getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA).metaData.getString("qx_home_activity");
            startActivity(new Intent().setClassName(this, home));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        finish();
    }
}
