// Stand-in for the object-store client's (outside code, not served) task callback.
package com.wellevia.cos.api;

public abstract class CosTaskCallBack<T> {
    public abstract void onSuccess(T result);

    public abstract void onFail(int code, String msg);

    public void onProgress(long complete, long target) {
    }
}
