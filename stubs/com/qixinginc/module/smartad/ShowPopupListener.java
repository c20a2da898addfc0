/* Stand-in for the outside ad module (see SmartAd). */
package com.qixinginc.module.smartad;

public interface ShowPopupListener {
    void onTaskDone(boolean ok);
}
