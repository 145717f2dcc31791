// Stand-in for the device-ID (OAID) SDK's id holder, com.bun.miitmdid.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
