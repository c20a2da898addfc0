/*
 * Shows a non-cancellable dialog with an animated icon and an optional tip text, bound to the
 * lifecycle of the activity passed in. The constructor registers a lifecycle observer that records
 * each target state and dismisses a showing dialog once the activity is destroyed. dismiss uses
 * that recorded state: after destruction it always closes, and before that it closes only while
 * the activity is not finishing. The icon animation starts in init and restarts in onStart after
 * onStop halts it. When the fullscreen flag is set, both callbacks reapply Utils.fullscreen to the
 * activity.
 */
package com.dalreno.idphoto.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dalreno.idphoto.R;
import com.dalreno.idphoto.utils.Utils;

public class LoadingDialog extends Dialog {
    private AppCompatActivity mActivity;
    /**
     * Null until the first lifecycle event reaches the observer; dismiss compares it against
     * DESTROYED.
     */
    private Lifecycle.State state = null;
    private boolean fullscreen;

    public LoadingDialog(AppCompatActivity activity) {

        this(activity, false);

    }

    public LoadingDialog(AppCompatActivity activity, boolean fullscreen) {
        super(activity, R.style.LoadingDialog);
        mActivity = activity;
        this.fullscreen = fullscreen;
        mActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                state = event.getTargetState();
                // Closes a still-showing dialog when the activity is destroyed; the overridden
                // dismiss lets this through because state was set to DESTROYED just above.
                if (event.getTargetState() == Lifecycle.State.DESTROYED) {
                    if (isShowing()) {
                        dismiss();
                    }

                }
            }
        });
        init();
    }


    @Override
    protected void onStart() {
        super.onStart();
        mAnimationDrawable.start();
        fullscreen();

    }

    private TextView mTvTip;
    private AnimationDrawable mAnimationDrawable;

    private void init() {
        this.setContentView(R.layout.dialog_loading);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        ImageView view = findViewById(R.id.loading_icon);
        mTvTip = findViewById(R.id.tv_loading_tip);

        // The layout's icon drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException. It is started here, and again in onStart after onStop stopped it.
        mAnimationDrawable = (AnimationDrawable) view.getDrawable();
        mAnimationDrawable.start();

    }

    public void setMessage(String str) {
        if (mTvTip != null) {
            mTvTip.setText(str);
        }
    }

    public void setMessageColor(int colorId) {
        if (mTvTip != null) {
            mTvTip.setTextColor(colorId);
        }
    }

    @Override
    protected void onStop() {
        mAnimationDrawable.stop();
        fullscreen();

        super.onStop();
    }

    @Override
    public void dismiss() {

        // After destruction the dismissal always proceeds; before that, a finishing activity makes
        // dismiss do nothing, leaving the observer to close the dialog on DESTROYED.
        if (state == Lifecycle.State.DESTROYED) {
            super.dismiss();
        } else {
            if (mActivity != null && !mActivity.isFinishing()) {
                super.dismiss();
            }
        }
    }

    private void fullscreen() {
        if (fullscreen) {
            Utils.fullscreen(mActivity);
        }
    }


}
