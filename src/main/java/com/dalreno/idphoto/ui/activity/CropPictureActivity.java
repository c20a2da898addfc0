/*
 * Takes an image path and a JSON photo size from the intent, extracts the portrait from the image
 * in a background task, and shows it in an edit view whose aspect ratio follows the chosen size. A
 * horizontal list, built from the bundled size.json asset, lets the user switch sizes. Each switch
 * updates the labels, re-applies the split-line ratio and reloads the edit info with the new
 * ratio. The extracted bitmap, edit info and image layer are kept in static fields on InitApp
 * rather than in the intent. The "next" button forwards the current size as JSON to
 * EditPictureActivity.
 */
package com.dalreno.idphoto.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalreno.idphoto.BaseActivity;
import com.dalreno.idphoto.InitApp;
import com.dalreno.idphoto.R;
import com.dalreno.idphoto.data.model.PhotoSize;
import com.dalreno.idphoto.data.model.PhotoSizeFile;
import com.dalreno.idphoto.data.model.SelectPhotoSize;
import com.dalreno.idphoto.ui.dialog.LoadingDialog;
import com.dalreno.idphoto.utils.GsonUtil;
import com.dalreno.idphoto.utils.LoadingActivityTask;
import com.dalreno.idphoto.utils.Utils;
import com.dalreno.idphoto.utils.recyclerview.CommonAdapter;
import com.dalreno.idphoto.utils.recyclerview.ItemViewDelegate;
import com.dalreno.idphoto.utils.recyclerview.ViewHolder;
import com.qixinginc.module.cut.Cut;
import com.qixinginc.module.editview.EditInfo;
import com.qixinginc.module.editview.EditView;
import com.qixinginc.module.smartad.BaseNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪
 */
