package com.baidu.hx.report2;

import org.json.JSONObject;

public class ReportRequest {

    public boolean immediate;
    public boolean encrypted;
    public JSONObject payload;
    public int sendCount;
    public int interval;

    public ReportRequest(boolean immediate, boolean encrypted, JSONObject payload, int sendCount, int interval) {
        this.immediate = immediate;
        this.encrypted = encrypted;
        this.payload = payload;
        this.sendCount = sendCount;
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    public int getSendCount() {
        return sendCount;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isImmediate() {
        return immediate;
    }

    public static class Builder {
        public boolean immediate;
        public boolean encrypted;
        public JSONObject payload;
        public int sendCount;
        public int interval;

        public Builder enableImmediate() {
            this.immediate = true;
            return this;
        }

        public Builder enableEncrypted() {
            this.encrypted = true;
            return this;
        }

        public Builder setSendCount(int count) {
            this.sendCount = count;
            return this;
        }

        public Builder setPayload(JSONObject payload) {
            this.payload = payload;
            return this;
        }

        public Builder setInterval(int timeMillSec) {
            this.interval = timeMillSec;
            return this;
        }

        public ReportRequest build() {
            return new ReportRequest(this.immediate, this.encrypted, this.payload, this.sendCount, this.interval);
        }
    }
}
