// Stand-in for the device-ID (OAID) SDK's result listener, com.bun.miitmdid.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}
