package com.solvilix.wisecards.common

import android.content.Context
import android.content.Intent
import com.solvilix.base.http.cookiestore.PersistentCookieStore

object AccountExitHelper {

    /**
     * Ends the local session: forgets the session cookie and goes to the start screen. A repeat (e.g. the other
     * requests answered 401 at the same time) finds no session left and does nothing.
     */
    @JvmStatic
    fun exit(context: Context) {
        if (!PersistentCookieStore.getIntance(context).removeAll()) {
            return
        }
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
