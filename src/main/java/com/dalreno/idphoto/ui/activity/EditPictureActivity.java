/*
 * Lets the user adjust the photo held in the shared InitApp.editInfo before it is exported. A
 * background tab swaps the fill color and reloads the document. An edit tab offers brightness,
 * contrast and transparency through one shared seek bar. Brightness and contrast moves only
 * preview on the thumbnail of the layer named IMAGE_NAME. Leaving an adjustment (back, switching
 * main tab, or Next) commits it by running the same filter on the full origin bitmap.
 * photoBCT.currentId decides which adjustment the seek bar drives and which one a commit applies,
 * and the commit clears it.
 */
package com.dalreno.idphoto.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalreno.idphoto.BaseActivity;
import com.dalreno.idphoto.InitApp;
import com.dalreno.idphoto.R;
import com.dalreno.idphoto.data.model.PhotoBCT;
import com.dalreno.idphoto.data.model.PhotoSize;
import com.dalreno.idphoto.ui.dialog.LoadingDialog;
import com.dalreno.idphoto.utils.GsonUtil;
import com.dalreno.idphoto.utils.LoadingActivityTask;
import com.dalreno.idphoto.utils.UUIDUtils;
import com.dalreno.idphoto.utils.Utils;
import com.qixinginc.module.editview.EditInfo;
import com.qixinginc.module.editview.EditView;
import com.qixinginc.module.opengl.bitmap.BrightnessProcessor;
import com.qixinginc.module.opengl.bitmap.ContrastProcessor;

import java.io.File;

/**
 * description: 图片编辑类
 */
