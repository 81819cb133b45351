/*
 * Parsed JSON answer of the upload callback; the stored file's address is at data.url.
 */
package com.solvilix.biz.common.model;

import com.solvilix.biz.common.BaseModel;

/**
 * The upload callback's answer: {"data":{"url":…}}.
 */
public class AliYunOSS extends BaseModel {
    public Data data;

    public static class Data extends BaseModel {
        public String url;
    }
}
