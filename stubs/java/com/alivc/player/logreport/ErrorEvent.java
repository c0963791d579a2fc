/*
 * Maps an error's four fields to fixed string keys and reports them as event 4001.
 */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the renderer's error report: hands the error to the event reporter.
 */
public class ErrorEvent {
    private static final int EVENT_ID = 4001;

    public static class ErrorEventArgs {
        public int error_code;
        public String error_msg;
        public long videoTimeStampMs;
        public String servier_requestID;
    }

    public static void sendEvent(ErrorEventArgs args, AlivcEventPublicParam param) {
        Map<String, String> map = new HashMap<>();
        map.put("error_code", String.valueOf(args.error_code));
        map.put("error_msg", args.error_msg);
        map.put("vt", String.valueOf(args.videoTimeStampMs));
        map.put("cdn_request_id", args.servier_requestID);
        AlivcEventReporter.report(param, EVENT_ID, map);
    }
}
