package account

import retrofit2.http.GET
import retrofit2.http.POST
import rx.Observable

/** The account server's calls, on the API client (the session cookie identifies the user). */
internal interface AccountApi {
    @GET("/account/user")
    fun getUser(): Observable<UserV3>

    @POST("/account/logout")
    fun logout(): Observable<Unit>
}
