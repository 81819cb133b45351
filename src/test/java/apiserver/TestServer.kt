package apiserver

import android.content.Context
import com.solvilix.base.http.cookiestore.PersistentCookieStore
import com.solvilix.base.http.cookiestore.SBCookie
import java.net.URI
import okhttp3.Cookie

/** The stand-in API server shared by the tests of a JVM; sign in before the first API call. */
object TestServer {
    val url: String by lazy {
        ApiServer.start(0).url().also { System.setProperty("wisecards.api.url", it) }
    }

    /** Stores the session cookie; the seed user's token is "demo-token", others get 401. */
    fun signIn(context: Context, token: String = "demo-token") {
        val cookie = Cookie.Builder().hostOnlyDomain("127.0.0.1").path("/").name("auth_token").value(token).build()
        PersistentCookieStore.getIntance(context).add(URI.create(url), SBCookie(cookie))
    }
}
