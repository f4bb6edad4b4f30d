package com.huawei.hmf.tasks;

/**
 * Stand-in for the Huawei task SDK's success listener (the SDK is not served).
 */
public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
