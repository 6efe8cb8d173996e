package com.baidu.hx.report2;

import org.json.JSONObject;

public class ReportRequest {

    public boolean testMode;
    public boolean printLog;
    public JSONObject publishInfo;
    public int mediaId;
    public int adId;

    public ReportRequest(boolean testMode, boolean printLog, JSONObject publishInfo, int mediaId, int adId) {
        this.testMode = testMode;
        this.printLog = printLog;
        this.publishInfo = publishInfo;
        this.mediaId = mediaId;
        this.adId = adId;
    }

    public int getAdId() {
        return adId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public JSONObject getPublishInfo() {
        return publishInfo;
    }

    public boolean isPrintLog() {
        return printLog;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public static class Builder {
        public boolean testMode;
        public boolean printLog;
        public JSONObject publishInfo;
        public int mediaId;
        public int adId;

        public Builder enableTestMode() {
            this.testMode = true;
            return this;
        }

        public Builder enablePrintLog() {
            this.printLog = true;
            return this;
        }

        public Builder setMediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setPublishInfo(JSONObject publishInfo) {
            this.publishInfo = publishInfo;
            return this;
        }

        public Builder setAdId(int adId) {
            this.adId = adId;
            return this;
        }

        public ReportRequest build() {
            return new ReportRequest(this.testMode, this.printLog, this.publishInfo, this.mediaId, this.adId);
        }
    }
}
