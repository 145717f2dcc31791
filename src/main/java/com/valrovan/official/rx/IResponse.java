package com.valrovan.official.rx;

import com.valrovan.official.exception.ValroVanException;

/**
 * Callback of one request of the official account SDK: onStart before it is sent, then either
 * onComplete with the parsed answer or onError, on the main thread.
 */
public interface IResponse<T> {

    void onStart();

    void onComplete(T result);

    void onError(ValroVanException e);
}
