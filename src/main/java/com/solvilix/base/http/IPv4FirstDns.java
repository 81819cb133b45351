/*
 * Resolves host names with the system resolver for OkHttp, moves IPv4 addresses ahead of IPv6
 * ones, and records each outcome in DnsStatistics. Failures are counted and then rethrown as
 * UnknownHostException. The statistics calls are wrapped so they cannot change the lookup result.
 */
package com.solvilix.base.http;

import android.content.Context;

import androidx.annotation.NonNull;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class IPv4FirstDns implements Dns {

    private final Context mContext;

    public IPv4FirstDns(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        List<InetAddress> addresses;
        try {
            addresses = new ArrayList<>();
            InetAddress[] allByName = InetAddress.getAllByName(hostname);
            // IPv4 addresses go first, keeping their relative order
            int index = 0;
            for (InetAddress address : allByName) {
                if (address instanceof Inet4Address) {
                    // index marks the end of the IPv4 block, so [v6a, v4a, v6b, v4b] becomes [v4a,
                    // v4b, v6a, v6b], with each family kept in resolver order.
                    addresses.add(index++, address);
                } else {
                    addresses.add(address);
                }
            }
        } catch (UnknownHostException e) {
            DnsStatistics.recordFailure(mContext, hostname);
            throw e;
        } catch (NullPointerException e) {
            try {
                DnsStatistics.recordFailure(mContext, hostname);
            } catch (Exception ignored) {
                // ignored
            }
            UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
        try {
            // Success is recorded as not from cache, since this class keeps no cache of its own.
            DnsStatistics.recordSuccess(mContext, hostname, false);
        } catch (Exception ignored) {
            // ignored
        }
        return addresses;
    }
}
