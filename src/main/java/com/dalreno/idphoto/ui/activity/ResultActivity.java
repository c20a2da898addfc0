/*
 * Shows the finished photo read from the path extra, with its size name, pixel and print
 * description and background label. The photo is kept in a field so the save button can insert it
 * into the device's image store. The home button posts Result2HomeEvent, then closes every screen
 * stacked above MainActivity.
 */
package com.dalreno.idphoto.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalreno.idphoto.BaseActivity;
import com.dalreno.idphoto.R;
import com.dalreno.idphoto.data.model.PhotoSize;
import com.dalreno.idphoto.events.Result2HomeEvent;
import com.dalreno.idphoto.utils.GsonUtil;
import com.dalreno.idphoto.utils.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The saved photo, its size and background; saves it to the album or goes back home.
 */
public class ResultActivity extends BaseActivity implements View.OnClickListener {
    private Bitmap photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // verifyIntent has already finished the screen when it returns false, so onCreate just
        // stops.
        if (!verifyIntent()) return;
        String imgPath = getIntent().getStringExtra("extra_img_path");
        if (TextUtils.isEmpty(imgPath)) {
            finish(false);
            return;
        }
        setContentView(R.layout.activity_result);
        initCustomActionBar();

        // The size arrives as JSON, the form Utils and CameraActivity put into the intent.
        PhotoSize photoSize = GsonUtil.getGson().fromJson(
                getIntent().getStringExtra("extra_photo_size_data"), PhotoSize.class);
        // Decoded at full size; a null result is shown as an empty image and makes saving fail.
        photo = BitmapFactory.decodeFile(imgPath);
        ((ImageView) findViewById(R.id.photo)).setImageBitmap(photo);
        ((TextView) findViewById(R.id.name)).setText(photoSize.getName());
        ((TextView) findViewById(R.id.size)).setText(photoSize.getDesc());
        ((TextView) findViewById(R.id.bg)).setText(
                String.format("背景：%s", getIntent().getStringExtra("extra_photo_bg")));

        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.home).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Shares the app-wide debounce, so a tap within 500 ms of any earlier tap is ignored.
        if (Utils.isFastClick()) return;

        if (view.getId() == R.id.save) {
            // insertImage returns null when the insert fails, which shows the failure toast
            // instead of the success one.
            boolean saved = photo != null && MediaStore.Images.Media.insertImage(
                    getContentResolver(), photo, getString(R.string.app_name), null) != null;
            ToastUtils.showShort(saved ? "已保存到相册" : "保存失败");
        } else if (view.getId() == R.id.home) {
            // The event is posted first, then the screens above MainActivity are finished; false
            // keeps MainActivity itself open.
            EventBus.getDefault().post(new Result2HomeEvent());
            ActivityUtils.finishToActivity(MainActivity.class, false);
        }
    }
}
