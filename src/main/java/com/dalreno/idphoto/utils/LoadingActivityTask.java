/*
 * Shows a LoadingDialog while a piece of work runs through NonBlockTask, then closes it and runs
 * an optional follow-up. Each static start builds a fresh task. The task's start creates and shows
 * the dialog on the calling thread and hands NonBlockTask the work runnable, a LoadingRunnable and
 * an optional lock class. LoadingRunnable closes the dialog unless the activity is finishing, then
 * runs the follow-up. When the work runnable implements NonBlockTask.CanCancelUiRunnable, the
 * LoadingRunnable is registered as its cancel listener, so a cancel closes the dialog through the
 * main handler.
 */
package com.dalreno.idphoto.utils;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.dalreno.idphoto.ui.dialog.LoadingDialog;
import com.dalreno.idphoto.utils.okhttp.OkHttpManager;

public class LoadingActivityTask {
    private AppCompatActivity mActivity;
    private LoadingDialog mDialog;
    private Runnable mNonUiRunnable;
    private Runnable mUiRunnable;
    /**
     * Passed on to NonBlockTask unchanged; null when the chosen start overload takes no lock
     * class.
     */
    private Class mLockClass;
    private NonBlockTask mNonBlockTask;
    private String loadingMsg;

    private LoadingActivityTask(
            AppCompatActivity activity, Runnable nonUiRunnable) {
        this.mActivity = activity;
        this.mNonUiRunnable = nonUiRunnable;
    }

    private LoadingActivityTask(
            AppCompatActivity activity, Runnable nonUiRunnable, Runnable uiRunnable) {
        this.mActivity = activity;
        this.mNonUiRunnable = nonUiRunnable;
        this.mUiRunnable = uiRunnable;
    }

    private LoadingActivityTask(
            AppCompatActivity activity, Runnable nonUiRunnable, Class lockClass) {
        this.mActivity = activity;
        this.mNonUiRunnable = nonUiRunnable;
        this.mLockClass = lockClass;
    }

    private LoadingActivityTask(
            AppCompatActivity activity, Runnable nonUiRunnable, Runnable uiRunnable,
            Class lockClass) {
        this.mActivity = activity;
        this.mNonUiRunnable = nonUiRunnable;
        this.mUiRunnable = uiRunnable;
        this.mLockClass = lockClass;
    }

    /**
     * The message is kept in a field because the dialog does not exist until start, which applies
     * it after building the dialog.
     */
    private void setLoadingMsg(String msg) {
        loadingMsg = msg;
        if (mDialog != null) {
            mDialog.setMessage(msg);
        }
    }

    public void start() {
        mDialog = new LoadingDialog(mActivity);
        // A null or empty message leaves the layout's own tip text.
        if (!TextUtils.isEmpty(loadingMsg)) {
            mDialog.setMessage(loadingMsg);
        }
        mDialog.show();
        LoadingRunnable loadingRunnable = new LoadingRunnable(
                mActivity, mDialog, mUiRunnable);
        // Only work runnables of this type receive the listener; other runnables have no path to
        // close the dialog early.
        if (mNonUiRunnable instanceof NonBlockTask.CanCancelUiRunnable) {
            ((NonBlockTask.CanCancelUiRunnable) mNonUiRunnable)
                    .setUiRunnableCancelListener(loadingRunnable);
        }
        mNonBlockTask = new NonBlockTask(mNonUiRunnable, loadingRunnable, mLockClass);
        mNonBlockTask.start();

    }

    public static void start(
            AppCompatActivity activity, Runnable nonUiRunnable) {
        new LoadingActivityTask(activity, nonUiRunnable).start();
    }

    public static void start(
            AppCompatActivity activity, Runnable nonUiRunnable, Runnable uiRunnable) {
        new LoadingActivityTask(activity, nonUiRunnable, uiRunnable).start();
    }

    public static void start(
            AppCompatActivity activity, Runnable nonUiRunnable,
            Class lockClass) {
        new LoadingActivityTask(activity, nonUiRunnable, lockClass).start();
    }

    public static void start(
            AppCompatActivity activity, Runnable nonUiRunnable,
            Runnable uiRunnable, Class lockClass) {
        new LoadingActivityTask(activity, nonUiRunnable, uiRunnable, lockClass).start();
    }

    public static void start(
            AppCompatActivity activity, Runnable nonUiRunnable,
            Runnable uiRunnable, Class lockClass, String loadingMsg) {
        LoadingActivityTask task = new LoadingActivityTask(
                activity, nonUiRunnable, uiRunnable, lockClass);
        task.setLoadingMsg(loadingMsg);
        task.start();
    }

    public static void start(
            AppCompatActivity activity, Runnable nonUiRunnable,
            Runnable uiRunnable, String loadingMsg) {
        LoadingActivityTask task = new LoadingActivityTask(
                activity, nonUiRunnable, uiRunnable);
        task.setLoadingMsg(loadingMsg);
        task.start();
    }


    private static class LoadingRunnable
            implements Runnable, NonBlockTask.UiRunnableCancelListener {
        private AppCompatActivity mActivity;
        private LoadingDialog mDialog;
        private Runnable mUiRunnable;

        LoadingRunnable(
                AppCompatActivity activity, LoadingDialog dialog,
                Runnable uiRunnable) {
            this.mActivity = activity;
            this.mDialog = dialog;
            this.mUiRunnable = uiRunnable;
        }

        @Override
        public void run() {
            // A finishing activity skips the dismissal, but the follow-up runnable still runs.
            if (!mActivity.isFinishing()){
                mDialog.dismiss();
            }
            if (mUiRunnable != null) {
                mUiRunnable.run();
            }
        }

        @Override
        public void onCancel() {
            // Posts the dismissal through OkHttpManager.getMainHandler instead of running it on
            // the thread that reports the cancel.
            OkHttpManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Utils.dismissDialog(mDialog);
                }
            });
        }
    }
}
