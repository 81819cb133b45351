package com.solvilix.base.http;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * What {@link NetworkInitializer} sets on the API client's OkHttp client.
 */
public class NetworkConfig {
    boolean ipv4First;
    final List<Interceptor> interceptors = new ArrayList<>();

    /** Resolve host names with {@link IPv4FirstDns}. */
    public NetworkConfig setIPv4First() {
        ipv4First = true;
        return this;
    }

    public NetworkConfig addCustomInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }
}
