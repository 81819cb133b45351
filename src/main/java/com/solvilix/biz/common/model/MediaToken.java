package com.solvilix.biz.common.model;

import com.solvilix.biz.common.BaseModel;

/**
 * An upload slot: the object storage endpoint, bucket and key, short-lived credentials, and the callback the
 * storage calls once the file is in (its answer is the upload's answer).
 */
public class MediaToken extends BaseModel {
    public String endpoint;
    public String bucket;
    public String objectKey;
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String callbackUrl;
    public String callbackBody;
}
