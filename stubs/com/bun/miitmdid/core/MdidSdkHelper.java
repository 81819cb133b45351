// Stand-in for MdidSdkHelper of the MSA OAID SDK (a vendor AAR that no registry serves), a device ID service whose
// certificate check is a licence check. This stand-in cannot vouch for a licence: InitCert always refuses (returns
// false), and InitSdk answers through the listener that the device does not support OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    /** The SDK's INIT_INFO_RESULT_OK: the answer went to the listener. */
    private static final int INIT_INFO_RESULT_OK = 1008610;

    public static boolean InitCert(Context context, String certPem) {
        return false;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public boolean isLimited() {
                return true;
            }

            @Override
            public String getOAID() {
                return null;
            }

            @Override
            public String getVAID() {
                return null;
            }

            @Override
            public String getAAID() {
                return null;
            }
        });
        return INIT_INFO_RESULT_OK;
    }
}
