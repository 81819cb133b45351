package com.solvilix.biz.account.user.sdk.v3bay;

import com.solvilix.biz.common.BaseModel;

/**
 * The signed-in user as the account API answers it.
 */
public class UserV3 extends BaseModel {
}
