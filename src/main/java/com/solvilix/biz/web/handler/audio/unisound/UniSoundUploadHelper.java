package com.solvilix.biz.web.handler.audio.unisound;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * Sends a recording to the speech evaluation service with the page's header and body, and emits its result text.
 * The service's URL is the system property wisecards.hivoice.url (runs and tests point it at 127.0.0.1).
 */
public final class UniSoundUploadHelper {

    private static final String URL = System.getProperty("wisecards.hivoice.url", "https://eval.hivoice.example/");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The page's evaluation options: header and body go to the service as they are. */
    public static class UniSoundOption {
        public JsonObject header;
        public JsonObject body;
    }

    private UniSoundUploadHelper() {
    }

    public static Observable<String> upload(Context context, JsonObject header, JsonObject body, File audio) {
        return Observable.fromCallable(() -> {
            HttpUrl url = HttpUrl.get(URL).newBuilder()
                    .addQueryParameter("header", String.valueOf(header))
                    .addQueryParameter("body", String.valueOf(body))
                    .build();
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(audio, MediaType.get("audio/aac"))).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("evaluation failed: HTTP " + response.code());
                }
                return response.body().string();
            }
        });
    }
}
