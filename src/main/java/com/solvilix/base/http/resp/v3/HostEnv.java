package com.solvilix.base.http.resp.v3;

import android.content.Context;

import com.solvilix.base.http.resp.v3.sb.SBRespHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide handlers that every rx API call asks about a 401 or 427 response (see SBRespController).
 */
public final class HostEnv {
    private static final List<SBRespHandler<?>> HANDLERS = new CopyOnWriteArrayList<>();

    private HostEnv() {
    }

    public static void addSBRespHandler(Context context, SBRespHandler<?> handler) {
        HANDLERS.add(handler);
    }

    public static List<SBRespHandler<?>> getSBRespHandlers() {
        return HANDLERS;
    }
}
