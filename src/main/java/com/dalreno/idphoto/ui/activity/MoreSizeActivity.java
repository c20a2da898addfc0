/*
 * Lists the sizes from the size.json asset and opens the camera flow for the tapped one. A custom
 * button turns two typed pixel values into a PhotoSize named as custom, deriving its millimetre
 * size at DPI dots per inch.
 */
package com.dalreno.idphoto.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalreno.idphoto.BaseActivity;
import com.dalreno.idphoto.R;
import com.dalreno.idphoto.data.model.PhotoSize;
import com.dalreno.idphoto.data.model.PhotoSizeFile;
import com.dalreno.idphoto.ui.listener.MyOnClickListener;
import com.dalreno.idphoto.utils.GsonUtil;
import com.dalreno.idphoto.utils.Utils;
import com.dalreno.idphoto.utils.recyclerview.BaseCommonAdapter;
import com.dalreno.idphoto.utils.recyclerview.CommonAdapter;
import com.dalreno.idphoto.utils.recyclerview.ViewHolder;

import java.util.List;

/**
 * Every size of size.json, and a custom size typed in pixels.
 */
public class MoreSizeActivity extends BaseActivity {
    /**
     * Used only to convert custom pixel sizes to millimetres.
     */
    private static final float DPI = 300f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_size);
        initCustomActionBar();

        // Parsed on the main thread each time the screen is created; the resulting list backs the
        // adapter directly.
        List<PhotoSize> dataSet = GsonUtil.getGson().fromJson(
                ResourceUtils.readAssets2String("size.json"), PhotoSizeFile.class).getSize();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BaseCommonAdapter<PhotoSize> adapter = new BaseCommonAdapter<PhotoSize>(this, R.layout.recycler_item_photo_size, dataSet) {
            @Override
            protected void convert(ViewHolder holder, PhotoSize photoSize, int position) {
                ((TextView) holder.getView(R.id.name)).setText(photoSize.getName());
                ((TextView) holder.getView(R.id.desc)).setText(photoSize.getDesc());
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Rapid repeat taps are dropped so the camera screen opens only once.
                if (!Utils.isFastClick()) {
                    Utils.gotoCamera(activity, dataSet.get(position));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        findViewById(R.id.custom).setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                int width = readPixels(R.id.width);
                int height = readPixels(R.id.height);
                // Empty, non-numeric, zero or negative input shows a toast and opens nothing.
                if (width <= 0 || height <= 0) {
                    ToastUtils.showShort("请输入宽和高");
                    return;
                }
                // Print size is derived from pixels; for example, 295*413 px gives 25*35 mm.
                Utils.gotoCamera(activity, new PhotoSize("自定义", width, height, toMm(width), toMm(height)));
            }
        });
    }

    private int readPixels(int id) {
        try {
            // Surrounding whitespace is trimmed. Text that is not an int, including numbers beyond
            // int range, gives 0, which the caller rejects.
            return Integer.parseInt(((EditText) findViewById(id)).getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int toMm(int pixels) {
        // Pixels divided by 300 give inches, times 25.4 gives mm, then rounded. 295 px gives
        // 295*25.4/300 = 24.98, so 25 mm; 413 px gives 34.97, so 35 mm.
        return Math.round(pixels * 25.4f / DPI);
    }
}