public class EditPictureActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "EditPictureActivity";

    /**
     * Name used to look up the edited image layer inside InitApp.editInfo for previewing,
     * committing and reading bitmaps.
     */
    static final String IMAGE_NAME = "face_image";

    private PhotoSize photoSize;

    private EditView editView;
    /**
     * A color resource id rather than a color value, so gotoNext can switch on it to pick the
     * background label; it starts as the blue entry, matching bg_2.
     */
    private int photoColorBg = R.color.color_00A0E8;

    private View tabBgView;
    private View tabEditView;

    private View editDetailView;
    private View editTabView;
    private TextView editDetailNameTv;
    private SeekBar editDetailSeekBar;

    private View bgTabView;

    /**
     * Holds the id of the adjustment tab in use (0 when none is pending) and the last slider
     * values for brightness, contrast and transparency.
     */
    private PhotoBCT photoBCT;

    /**
     * Preview processors working on the thumbnail; their current values are also what
     * trySaveBCTData applies to the full-size bitmap, so they must exist when a brightness or
     * contrast commit runs.
     */
    private BrightnessProcessor mBrightnessProcessor;
    private ContrastProcessor mContrastProcessor;

    /**
     * Written by the first runnable in gotoNext and read by the second, so it is volatile to make
     * the write visible across the two runnables.
     */
    private volatile String photoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each guard returns before setContentView, so when validation fails no views are created
        // and none of the later init steps run.
        if (!verifyIntent()) {
            return;
        }

        if (!preData()) {
            return;
        }

        setContentView(R.layout.activity_edit_picture);

        initCustomActionBar();

        // Must run before initView, because initView ends in mainTabSelect, which reads photoBCT
        // through trySaveBCTData.
        initData();

        initView();

        // Comes after initView, since it attaches the listener to editDetailSeekBar, which
        // initView looks up.
        initListener();

        // Closes every open crop screen once this one is built, so going back from here does not
        // return to cropping.
        ActivityUtils.finishActivity(CropPictureActivity.class);
    }

    /**
     * Validates the launch data: there must be an intent, a non-empty JSON photo size under
     * extra_photo_size_data, and an already prepared InitApp.editInfo. Any missing piece finishes
     * the activity and returns false.
     */
    private boolean preData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish(false);
            return false;
        }

        String extraData = intent.getStringExtra("extra_photo_size_data");
        if (TextUtils.isEmpty(extraData)) {
            finish(false);
            return false;
        }

        // The parsed size supplies the pixel width and height used for the export aspect ratio,
        // and it is forwarded unchanged to ResultActivity.
        photoSize = GsonUtil.getGson().fromJson(extraData, PhotoSize.class);

        if (InitApp.editInfo == null) {
            finish(false);
            return false;
        }

        return true;
    }

    private void initData() {
        photoBCT = new PhotoBCT();
    }

    private void initListener() {
        findViewById(R.id.tab_bg).setOnClickListener(this);
        findViewById(R.id.tab_edit).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.edit_back).setOnClickListener(this);

        findViewById(R.id.brightness_tab).setOnClickListener(this);
        findViewById(R.id.contrast_tab).setOnClickListener(this);
        findViewById(R.id.transparency_tab).setOnClickListener(this);

        findViewById(R.id.bg_1).setOnClickListener(this);
        findViewById(R.id.bg_2).setOnClickListener(this);
        findViewById(R.id.bg_3).setOnClickListener(this);

        editDetailSeekBar.setOnSeekBarChangeListener(this);
    }

    private void initView() {
        editView = findViewById(R.id.edit_view);
        initPhoto();

        tabBgView = findViewById(R.id.tab_bg);
        tabEditView = findViewById(R.id.tab_edit);
        editDetailView = findViewById(R.id.edit_detail);
        editTabView = findViewById(R.id.edit_tab);
        editDetailNameTv = findViewById(R.id.edit_detail_name);
        editDetailSeekBar = findViewById(R.id.edit_detail_seek_bar);
        bgTabView = findViewById(R.id.bg_tab);

        mainTabSelect(R.id.tab_bg);
    }

    private void initPhoto() {
        // The image layer is made non-touchable and unfocused, so on this screen the photo can
        // only be changed through the controls and not by dragging it.
        InitApp.imageLayer.setTouchable(false);
        InitApp.imageLayer.setFocused(false);
        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        // The reload is asynchronous. editView gets the document and the loading dialog closes
        // only in the callback, which runs whatever the ok flag is.
        InitApp.editInfo.reload(activity, new EditInfo.ReloadListener() {
            @Override
            public void onTaskDone(boolean ok) {
                editView.setEditInfo(InitApp.editInfo);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Routes the one shared seek bar by the active tab. When currentId is 0 or any other id no
        // branch matches, so slider changes are ignored.
        switch (photoBCT.currentId) {
            case R.id.brightness_tab: {
                photoBCT.brightness = progress;
                // Maps progress around a midpoint of 50: progress 50 gives 0, 100 gives 1, and 0
                // gives -1. The processor then reports its result through the listener set in
                // bctTabSelect.
                mBrightnessProcessor.changeValue((photoBCT.brightness - 50) / 50f);
                break;
            }
            case R.id.contrast_tab: {
                photoBCT.contrast = progress;
                // Linear mapping with 25 steps per unit: progress 25 gives 1.0 and 50 gives 2.0.
                mContrastProcessor.changeValue(photoBCT.contrast / 25f);
                break;
            }
            case R.id.transparency_tab: {
                photoBCT.transparency = progress;
                // Transparency goes straight to the image layer with no bitmap processing, so only
                // a redraw is needed.
                InitApp.imageLayer.setTransparency(progress);
                editView.invalidate();
                break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * currentId is set first so the setProgress call below is routed to the matching branch of
     * onProgressChanged. Each selection builds a new preview processor from the current thumbnail,
     * and destroys the one it replaces.
     */
    private void bctTabSelect(int id) {
        photoBCT.currentId = id;

        editTabView.setVisibility(View.GONE);
        editDetailView.setVisibility(View.VISIBLE);

        switch (id) {
            case R.id.brightness_tab: {
                editDetailNameTv.setText("亮度");
                if (mBrightnessProcessor != null) {
                    mBrightnessProcessor.onDestroy();
                }
                // The new processor always starts from the thumbnail as it is now, so earlier
                // committed adjustments are already in the image it previews.
                mBrightnessProcessor = new BrightnessProcessor(InitApp.editInfo.findImageByName(IMAGE_NAME).getThumbBitmap());
                mBrightnessProcessor.onCreate();
                // Filter results are posted to the UI thread, where they replace the layer
                // thumbnail and trigger a redraw.
                mBrightnessProcessor.setOnTaskDoneListener(rst -> runOnUiThread(() -> {
                    InitApp.editInfo.findImageByName(IMAGE_NAME).setThumbBitmap(rst);
                    editView.invalidate();
                }));
                // Inverse of the brightness mapping in onProgressChanged: a default value d
                // becomes 50 + 50·d, so d = 0 puts the slider at 50.
                editDetailSeekBar.setProgress((int) (50 + 50 * mBrightnessProcessor.getDefaultValue()));
                break;
            }
            case R.id.contrast_tab: {
                editDetailNameTv.setText("对比度");
                if (mContrastProcessor != null) {
                    mContrastProcessor.onDestroy();
                }
                mContrastProcessor = new ContrastProcessor(InitApp.editInfo.findImageByName(IMAGE_NAME).getThumbBitmap());
                mContrastProcessor.onCreate();
                mContrastProcessor.setOnTaskDoneListener(rst -> runOnUiThread(() -> {
                    InitApp.editInfo.findImageByName(IMAGE_NAME).setThumbBitmap(rst);
                    editView.invalidate();
                }));
                // Inverse of the contrast mapping: a default value d becomes 25·d, so d = 1.0
                // gives progress 25, which onProgressChanged maps back to 1.0.
                editDetailSeekBar.setProgress((int) (25 * mContrastProcessor.getDefaultValue()));
                break;
            }
            case R.id.transparency_tab: {
                editDetailNameTv.setText("透明度");
                // Transparency has no processor, so the slider is restored from the value stored
                // in photoBCT.
                editDetailSeekBar.setProgress(photoBCT.transparency);
                break;
            }
        }
    }

    /**
     * Switches between the background and edit panels and hides the slider panel. It then commits
     * any pending adjustment, which is why leaving the edit tab saves the work.
     */
    private void mainTabSelect(int id) {
        editDetailView.setVisibility(View.GONE);
        switch (id) {
            case R.id.tab_bg: {
                tabBgView.setSelected(true);
                tabEditView.setSelected(false);

                bgTabView.setVisibility(View.VISIBLE);
                editTabView.setVisibility(View.GONE);
                break;
            }
            case R.id.tab_edit: {
                tabBgView.setSelected(false);
                tabEditView.setSelected(true);

                bgTabView.setVisibility(View.GONE);
                editTabView.setVisibility(View.VISIBLE);
                break;
            }
        }
        // On the first call from initView this commits whatever currentId the new PhotoBCT starts
        // with.
        trySaveBCTData();
    }

    /**
     * Unknown ids leave photoColorBg unchanged, but the document is still re-colored and reloaded
     * with that color.
     */
    private void bgUpdate(int id) {
        switch (id) {
            case R.id.bg_1: {
                photoColorBg = R.color.white;
                break;
            }
            case R.id.bg_2: {
                photoColorBg = R.color.color_00A0E8;
                break;
            }
            case R.id.bg_3: {
                photoColorBg = R.color.red;
                break;
            }
        }
        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        InitApp.editInfo.setColorBackground(getResources().getColor(photoColorBg));
        // As in initPhoto, editView is given the reloaded document only when the reload finishes,
        // and the dialog closes at that point.
        InitApp.editInfo.reload(activity, new EditInfo.ReloadListener() {
            @Override
            public void onTaskDone(boolean ok) {
                editView.setEditInfo(InitApp.editInfo);
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns from the slider panel to the list of adjustments and commits the one that was being
     * edited.
     */
    private void backBCT() {
        editDetailView.setVisibility(View.GONE);
        editTabView.setVisibility(View.VISIBLE);
        trySaveBCTData();
    }

    /**
     * Called once a commit has finished, so callers can show feedback or go on to export.
     */
    interface TaskDoneListener {
        void onTaskDone();
    }

    /**
     * Applies the active preview adjustment to the full-resolution origin bitmap, then calls l.
     * For brightness and contrast a temporary processor is built on the origin bitmap, the preview
     * processor's current value is applied with syncChangeValue, and the result replaces the
     * origin. The temporary processor is then destroyed. Transparency needs no bitmap work, so l
     * runs at once. With any other currentId, including 0, nothing happens and l is not called.
     */
    private void trySaveBCTData(TaskDoneListener l) {
        switch (photoBCT.currentId) {
            case R.id.brightness_tab: {
                LoadingActivityTask.start(activity,
                        new Runnable() {
                            @Override
                            public void run() {
                                Bitmap originBM = InitApp.editInfo.findImageByName(IMAGE_NAME).getOriginBitmap(activity);
                                BrightnessProcessor p = new BrightnessProcessor(originBM);
                                p.onCreate();
                                // The value is read from the preview processor when the task runs,
                                // so a brightness commit requires that bctTabSelect has created
                                // mBrightnessProcessor.
                                Bitmap newBM = p.syncChangeValue(mBrightnessProcessor.getCurrentValue());
                                InitApp.editInfo.findImageByName(IMAGE_NAME).setOriginBitmap(newBM);
                                p.onDestroy();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) {
                                    l.onTaskDone();
                                }
                            }
                        });
                break;
            }
            case R.id.contrast_tab: {
                LoadingActivityTask.start(activity,
                        new Runnable() {
                            @Override
                            public void run() {
                                Bitmap originBM = InitApp.editInfo.findImageByName(IMAGE_NAME).getOriginBitmap(activity);
                                ContrastProcessor p = new ContrastProcessor(originBM);
                                p.onCreate();
                                // Same dependency as the brightness branch, here on
                                // mContrastProcessor.
                                Bitmap newBM = p.syncChangeValue(mContrastProcessor.getCurrentValue());
                                InitApp.editInfo.findImageByName(IMAGE_NAME).setOriginBitmap(newBM);
                                p.onDestroy();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) {
                                    l.onTaskDone();
                                }
                            }
                        });
                break;
            }
            case R.id.transparency_tab: {
                if (l != null) {
                    l.onTaskDone();
                }
                break;
            }
        }

        // Cleared in every case once the commit has been started, so a repeated call does nothing.
        // onProgressChanged also ignores the seek bar until bctTabSelect sets a tab again.
        photoBCT.currentId = 0;
    }

    /**
     * Default commit used on tab and back navigation. The toast appears only when the listener
     * fires, so no toast is shown when no adjustment was pending.
     */
    private void trySaveBCTData() {
        trySaveBCTData(new TaskDoneListener() {
            @Override
            public void onTaskDone() {
                ToastUtils.showShort("已保存修改");
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_bg:
            case R.id.tab_edit: {
                mainTabSelect(view.getId());
                break;
            }
            case R.id.edit_back: {
                backBCT();
                break;
            }
            case R.id.bg_1:
            case R.id.bg_2:
            case R.id.bg_3: {
                bgUpdate(view.getId());
                break;
            }
            case R.id.brightness_tab:
            case R.id.contrast_tab:
            case R.id.transparency_tab: {
                bctTabSelect(view.getId());
                break;
            }
            case R.id.next: {
                // Rapid repeated taps are dropped, so a single export is started per tap burst.
                if (Utils.isFastClick()) {
                    break;
                }

                // With nothing pending, export goes ahead right away. Otherwise export waits until
                // the pending adjustment has been committed to the origin bitmap, so the saved
                // image includes it.
                if (photoBCT.currentId == 0) {
                    gotoNext();
                } else {
                    trySaveBCTData(new TaskDoneListener() {
                        @Override
                        public void onTaskDone() {
                            gotoNext();
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * Two-step export: the first runnable renders and saves the image and records its path, and
     * the second builds the intent for ResultActivity from that path.
     */
    private void gotoNext() {
        LoadingActivityTask.start(activity,
                new Runnable() {
                    @Override
                    public void run() {
                        int width = ScreenUtils.getScreenWidth();
                        // Keeps the photo size's aspect ratio at screen width. Multiplying before
                        // dividing keeps integer precision: a width of 1080 and a 295×413 size
                        // give 1080·413/295 = 1512.
                        int height = width * photoSize.getPixel().getHeight() / photoSize.getPixel().getWidth();

                        InitApp.editInfo.findImageByName(IMAGE_NAME).getOriginBitmap(activity);

                        Bitmap bitmap = InitApp.editInfo.generateBitmap(activity, width, height);
                        // Each export gets a fresh UUID name in the app's own pictures directory,
                        // so earlier exports are not overwritten.
                        File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), UUIDUtils.gen());
                        ImageUtils.save(bitmap, photoFile, Bitmap.CompressFormat.JPEG);
                        photoPath = photoFile.getAbsolutePath();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ResultActivity.class);
                        intent.putExtra("extra_img_path", photoPath);
                        // Turns the color resource into a text label for the result screen. A
                        // value outside these three cases would add no label.
                        switch (photoColorBg) {
                            case R.color.red: {
                                intent.putExtra("extra_photo_bg", "红色");
                                break;
                            }
                            case R.color.color_00A0E8: {
                                intent.putExtra("extra_photo_bg", "蓝色");
                                break;
                            }
                            case R.color.white: {
                                intent.putExtra("extra_photo_bg", "白色");
                                break;
                            }
                        }
                        // Re-serializes the size so the result screen receives it under the same
                        // key this activity was started with.
                        intent.putExtra("extra_photo_size_data", GsonUtil.getGson().toJson(photoSize));
                        startActivityByRightTransferAnim(intent);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Releases the preview processors on the way out. Either may be null if its tab was never
        // opened.
        if (mBrightnessProcessor != null) {
            mBrightnessProcessor.onDestroy();
        }
        if (mContrastProcessor != null) {
            mContrastProcessor.onDestroy();
        }

        super.onDestroy();
    }

}
