package media;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.model.MediaToken;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The API's media calls.
 */
public interface MediaApi {

    static MediaApi getInstance(Context context) {
        return SBClient.getInstance(context).getClient().create(MediaApi.class);
    }

    /** Where and with which credentials to upload one file of the type (e.g. "aac") for the media code. */
    @GET("media/token")
    Observable<MediaToken> fetchMediaToken(@Query("media_code") String mediaCode, @Query("type") String type);
}
