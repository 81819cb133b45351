// Stand-in for IdSupplier of the MSA OAID SDK (a vendor AAR that no registry serves): the IDs a device reports.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}
