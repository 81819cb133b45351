package com.solvilix.biz.web.handler.audio.baydn;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.renamedgson.Gson;
import com.google.renamedgson.annotations.SerializedName;
import com.solvilix.biz.common.model.AliYunOSS;
import com.solvilix.biz.common.model.MediaToken;
import com.solvilix.biz.common.utils.AliYunClientUtil;

import java.io.File;

import functions.Mapper;

import rx.c_2;

public class BaydnHelper {
    /**
     * Fetches an "aac" media token, uploads the file and reads the URL from the callback body. Any
     * failure or missing URL is emitted as a null value rather than an error, so subscribers must
     * check for null.
     */
    public static c_2<String> uploadAudio(Context context, String mediaCode, File file) {
        return media.MediaApi.getInstance(context)
                .fetchMediaToken(mediaCode, "aac").t(new Mapper<MediaToken, c_2<String>>() {
                            @Override
                            public c_2<String> call(MediaToken token) {
                                try {
                                    String serviceResp = AliYunClientUtil.uploadFile(context, token,
                                            file.getAbsolutePath()).getServerCallbackReturnBody();
                                    AliYunOSS aliYunOSS = new Gson().fromJson(serviceResp, AliYunOSS.class);
                                    if (aliYunOSS != null && aliYunOSS.data != null && aliYunOSS.data.url != null) {
                                        return c_2.w(aliYunOSS.data.url);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                return c_2.w(null);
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
