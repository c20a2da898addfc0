/*
 * Home screen: it lists photo sizes read from the bundled index.json, and tapping one starts the
 * camera flow with that size. The camera and picture buttons always use the first size in the
 * list. It also runs ads: a banner, an exit popup, a result-to-home popup triggered by a
 * Result2HomeEvent over EventBus, and a homepage popup. The homepage popup is gated by two flags,
 * so it only shows once it has loaded and while the screen is resumed. Each resume also releases
 * InitApp's edit document, so a new edit starts from nothing.
 */
package com.dalreno.idphoto.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.fondesa.recyclerviewdivider.BaseDividerItemDecoration;
import com.fondesa.recyclerviewdivider.DividerDecoration;
import com.dalreno.idphoto.BaseActivity;
import com.dalreno.idphoto.InitApp;
import com.dalreno.idphoto.R;
import com.dalreno.idphoto.data.model.PhotoSize;
import com.dalreno.idphoto.data.model.PhotoSizeFile;
import com.dalreno.idphoto.events.Result2HomeEvent;
import com.dalreno.idphoto.utils.GsonUtil;
import com.dalreno.idphoto.utils.Utils;
import com.dalreno.idphoto.utils.recyclerview.BaseCommonAdapter;
import com.dalreno.idphoto.utils.recyclerview.CommonAdapter;
import com.dalreno.idphoto.utils.recyclerview.ViewHolder;
import com.qixinginc.module.smartad.LoadPopupListener;
import com.qixinginc.module.smartad.ShowPopupListener;
import com.qixinginc.module.smartapp.app.QXPageUtils;
import com.qixinginc.module.smartapp.app.QXRemoveAdsUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    /**
     * Looked up in initView. onStart runs after onCreate, so it is already set when passed to
     * initRemoveAds.
     */
    private View mBtnRemoveAds;

    /**
     * Filled once from index.json. The camera and picture buttons read index 0, so an empty list
     * would make those clicks throw.
     */
    private List<PhotoSize> dataSet = new ArrayList<>();
    private BaseCommonAdapter<PhotoSize> adapter;
    private RecyclerView recyclerView;

    /**
     * True only between onResume and onPause; together with isPopupLoaded it decides when
     * showPopup may display the homepage popup.
     */
    private boolean isPopupReady;
    /**
     * Set in the load callback whatever its ok flag is, and never cleared. After the first load,
     * every later onResume tries to show the popup again.
     */
    private boolean isPopupLoaded;

    @Override
    public void onStart() {
        super.onStart();
        QXRemoveAdsUtils.initRemoveAds(activity, mBtnRemoveAds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPopupReady = false;

        // Reads the bundled JSON before the layout is set; it needs no views, and initView builds
        // the adapter from the data it fills.
        initData();
        setContentView(R.layout.activity_main);

        initView();
        initListener();
        initAD();

        // Registered after the views exist and unregistered in onDestroy, so result events only
        // arrive while this screen is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initAD() {
        getAd().loadBanner("ad_banner_homepage", findViewById(R.id.ads_container));
        getAd().loadPopup("ad_interstitial_exit_app");
        getAd().loadPopup("ad_interstitial_result2home");

        // Whichever comes last, this load callback or onResume, is the call to showPopup that
        // passes both flags and shows the popup.
        getAd().loadPopup("ad_interstitial_homepage", new LoadPopupListener() {
            @Override
            public void onTaskDone(boolean ok) {
                isPopupLoaded = true;
                showPopup();
            }
        });
    }

    /**
     * Delivered on the main thread. The result-to-home popup is shown, and once it is done the
     * popup is loaded again so the next event has one ready.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Result2HomeEvent event) {
        // Skips ads for events that arrive while the activity is closing.
        if (isFinishing()) return;

        getAd().showPopup("ad_interstitial_result2home", new ShowPopupListener() {
            @Override
            public void onTaskDone(boolean ok) {
                getAd().loadPopup("ad_interstitial_result2home");
            }
        });
    }

    private void showPopup() {
        if (isFinishing()) {
            return;
        }

        if (isPopupReady && isPopupLoaded) {
            getAd().showPopup("ad_interstitial_homepage");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPopupReady = true;
        showPopup();
        // Drops any edit document left from an earlier edit each time the home screen comes back
        // into view.
        InitApp.releaseEditInfo();
    }

    @Override
    protected void onPause() {
        // Cleared before the pause so a load that finishes while paused cannot show the popup.
        isPopupReady = false;
        super.onPause();
    }

    private void initListener() {
        findViewById(R.id.more_size).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
        findViewById(R.id.camera).setOnClickListener(this);
        findViewById(R.id.picture).setOnClickListener(this);
    }

    private void initData() {
        PhotoSizeFile photoSizeFile = GsonUtil.getGson().fromJson(
                ResourceUtils.readAssets2String("index.json"),
                PhotoSizeFile.class);

        dataSet.clear();
        // Replaces the list contents rather than the list itself, so the adapter built in initView
        // keeps pointing at the same list.
        dataSet.addAll(photoSizeFile.getSize());
    }

    private void initView() {
        mBtnRemoveAds = findViewById(R.id.remove_ads);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // A transparent divider 5dp thick, used only as spacing between rows.
        BaseDividerItemDecoration divider = DividerDecoration.builder(context)
                .colorRes(R.color.transparent)
                .size(SizeUtils.dp2px(5f))
                .build();
        divider.addTo(recyclerView);

        adapter = new BaseCommonAdapter<PhotoSize>(this, R.layout.recycler_item_photo_size, dataSet) {
            @Override
            protected void convert(ViewHolder holder, PhotoSize photoSize, int position) {
                TextView name = holder.getView(R.id.name);
                TextView desc = holder.getView(R.id.desc);
                name.setText(photoSize.getName());
                desc.setText(photoSize.getDesc());
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Rapid taps are ignored, so only one camera flow starts.
                if (Utils.isFastClick()) {
                    return;
                }

                PhotoSize photoSize = dataSet.get(position);

                Utils.gotoCamera(activity, photoSize);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The fast-click guard covers all four buttons, including settings and more sizes.
        if (Utils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.camera: {
                Utils.gotoCamera(this, dataSet.get(0));
                break;
            }
            case R.id.picture: {
                Utils.gotoPictures(this, dataSet.get(0));
                break;
            }
            case R.id.setting: {
                QXPageUtils.gotoSettingsPage(this);
                break;
            }
            case R.id.more_size: {
                startActivityByRightTransferAnim(new Intent(this, MoreSizeActivity.class));
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the exit popup can be shown, the default back action, which closes the activity, is
        // deferred until the popup is done. MainActivity.super reaches it from inside the
        // listener. If showPopup returns false, the back action runs at once instead.
        boolean ret = getAd().showPopup("ad_interstitial_exit_app", new ShowPopupListener() {
            @Override
            public void onTaskDone(boolean ok) {
                MainActivity.super.onBackPressed();
            }
        });
        if (!ret) {
            super.onBackPressed();
        }
    }
}
