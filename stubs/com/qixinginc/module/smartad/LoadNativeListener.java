/* Stand-in for the outside ad module (see SmartAd). */
package com.qixinginc.module.smartad;

import java.util.List;

public interface LoadNativeListener {
    void onTaskDone(boolean success, List<BaseNativeAd> ads);
}
