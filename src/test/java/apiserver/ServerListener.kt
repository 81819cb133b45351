package apiserver

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/** Starts the stand-in API server before any test class loads SBClient, which reads its URL once. */
class ServerListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        val url = ApiServer.start(0).url()
        System.setProperty("wisecards.api.url", url)
        System.setProperty("wisecards.hivoice.url", url + "hivoice/")
    }
}
