/*
 * Reports replay outcomes as event 2009 with one field, replay_sucess, set to "1" on success and
 * "0" otherwise.
 */
package com.aliyun.report;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * @文件描述: replay事件上报
 */

public class ReplayReporter {

    /***
     * 上报是否重播
     * @param isSucess 是否成功
     */
    public static void reportReplay(AlivcEventPublicParam param,boolean isSucess){
        AlivcEventReporter.report(param, 2009, buildReplayParams(isSucess));
    }

    /**
     * Builds a new map on every call, so no two reports share a parameter map.
     */
    private static Map<String, String> buildReplayParams(boolean isSucess) {
        Map<String, String> replayParams =  new HashMap<String, String>();
        replayParams.put("replay_sucess",isSucess ? "1" : "0");

        return replayParams;
    }

}
