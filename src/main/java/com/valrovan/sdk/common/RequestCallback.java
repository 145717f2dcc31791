/*
 * Receives an async request's start, its typed result, or its ValroVanFusionException failure.
 */
package com.valrovan.sdk.common;

import com.valrovan.sdk.exception.ValroVanFusionException;

public interface RequestCallback<T> {
    public void onStart();
    public void onComplete(T result);
    public void onError(ValroVanFusionException error);
}
