// Stand-in for the MSA device-id supplier: what the device answers about its OAID.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