public class CropPictureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag when portrait extraction throws in initPhoto.
     */
    private static final String TAG = CropPictureActivity.class.getSimpleName();

    private EditView editView;

    private TextView nameTv;
    private TextView sizeTv;
    private RecyclerView recyclerView;
    private CommonAdapter<SelectPhotoSize> adapter;
    /**
     * Backing list that the adapter shares. An entry's select value is 1 for the current size, 0
     * for other sizes and 2 for an ad, and the adapter picks its item layout from that value.
     */
    private List<SelectPhotoSize> sizeList = new ArrayList<>();
    private PhotoSize photoSize;
    private String imgPath;
    /**
     * Index i, within the size.json list, of the size whose name matches the incoming size;
     * initView scrolls the list to it.
     */
    private int defaultPosition = 0;
    /**
     * Set up with the activity inside the background task in initPhoto and released in onDestroy.
     */
    private Cut cut = new Cut();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If either check fails, the layout is never set and no init step runs; preData has
        // already called finish in that case.
        if (!verifyIntent()) return;
        if (!preData()) return;

        setContentView(R.layout.activity_crop_picture);

        initCustomActionBar();
        initData();
        initView();
        initListener();

        // Closes any CameraActivity instance so it no longer sits in the back stack beneath this
        // screen.
        ActivityUtils.finishActivity(CameraActivity.class);
    }

    private void initAD() {
        // Asks for one native ad. On success, the first ad returned replaces the entry at index 1
        // with an ad item (select 2), so sizeList must already hold at least two entries by then.
        getAd().loadNative("ad_native_after_extract_head", 1, (success, netAd) -> {
            if (success) {
                for (BaseNativeAd baseNativeAd : netAd) {
                    sizeList.set(1, new SelectPhotoSize(baseNativeAd));
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        });
    }

    private void initListener() {
        findViewById(R.id.next).setOnClickListener(this);
    }

    private void initData() {
        String sizeJson = ResourceUtils.readAssets2String("size.json");
        PhotoSizeFile photoSizeFile = GsonUtil.getGson().fromJson(sizeJson, PhotoSizeFile.class);
        // Clearing first keeps entries from doubling if this list is built again.
        sizeList.clear();

        // 添加自定义
        if (photoSize.getName().equals("自定义")) {
            sizeList.add(new SelectPhotoSize(photoSize, 1));
        }

        for (int i = 0; i < photoSizeFile.getSize().size(); i++) {
            PhotoSize dto = photoSizeFile.getSize().get(i);
            // Matching is by name only. If several entries share the incoming name, each is marked
            // selected and defaultPosition keeps the last index.
            if (photoSize.getName().equals(dto.getName())) {
                defaultPosition = i;
                sizeList.add(new SelectPhotoSize(dto, 1));
            } else {
                sizeList.add(new SelectPhotoSize(dto, 0));
            }
        }
    }

    private void initView() {
        nameTv = findViewById(R.id.name);
        sizeTv = findViewById(R.id.size);
        editView = findViewById(R.id.edit_view);
        // Both calls read photoSize, which preData set, and the views found just above, so they
        // must run after both.
        updateSplitLineView();
        updateSelectUI();

        // 处理图片
        initPhoto();

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        // Setting the scroll position before the manager is attached still applies, because the
        // first layout pass uses the pending position.
        manager.scrollToPositionWithOffset(defaultPosition, 0);
        recyclerView.setLayoutManager(manager);
        // Each delegate claims the items whose select value it tests, giving selected, unselected
        // and ad rows their own layouts.
        adapter = new CommonAdapter<SelectPhotoSize>(this, sizeList, new CommonAdapter.CommonSupport<SelectPhotoSize>() {
            @Override
            public List<ItemViewDelegate<SelectPhotoSize>> getItemViewDelegateList() {
                List<ItemViewDelegate<SelectPhotoSize>> delegateList = new ArrayList<>();

                // 选中项
                delegateList.add(new ItemViewDelegate<SelectPhotoSize>() {
                    @Override
                    public boolean isForViewType(SelectPhotoSize item, int position) {
                        return item.select == 1;
                    }

                    @Override
                    public void convert(ViewHolder holder, SelectPhotoSize photoSize, int position) {
                        TextView name = holder.getView(R.id.name);
                        name.setText(photoSize.photoSize.getName());
                    }

                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.recycler_item_select;
                    }
                });

                // 未选中项
                delegateList.add(new ItemViewDelegate<SelectPhotoSize>() {
                    @Override
                    public boolean isForViewType(SelectPhotoSize item, int position) {
                        return item.select == 0;
                    }

                    @Override
                    public void convert(ViewHolder holder, SelectPhotoSize photoSize, int position) {
                        TextView name = holder.getView(R.id.name);
                        name.setText(photoSize.photoSize.getName());
                    }

                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.recycler_item_un_select;
                    }
                });

                // 广告
                delegateList.add(new ItemViewDelegate<SelectPhotoSize>() {
                    @Override
                    public boolean isForViewType(SelectPhotoSize item, int position) {
                        return item.select == 2;
                    }

                    @Override
                    public void convert(ViewHolder holder, SelectPhotoSize photoSize, int position) {

                        ViewGroup adsContent = holder.getView(R.id.ads_content);
                        // The ad item renders itself into the row's container; the size fields of
                        // SelectPhotoSize are not used here.
                        photoSize.ad.into(adsContent);
                    }

                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.recycler_item_ad;
                    }
                });

                return delegateList;
            }
        });
        recyclerView.setAdapter(adapter);
        // Must come after the adapter is created, because the ad callback calls
        // adapter.notifyDataSetChanged.
        initAD();
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                SelectPhotoSize selectPhotoSize = sizeList.get(position);

                // A tap on an ad or on the size already chosen changes nothing, which avoids a
                // needless reload of the edit info.
                if (selectPhotoSize.select == 2 || selectPhotoSize.select == 1) return;

                // 广告项保持不变，其余全部取消选中
                for (SelectPhotoSize dto : sizeList) {
                    // Ad entries keep select 2 so they still render as ads. Every other entry is
                    // reset before the tapped one is marked.
                    if (dto.select == 2) {

                    } else {
                        dto.select = 0;
                    }
                }

                selectPhotoSize.select = 1;
                adapter.notifyDataSetChanged();

                // Replacing the field makes the labels, the split line, the edit ratio and the
                // size sent by "next" all follow the new choice.
                photoSize = selectPhotoSize.photoSize;

                // 更新 nameTv sizeTv
                updateSelectUI();

                // 更新图片
                updateEditInfo();

                // 更新分割线
                updateSplitLineView();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void updateSplitLineView() {
        // The constraints are cloned from the layout, the split line's ratio is changed, and the
        // result is applied back, so the split line's box matches the crop area's shape.
        ConstraintSet constraintSet = new ConstraintSet();
        ConstraintLayout constraintLayout = findViewById(R.id.cl);
        constraintSet.clone(constraintLayout);
        // The ratio string is width:height, as the crop area's. For example, a 295×413 px size
        // gives "h,295:413".
        constraintSet.setDimensionRatio(R.id.split_line, String.format("h,%s:%s", photoSize.getPixel().getWidth(), photoSize.getPixel().getHeight()));
        constraintSet.applyTo(constraintLayout);
    }

    private void initPhoto() {
        LoadingActivityTask.start(CropPictureActivity.this,
                new Runnable() {
                    @Override
                    public void run() {
                        // Rotates the image read from imgPath, then runs extraction on it. Any
                        // exception is only logged, and the second runnable then decides by
                        // whether InitApp.editInfoBitmap is null.
                        try {
                            Bitmap rotateBitmap = Utils.getRotateBitmap(activity, imgPath);
                            cut.onCreate(activity);
                            InitApp.editInfoBitmap = cut.cut(rotateBitmap);
                        } catch (Exception e) {
                            LogUtils.eTag(TAG, e.toString());
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap means no portrait was found. The user sees a toast asking
                        // to retry, and the activity closes.
                        if (InitApp.editInfoBitmap != null) {
                            initEditInfo();
                        } else {
                            ToastUtils.showShort("未识别到人像，请重试");
                            finish(false);
                        }
                    }
                },
                "提取人像中...");
    }

    private void updateSelectUI() {
        nameTv.setText(String.format("当前尺寸：%s", photoSize.getName()));
        sizeTv.setText(photoSize.getDesc());
    }

    /**
     * Builds a fresh EditInfo with the size's pixel ratio and a solid background colour from
     * resources, then adds the extracted bitmap as a named image layer. Once preload finishes it
     * hands the result to the edit view and closes the dialog, whether the preload succeeded or
     * not.
     */
    private void initEditInfo() {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        InitApp.editInfo = new EditInfo();
        InitApp.editInfo.setAspectRatio(photoSize.getPixel().getWidth(), photoSize.getPixel().getHeight());
        InitApp.editInfo.setColorBackground(getResources().getColor(R.color.color_00A0E8));
        InitApp.imageLayer = InitApp.editInfo.addImageLayer(InitApp.editInfoBitmap);
        InitApp.imageLayer.setName(EditPictureActivity.IMAGE_NAME);
        InitApp.imageLayer.setFlags(4);
        InitApp.editInfo.preLoad(activity, new EditInfo.ReloadListener() {
            @Override
            public void onTaskDone(boolean success) {
                editView.setEditInfo(InitApp.editInfo);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Reuses InitApp.editInfo from initEditInfo and changes only its aspect ratio, so it must not
     * be called before the first preload has created it.
     */
    private void updateEditInfo() {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        InitApp.editInfo.setAspectRatio(photoSize.getPixel().getWidth(), photoSize.getPixel().getHeight());
        InitApp.editInfo.reload(activity, new EditInfo.ReloadListener() {
            @Override
            public void onTaskDone(boolean success) {
                editView.setEditInfo(InitApp.editInfo);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * A missing intent, an empty image path or empty size JSON each finish the activity and return
     * false, so onCreate stops early.
     */
    private boolean preData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish(false);
            return false;
        }

        imgPath = intent.getStringExtra("extra_img_path");
        if (TextUtils.isEmpty(imgPath)) {
            finish(false);
            return false;
        }

        String photoSizeData = intent.getStringExtra("extra_photo_size_data");
        if (TextUtils.isEmpty(photoSizeData)) {
            finish(false);
            return false;
        }
        // Malformed JSON makes Gson throw here. Nothing in this method catches that.
        photoSize = GsonUtil.getGson().fromJson(photoSizeData, PhotoSize.class);

        return true;
    }

    @Override
    public void onClick(View view) {
        // Repeated fast taps are ignored, so the next screen cannot be opened twice.
        if (Utils.isFastClick())
            return;

        if (view.getId() == R.id.next) {
            Intent intent = new Intent(activity, EditPictureActivity.class);
            // The extra uses the same key this activity reads in preData, so the size selected
            // here travels on to the next screen.
            intent.putExtra("extra_photo_size_data", GsonUtil.getGson().toJson(photoSize));
            startActivityByRightTransferAnim(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Cut is released before the superclass teardown, matching the cut.onCreate call made in
        // initPhoto.
        cut.onDestroy();
        super.onDestroy();
    }
}
