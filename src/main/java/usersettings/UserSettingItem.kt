/*
 * Settings row with an arrow that opens the profile page in the app's web screen when tapped.
 */
package usersettings

import android.content.Context
import com.solvilix.biz.web.WebIntentBuilder
import com.solvilix.biz.web.handler.DefaultWebViewListener
import setting.SettingItem

/** "个人资料": opens the user's profile page. */
class UserSettingItem(context: Context) : SettingItem(context, "个人资料", "", true, {
    context.startActivity(
        WebIntentBuilder(context)
            .url("https://web.cardapp.example/wisecards/profile?solvilix_immersive_mode=true")
            .listener(DefaultWebViewListener::class.java)
            .build()
    )
}) {
    init {
        // SettingItem does not fill its views itself, so refresh runs here to show the title and
        // arrow at construction.
        refresh()
    }
}
