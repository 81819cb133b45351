/*
 * Fetches the signed-in user from the account server through an AccountApi proxy made once on the
 * API client's Retrofit, and one shared instance serves every caller.
 */
package account

import android.content.Context
import com.solvilix.base.http.SBClient
import com.solvilix.biz.account.user.sdk.v3bay.UserV3
import rx.Observable

class UserApi private constructor(context: Context) {

    private val api = SBClient.getInstance(context).client.create(AccountApi::class.java)

    /** The signed-in user; fails with the server's error (401 without a session). */
    fun fetchUserInfo(): Observable<UserV3> = api.getUser()

    companion object {
        private var instance: UserApi? = null

        // Built on the first call from the application context; synchronized so callers racing on
        // that first call share one instance.
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): UserApi =
            instance ?: UserApi(context.applicationContext).also { instance = it }
    }
}
