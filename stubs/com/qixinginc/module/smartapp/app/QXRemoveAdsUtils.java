/*
 * Stand-in for the outside billing module: it always answers unpaid, so the remove-ads button
 * stays, and a tap on it says that the purchase isn't available.
 */
package com.qixinginc.module.smartapp.app;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

public class QXRemoveAdsUtils {
    public static void initRemoveAds(Activity activity, View button) {
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> Toast.makeText(activity, "暂不支持购买", Toast.LENGTH_SHORT).show());
    }
}
