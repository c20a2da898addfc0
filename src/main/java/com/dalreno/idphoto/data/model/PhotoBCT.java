package com.dalreno.idphoto.data.model;

/**
 * Brightness, contrast and transparency of the edit screen. currentId is the tab whose change is
 * pending, 0 when none is.
 */
public class PhotoBCT {
    public int currentId;
    public int brightness;
    public int contrast;
    public int transparency;
}
