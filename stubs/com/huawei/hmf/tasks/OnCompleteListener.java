// Stand-in for the Huawei HMF tasks library (not served by any registry): task completion.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
