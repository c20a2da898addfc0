package com.dalreno.idphoto.utils;

import com.dalreno.idphoto.utils.okhttp.OkHttpManager;

/**
 * Runs the non-UI runnable on a new thread, holding the lock class's monitor when one is given,
 * then posts the UI runnable to the main thread. A cancelled CanCancelUiRunnable skips the UI
 * runnable and tells its listener instead.
 */
public class NonBlockTask {
    private final Runnable mNonUiRunnable;
    private final Runnable mUiRunnable;
    private final Class mLockClass;

    public NonBlockTask(Runnable nonUiRunnable, Runnable uiRunnable, Class lockClass) {
        mNonUiRunnable = nonUiRunnable;
        mUiRunnable = uiRunnable;
        mLockClass = lockClass;
    }

    public void start() {
        new Thread(() -> {
            if (mLockClass != null) {
                synchronized (mLockClass) {
                    mNonUiRunnable.run();
                }
            } else {
                mNonUiRunnable.run();
            }
            boolean canceled = mNonUiRunnable instanceof CanCancelUiRunnable
                    && ((CanCancelUiRunnable) mNonUiRunnable).canceled;
            if (!canceled && mUiRunnable != null) {
                OkHttpManager.getMainHandler().post(mUiRunnable);
            }
        }).start();
    }

    public interface UiRunnableCancelListener {
        void onCancel();
    }

    public abstract static class CanCancelUiRunnable implements Runnable {
        private volatile boolean canceled;
        private UiRunnableCancelListener mListener;

        public void setUiRunnableCancelListener(UiRunnableCancelListener listener) {
            mListener = listener;
        }

        /**
         * Called from run(): the UI runnable will not run.
         */
        public void cancelUiRunnable() {
            canceled = true;
            if (mListener != null) {
                mListener.onCancel();
            }
        }
    }
}
