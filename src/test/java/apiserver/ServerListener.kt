package apiserver

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/** Starts the stand-in API server before any test class loads SBClient, which reads its URL once. */
class ServerListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        System.setProperty("wisecards.api.url", ApiServer.start(0).url())
    }
}
