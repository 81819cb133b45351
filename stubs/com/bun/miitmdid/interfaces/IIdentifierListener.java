// Stand-in for IIdentifierListener of the MSA OAID SDK (a vendor AAR that no registry serves): the SDK's ID callback.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
