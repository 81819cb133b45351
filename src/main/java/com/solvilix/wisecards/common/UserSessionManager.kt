package com.solvilix.wisecards.common

import account.AccountService
import android.app.Activity
import logging.Logger
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object UserSessionManager {

    /**
     * Logs out: tells the server, then ends the local session and goes to the start screen (as
     * AccountExitHelper.exit), also when the server can't be told; then runs onLoggedOut.
     */
    @JvmStatic
    fun logout(activity: Activity, onLoggedOut: Runnable?): Subscription {
        val done = {
            AccountExitHelper.exit(activity)
            onLoggedOut?.run()
        }
        return AccountService.getInstance(activity).logout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ done() }, { e ->
                Logger.exception("UserSessionManager", e)
                done()
            })
    }
}
