/*
 * Uploads one local file to object storage using the endpoint, bucket, key and temporary
 * credentials in a MediaToken, and asks the storage to call the token's callback afterwards.
 */
package com.solvilix.biz.common.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.solvilix.biz.common.model.MediaToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads to object storage with a {@link MediaToken}.
 */
public final class AliYunClientUtil {

    private AliYunClientUtil() {
    }

    /** Uploads the file now (call off the main thread); the result carries the callback's answer. */
    public static PutObjectResult uploadFile(Context context, MediaToken token, String filePath)
            throws ClientException, ServiceException {
        // A new client is made for each upload and bound to the application context, so it holds
        // no activity; its credentials are the token's three STS values.
        OSSClient client = new OSSClient(context.getApplicationContext(), token.endpoint,
                new OSSStsTokenCredentialProvider(token.accessKeyId, token.accessKeySecret, token.securityToken));
        PutObjectRequest request = new PutObjectRequest(token.bucket, token.objectKey, filePath);
        // Once the object is stored, the storage posts callbackBody to callbackUrl as JSON, and
        // that reply comes back in the PutObjectResult.
        Map<String, String> callback = new HashMap<>();
        callback.put("callbackUrl", token.callbackUrl);
        callback.put("callbackBody", token.callbackBody);
        callback.put("callbackBodyType", "application/json");
        request.setCallbackParam(callback);
        // This call blocks until the upload and callback finish, or it throws ClientException or
        // ServiceException.
        return client.putObject(request);
    }
}
