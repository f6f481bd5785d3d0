package com.garnotra.ec.network;

import com.garnotra.ec.common.CommonErrorCode;

public class ApiCallbacks {
    /**
     * A server result. Callers implement onSuccess or onResponse, and onError or onFailure;
     * each pair is one method under two names.
     */
    public interface NetworkCallback {
        default void onSuccess(Object result) {
            onResponse(result);
        }

        default void onResponse(Object result) {
            onSuccess(result);
        }

        default void onError(CommonErrorCode error) {
            onFailure(error);
        }

        default void onFailure(CommonErrorCode error) {
            onError(error);
        }
    }
}
