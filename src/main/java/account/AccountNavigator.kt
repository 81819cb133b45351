package account

import android.content.Context
import android.content.Intent

/** Opens the account module's pages; registered in service.ServiceLocator. */
interface AccountNavigator {
    fun createAccountSettingIntent(context: Context): Intent
}
