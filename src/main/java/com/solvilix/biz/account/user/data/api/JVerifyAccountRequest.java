package com.solvilix.biz.account.user.data.api;

import com.solvilix.biz.common.BaseModel;

/**
 * Body of the account call that binds the phone number a one-click login token stands for.
 */
public class JVerifyAccountRequest extends BaseModel {

    public enum Type {
        SHANYAN
    }

    private final String appName;
    private final String token;
    private final Type type;

    private JVerifyAccountRequest(String appName, String token, Type type) {
        this.appName = appName;
        this.token = token;
        this.type = type;
    }

    /** A Shanyan token, issued to the app of that name */
    public static JVerifyAccountRequest create(String appName, String token) {
        return new JVerifyAccountRequest(appName, token, Type.SHANYAN);
    }

    public Type getType() {
        return type;
    }
}
