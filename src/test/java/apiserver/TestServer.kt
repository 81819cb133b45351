package apiserver

import android.content.Context
import com.solvilix.base.http.cookiestore.PersistentCookieStore
import com.solvilix.base.http.cookiestore.SBCookie
import java.net.URI
import okhttp3.Cookie

/** The stand-in API server shared by the tests of a JVM. */
object TestServer {
    /** Started by [ServerListener] before the tests run */
    val url: String get() = System.getProperty("wisecards.api.url")

    /** Stores the session cookie; the seed user's token is "demo-token", others get 401. */
    fun signIn(context: Context, token: String = "demo-token") {
        val cookie = Cookie.Builder().hostOnlyDomain("127.0.0.1").path("/").name("auth_token").value(token).build()
        PersistentCookieStore.getIntance(context).add(URI.create(url), SBCookie(cookie))
    }
}
