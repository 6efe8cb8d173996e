package com.baidu.hx.report2;

public class ReportUrls {

    public static boolean testMode = false;
    public static boolean initialized = false;
    public static String baseUrl = "https://bigdata.example";
    public static String ipUrl = "https://www.taobao.com/help/getip.php";

    public static String getConfigUrl() {
        return ReportUrls.baseUrl + "/api/v1/config";
    }

    public static String getIpUrl() {
        return ReportUrls.ipUrl;
    }

    public static String getReportUrl() {
        return ReportUrls.initialized
                ? ReportUrls.baseUrl + "/api/v3/report/de"
                : ReportUrls.baseUrl + "/api/v3/report";
    }
}
