package com.huawei.hmf.tasks;

/**
 * Stand-in for the Huawei task SDK's failure listener (the SDK is not served).
 */
public interface OnFailureListener {

    void onFailure(Exception e);
}
