/*
 * Feeds built push messages to JPushMessageProxyReceiver and checks the side effects. Alias
 * results broadcast an AliasNotifier intent, command results store vendor tokens in PushTokens,
 * and an opened notification starts JServiceBridgeActivity, which opens the url from the extras in
 * a VIEW intent.
 */
package com.solvilix.lib.jiguang.push

import android.content.Intent
import android.os.Bundle
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import com.solvilix.lib.jiguang.core.AliasNotifier
import com.solvilix.lib.jiguang.core.JServiceBridgeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pushtoken.PushTokens

/** The test plays the push client by calling the receiver's callbacks */
@RunWith(RobolectricTestRunner::class)
class JPushMessageProxyReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val receiver = JPushMessageProxyReceiver()

    @Test
    fun onlyAliasSequenceOneWithoutErrorNotifiesTheAliasChange() {
        fun result(sequence: Int, code: Int) =
            JPushMessage().apply { this.sequence = sequence; errorCode = code; alias = "user-42" }
        receiver.onAliasOperatorResult(app, result(2, 0))
        // Sequence 2 without an error and sequence 1 with error 6002 both broadcast nothing.
        receiver.onAliasOperatorResult(app, result(1, 6002))
        assertTrue(shadowOf(app).broadcastIntents.isEmpty())

        receiver.onAliasOperatorResult(app, result(1, 0))
        // Only sequence 1 with code 0 broadcasts exactly one intent, carrying the alias in
        // EXTRA_ALIAS.
        val notice = shadowOf(app).broadcastIntents.single()
        assertEquals(AliasNotifier.action(app), notice.action)
        assertEquals("user-42", notice.getStringExtra(AliasNotifier.EXTRA_ALIAS))
    }

    @Test
    fun vendorTokenCommandStoresThatVendorsToken() {
        fun command(platform: Int) = CmdMessage().apply {
            cmd = 10000
            extra = Bundle().apply { putInt("platform", platform); putString("token", "token-$platform") }
        }
        // These are the platform numbers the test expects the receiver to map to each vendor key.
        val vendors = mapOf(1 to PushTokens.XIAOMI, 2 to PushTokens.HUAWEI, 4 to PushTokens.OPPO,
            5 to PushTokens.VIVO, 7 to PushTokens.HONOR)
        // Platform 3 is not in the map and stores none of the five tokens.
        receiver.onCommandResult(app, command(3))
        vendors.values.forEach { assertNull(PushTokens.get(it)) }
        vendors.forEach { (platform, vendor) ->
            receiver.onCommandResult(app, command(platform))
            // Each platform stores "token-<platform>" under its vendor key; for example, 4 stores
            // "token-4" under OPPO.
            assertEquals("token-$platform", PushTokens.get(vendor))
        }
    }

    @Test
    fun openedNotificationOpensWhatItsExtrasPointTo() {
        receiver.onNotifyMessageOpened(app, NotificationMessage().apply {
            notificationTitle = "Daily deck"
            notificationContent = "Ready"
            // The extras are a JSON string, and its url becomes the data of the VIEW intent.
            notificationExtras = """{"url":"https://web.vendor.example/deck/7"}"""
        })
        val bridge = shadowOf(app).nextStartedActivity
        assertEquals(JServiceBridgeActivity::class.java.name, bridge.component!!.className)

        // Creating the bridge with the started intent is what starts the VIEW intent and finishes
        // the bridge.
        val activity = Robolectric.buildActivity(JServiceBridgeActivity::class.java, bridge).create().get()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://web.vendor.example/deck/7", opened.dataString)
        assertTrue(activity.isFinishing)
    }
}
