/*
 * Runs work synchronously on the calling thread while a LoadingDialog is shown, then closes the
 * dialog. start posts dialog creation to the UI thread, runs the work, spins with Thread.yield
 * until that post has created the dialog, then posts the dismissal. When start is called on the UI
 * thread, runOnUiThread runs the creation at once, so the work then blocks that thread.
 */
package com.dalreno.idphoto.utils;

import android.text.TextUtils;

import com.dalreno.idphoto.BaseActivity;
import com.dalreno.idphoto.ui.dialog.LoadingDialog;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadingWithTask {
    private BaseActivity mActivity;
    private Runnable mNonUiRunnable;
    private String mLoadingMsg;

    private LoadingWithTask(){

    }

    public LoadingWithTask(BaseActivity activity, Runnable nonUiRunnable) {
        this(activity, nonUiRunnable, null);
    }

    public LoadingWithTask(
            BaseActivity activity, Runnable nonUiRunnable, String loadingMsg) {
        this.mActivity = activity;
        this.mNonUiRunnable = nonUiRunnable;
        this.mLoadingMsg = loadingMsg;
    }

    public void start() {
        // A one-element array and an AtomicBoolean let the UI-thread runnable hand back the dialog
        // and signal once it exists.
        final LoadingDialog[] loadingDialog = {null};
        final AtomicBoolean isDialogInit = new AtomicBoolean(false);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog[0] = new LoadingDialog(mActivity);
                if (!TextUtils.isEmpty(mLoadingMsg)) {
                    loadingDialog[0].setMessage(mLoadingMsg);
                }
                // When the activity is finishing, the dialog is created but never shown, and the
                // later dismissal is skipped under the same check.
                if (!mActivity.isFinishing()){
                    loadingDialog[0].show();
                }

                isDialogInit.set(true);
            }
        });

        mNonUiRunnable.run();

        // Blocks until the creation runnable has finished, so loadingDialog[0] is set before the
        // dismissal is posted.
        while (!isDialogInit.get()) {
            Thread.yield();
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing()){
                    loadingDialog[0].dismiss();
                }
            }
        });
    }

    public static void start(
            BaseActivity activity, Runnable nonUiRunnable, String loadingMsg) {
        new LoadingWithTask(activity, nonUiRunnable, loadingMsg).start();
    }

    public static void start(BaseActivity activity, Runnable nonUiRunnable) {
        start(activity, nonUiRunnable, null);
    }

}
