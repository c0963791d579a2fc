/*
 * Holds the fields printed with each event report; the constructor ignores its context and sets a
 * random UUID request id, which refreshRequestId replaces.
 */
package com.aliyun.clientinforeport;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the log service's public parameters: the fields every event report carries,
 * with a request id made at construction and again by refreshRequestId.
 */
public class AlivcEventPublicParam {

    public enum VideoType {
        vod
    }

    private String module;
    private String subModule;
    private String product;
    private String logStore;
    private String appVersion;
    private String businessId;
    private VideoType videoType;
    private String requestId;

    public AlivcEventPublicParam(Context context) {
        refreshRequestId();
    }

    public void refreshRequestId() {
        requestId = UUID.randomUUID().toString();
    }

    public String getRequestId() {
        return requestId;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setSubModule(String subModule) {
        this.subModule = subModule;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setLogStore(String logStore) {
        this.logStore = logStore;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    @Override
    public String toString() {
        return "ri=" + requestId + " md=" + module + " sm=" + subModule + " pd=" + product
                + " ls=" + logStore + " av=" + appVersion + " bi=" + businessId + " vt=" + videoType;
    }
}
