package account

import com.solvilix.biz.account.user.data.api.JVerifyAccountRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import com.solvilix.biz.account.user.sdk.v3bay.UserV3
import rx.Observable

/** The account server's calls, on the API client (the session cookie identifies the user). */
internal interface AccountApi {
    @GET("/account/user")
    fun getUser(): Observable<UserV3>

    @POST("/account/logout")
    fun logout(): Observable<Unit>

    @POST("account/jverify_bind")
    fun bindJVerifyAccount(@Body request: JVerifyAccountRequest): Observable<UserV3>
}
