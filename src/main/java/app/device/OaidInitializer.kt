/*
 * Requests the device OAID through OaidSdk only once privacy is accepted, and hands the outcome to
 * the optional callback; success passes the oaid and failure passes the error message through the
 * same onResult.
 */
package app.device

import android.content.Context
import initializer.ModuleInitializer

/**
 * 获取OAID
 *
 * 在回调中会回传请求oaid的结果
 */
class OaidInitializer(private val appKey: String?, private val callback: OaidCallback?) :
    ModuleInitializer {
    override fun initWhenPrivacyAccepted(context: Context) {
        OaidSdk.setCallback(object : OaidSdk.OaidCallback {
            override fun onSucceeded(oaid: String?) { // 成功得到oaid, 直接返回
                callback?.onResult(oaid)
            }

            override fun onFailed(errMsg: String?) { // 失败
                callback?.onResult(errMsg)
            }
        })
        OaidSdk.init(context, appKey)
    }


    interface OaidCallback {
        fun onResult(result: String?)
    }
}
