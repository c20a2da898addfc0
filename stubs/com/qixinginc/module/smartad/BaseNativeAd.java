/* Stand-in for the outside ad module (see SmartAd): the stand-in never loads one. */
package com.qixinginc.module.smartad;

import android.view.ViewGroup;

public abstract class BaseNativeAd {
    public abstract void into(ViewGroup container);
}
