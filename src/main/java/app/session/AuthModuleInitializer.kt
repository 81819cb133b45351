/*
 * Routes authentication failures to account exit: at init it adds a handler for SB responses and
 * registers one for coroutine HTTP errors, and both exit the account through AccountExitHelper on
 * a 401 or a 427.
 */
package app.session

import android.content.Context
import com.solvilix.base.http.resp.v3.HostEnv
import com.solvilix.base.http.resp.v3.RespException
import com.solvilix.base.http.resp.v3.sb.SBRespHandler
import com.solvilix.core.network.coroutine.HttpErrorHandlers
import com.solvilix.wisecards.common.AccountExitHelper
import initializer.ModuleInitializer
import retrofit2.HttpException

/**
 * Auth 模块初始化器
 */
class AuthModuleInitializer : ModuleInitializer {
    override fun init(context: Context) {
        HostEnv.addSBRespHandler(context, AuthRespHandler(context))
        HttpErrorHandlers.register(CoroutineErrorHandler(context))
    }

    /**
     * Covers SB responses; each override exits the account and then returns true.
     */
    private class AuthRespHandler(private val context: Context) : SBRespHandler<Any>() {
        override fun on401(throwable: RespException): Boolean {
            AccountExitHelper.exit(context)
            return true
        }

        override fun on427(throwable: RespException): Boolean {
            AccountExitHelper.exit(context)
            return true
        }
    }

    /**
     * Covers retrofit HttpException errors from coroutine requests, with the same exit on 401 and
     * 427.
     */
    private class CoroutineErrorHandler(private val context: Context) : HttpErrorHandlers.Callback {
        override fun on401(e: HttpException) {
            AccountExitHelper.exit(context)
        }

        override fun on427(e: HttpException) {
            AccountExitHelper.exit(context)
        }
    }
}
