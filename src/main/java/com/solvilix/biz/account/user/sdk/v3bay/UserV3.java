package com.solvilix.biz.account.user.sdk.v3bay;

import com.solvilix.biz.common.BaseModel;

/**
 * The signed-in user as the account API answers it (snake_case keys, see Model.gson()).
 */
public class UserV3 extends BaseModel {
    private String id;
    private String nickname;
    private String avatarUrl;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
