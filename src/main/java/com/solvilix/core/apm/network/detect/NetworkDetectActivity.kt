/*
 * Shows a single text view, sends one GET to the API base URL through the app's shared HTTP
 * client, and replaces the text with the outcome: the HTTP status and elapsed milliseconds on any
 * response, or the exception on a network failure. Any status counts as a response, so a 500 still
 * shows the connection-normal message.
 */
package com.solvilix.core.apm.network.detect

import android.os.Bundle
import android.os.SystemClock
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solvilix.base.http.SBClient
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/**
 * 网络检测：请求 API 服务器，显示它是否应答及耗时
 */
class NetworkDetectActivity : AppCompatActivity() {

    private lateinit var resultView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resultView = TextView(this).apply {
            setPadding(48, 48, 48, 48)
            text = "正在检测 ${SBClient.BASE_API_URL} …"
        }
        setContentView(resultView)

        // elapsedRealtime is monotonic, so a wall-clock change during the request cannot skew the
        // duration.
        val start = SystemClock.elapsedRealtime()
        SBClient.getInstance(this).client.callFactory()
            .newCall(Request.Builder().url(SBClient.BASE_API_URL).build())
            .enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // Only the status code is used, so the body is closed at once; the code stays
                    // readable afterwards.
                    response.close()
                    show("API 服务器连接正常（HTTP ${response.code}，${SystemClock.elapsedRealtime() - start} 毫秒）")
                }

                override fun onFailure(call: Call, e: IOException) {
                    show("无法连接 API 服务器：$e")
                }
            })
    }

    private fun show(result: String) {
        // OkHttp runs enqueue callbacks on a background thread, so the view is updated on the UI
        // thread.
        runOnUiThread { resultView.text = result }
    }
}
