/*
 * Forwards clicks to onMyClick, dropping those Utils.isFastClick reports as too fast, unless
 * constructed with true, which forwards every click.
 */
package com.dalreno.idphoto.ui.listener;

import android.view.View;

import com.dalreno.idphoto.utils.Utils;

public abstract class MyOnClickListener implements View.OnClickListener {

    private boolean mIgnore = false;

    public MyOnClickListener() {

    }
    public MyOnClickListener(boolean ignoreFastClicking) {
        mIgnore = ignoreFastClicking;
    }

    @Override
    public void onClick(View v) {
        if (mIgnore || !Utils.isFastClick()) {
            onMyClick(v);
        }
    }

    public abstract void onMyClick(View v);
}
