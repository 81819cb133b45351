package account

import android.content.Context
import android.content.Intent
import com.solvilix.base.http.SBClient
import com.solvilix.biz.account.user.data.api.JVerifyAccountRequest
import com.solvilix.biz.account.user.sdk.v3bay.UserV3
import com.solvilix.biz.web.WebIntentBuilder
import com.solvilix.biz.web.handler.DefaultWebViewListener
import rx.Observable

/**
 * The account calls of the signed-in user, and the account pages (its AccountNavigator).
 */
class AccountService private constructor(context: Context) : AccountNavigator {

    private val api = SBClient.getInstance(context).client.create(AccountApi::class.java)

    /** Ends the session on the server. */
    fun logout(): Observable<Unit> = api.logout()

    /** Binds the phone number that a one-click login token stands for to the signed-in account. */
    fun bindJVerifyAccount(request: JVerifyAccountRequest): Observable<UserV3> = api.bindJVerifyAccount(request)

    override fun createAccountSettingIntent(context: Context): Intent =
        WebIntentBuilder(context)
            .url("https://web.cardapp.example/account/settings?solvilix_immersive_mode=true")
            .listener(DefaultWebViewListener::class.java)
            .build()

    companion object {
        private var instance: AccountService? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AccountService =
            instance ?: AccountService(context.applicationContext).also { instance = it }
    }
}
