/*
 * Optional no-op hooks for start, finish, failure message and typed success.
 */
package com.dalreno.idphoto.utils;

public abstract class MyCallBack<T> {

    public void onStart() {
    }

    public void onFinish() {
    }


    public void onFail(String msgEN) {
    }

    public void onSuccess(T data) {
    }

}
