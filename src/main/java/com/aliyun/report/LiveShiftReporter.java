/*
 * Reports live-shift events through AlivcEventReporter: code 1003 when a stream loads, with the
 * play URL and a liveshift flag, and code 1004 with the result. Each boolean is sent as "1" or
 * "0".
 */
package com.aliyun.report;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * @文件描述: liveshift事件上报
 */

public class LiveShiftReporter
{
    /***
     * 上报liveshift时移直播加载
     * @param playUrl 播放地址
     * @param isLiveShift 是否liveshift
     */
    public static void reportLiveShift(AlivcEventPublicParam param ,String playUrl,boolean isLiveShift){

        Map<String, String> liveShiftParams = new HashMap<String, String>();
        // The URL is stored as given; HashMap accepts null values, so a null playUrl is passed on
        // rather than failing here.
        liveShiftParams.put("it", playUrl);//播放地址
        liveShiftParams.put("liveshift", isLiveShift ? "1" : "0");
        AlivcEventReporter.report(param, 1003, liveShiftParams);
    }

    /***
     * 上报liveshift时移直播结果
     * @param isSucess 是否成功
     */
    public static void reportResult(AlivcEventPublicParam param ,boolean isSucess){

        Map<String, String> resultParams = new HashMap<String, String>();
        resultParams.put("suc",isSucess ? "1" : "0");
        AlivcEventReporter.report(param, 1004, resultParams);
    }


}
