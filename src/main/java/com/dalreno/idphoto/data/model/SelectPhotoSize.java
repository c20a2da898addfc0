package com.dalreno.idphoto.data.model;

import com.qixinginc.module.smartad.BaseNativeAd;

/**
 * An entry of the crop screen's size list.
 */
public class SelectPhotoSize {
    public PhotoSize photoSize;
    /** 1 selected, 0 not selected, 2 an ad. */
    public int select;
    public BaseNativeAd ad;

    public SelectPhotoSize(PhotoSize photoSize, int select) {
        this.photoSize = photoSize;
        this.select = select;
    }

    public SelectPhotoSize(BaseNativeAd ad) {
        this.ad = ad;
        this.select = 2;
    }
}
