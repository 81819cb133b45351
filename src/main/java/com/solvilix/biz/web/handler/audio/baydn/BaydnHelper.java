/*
 * Uploads a recorded audio file and yields its stored URL as an Rx stream. A media token is
 * fetched for the given code with type aac, the file is uploaded with that token inside flatMap,
 * and the server's callback body is parsed as JSON for data.url.
 */
package com.solvilix.biz.web.handler.audio.baydn;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.solvilix.biz.common.model.AliYunOSS;
import com.solvilix.biz.common.model.MediaToken;
import com.solvilix.biz.common.utils.AliYunClientUtil;

import java.io.File;

import rx.functions.Func1;

import rx.Observable;

public class BaydnHelper {
    public static Observable<String> uploadAudio(Context context, String mediaCode, File file) {
        return media.MediaApi.getInstance(context)
                .fetchMediaToken(mediaCode, "aac").flatMap(new Func1<MediaToken, Observable<String>>() {
                            @Override
                            public Observable<String> call(MediaToken token) {
                                // Any failure in the upload or parsing, or a missing data or url
                                // field, is emitted as a null item instead of an error, so
                                // subscribers must check for null; only a failed token fetch
                                // reaches onError.
                                try {
                                    String serviceResp = AliYunClientUtil.uploadFile(context, token,
                                            file.getAbsolutePath()).getServerCallbackReturnBody();
                                    AliYunOSS aliYunOSS = new Gson().fromJson(serviceResp, AliYunOSS.class);
                                    if (aliYunOSS != null && aliYunOSS.data != null && aliYunOSS.data.url != null) {
                                        return Observable.just(aliYunOSS.data.url);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                return Observable.just(null);
                            }
                        }
                );
    }

    @Keep
    public static class BaydnOption {
        @SerializedName("key")
        public String mediaCode;
    }
}
