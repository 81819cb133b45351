package logupload

import android.content.Context
import com.solvilix.base.http.SBClient
import logging.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import rx.Observable

/**
 * Uploads the app's log file to the media server for a feedback report.
 */
object LogUploader {

    private interface MediaApi {
        @POST("/media/files")
        fun upload(@Body file: RequestBody): Observable<Media>
    }

    private class Media(val mediaKey: String)

    /** Emits the uploaded log's media key, or null when there is no log or the upload fails. */
    @JvmStatic
    fun uploadLog(context: Context): Observable<String?> {
        Logger.flush(true)
        val file = Logger.getLogFile()
        if (file == null || !file.exists()) {
            return Observable.just(null)
        }
        return SBClient.getInstance(context).client.create(MediaApi::class.java)
            .upload(file.asRequestBody("text/plain".toMediaType()))
            .map<String?> { it.mediaKey }
            .onErrorReturn { null }
    }
}
