package wechat

import initializer.ModuleInitializer

/** WeChat keys; the app ids are placeholders, so WeChat stays off. */
class WechatInitializer(
    private val key: String,
    private val wxAppId: String,
    private val umsAppId: String
) : ModuleInitializer
