package com.solvilix.biz.account.user

import account.AccountNavigator
import account.AccountService
import android.content.Context
import initializer.ModuleInitializer
import login.LoginConfig
import service.ServiceLocator

/** The account module: its pages are reached through the AccountNavigator service. */
class UserModuleInitializer(private val loginConfig: LoginConfig) : ModuleInitializer {
    override fun init(context: Context) {
        ServiceLocator.getInstance().register(AccountNavigator::class.java, AccountService.getInstance(context))
    }
}
