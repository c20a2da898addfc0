package com.dalreno.idphoto;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.qixinginc.module.editview.EditInfo;
import com.qixinginc.module.editview.ImageLayer;

public class InitApp extends Application {
    private static Context context;

    /**
     * Edit state shared by the crop and edit screens: the cut portrait, the EditInfo built from it
     * and its image layer.
     */
    public static EditInfo editInfo;
    public static Bitmap editInfoBitmap;
    public static ImageLayer imageLayer;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        com.blankj.utilcode.util.Utils.init(this);
    }

    public static Context getContext() {
        return context;
    }

    public static void releaseEditInfo() {
        editInfo = null;
        editInfoBitmap = null;
        imageLayer = null;
    }
}
