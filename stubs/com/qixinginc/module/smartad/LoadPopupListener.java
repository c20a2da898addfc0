/* Stand-in for the outside ad module (see SmartAd). */
package com.qixinginc.module.smartad;

public interface LoadPopupListener {
    void onTaskDone(boolean ok);
}
