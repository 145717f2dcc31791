/*
 * Forwards order-request callbacks to the caller's callback, which may be null. On error it also
 * shows the exception's short message as a toast using the stored context.
 */
package com.valrovan.sdk.manager;

import android.content.Context;
import android.widget.Toast;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

class OrderCallbackWrapper implements RequestCallback<OrderResponse> {
    final OrderManager owner;
    final RequestCallback delegate;
    final Context context;

    OrderCallbackWrapper(OrderManager owner, RequestCallback delegate, Context context) {
        this.owner = owner;
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public void onStart() {
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    public void onComplete(OrderResponse response) {
        notifyComplete(response);
    }

    public void notifyComplete(OrderResponse response) {
        if (delegate != null) {
            delegate.onComplete(response);
        }
    }

    @Override
    public void onError(ValroVanFusionException e) {
        // The toast appears even when there is no delegate, and before the delegate hears of the
        // error.
        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        if (delegate != null) {
            delegate.onError(e);
        }
    }
}
