/*
 * Stand-in for the outside ad module: no ad service is reached here, so no ad is ever had. Loads
 * report failure through their listeners and showPopup shows nothing and returns false.
 */
package com.qixinginc.module.smartad;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Collections;

public class SmartAd {
    public SmartAd(Activity activity) {
    }

    public void loadBanner(String adId, ViewGroup container) {
    }

    public void loadPopup(String adId) {
    }

    public void loadPopup(String adId, LoadPopupListener listener) {
        listener.onTaskDone(false);
    }

    public boolean showPopup(String adId) {
        return false;
    }

    /** Returns false without calling the listener. */
    public boolean showPopup(String adId, ShowPopupListener listener) {
        return false;
    }

    public void loadNative(String adId, int count, LoadNativeListener listener) {
        listener.onTaskDone(false, Collections.emptyList());
    }
}
