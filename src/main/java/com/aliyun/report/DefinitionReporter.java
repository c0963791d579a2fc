/*
 * Sends definition events through AlivcEventReporter with the public parameters the caller
 * supplies. Event 2007 carries no extra fields, while event 2008 carries a string map holding the
 * definitions before and after the switch and the dct value.
 */
package com.aliyun.report;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * @文件描述: Definition事件上报
 */

public class DefinitionReporter {

    /**
     * 上报definition 切换事件(无参数)
     */
    public static void reportDefinitionSwitch(AlivcEventPublicParam param){
        // Passes null rather than an empty map as the extra parameters.
        AlivcEventReporter.report(param, 2007, null);
    }

    /**
     * 上报definition 切换事件,带切换前后的清晰度和耗时
     */
    public static void reportDefinitionChange(AlivcEventPublicParam param, String bDefinition,String aDefinition,long dct){
        AlivcEventReporter.report(param, 2008, buildDefinitionParams(bDefinition,aDefinition,dct));
    }

    /**
     * Each value is concatenated with an empty string, so a null definition is stored as the text
     * "null" and dct as its decimal digits, e.g. 350 becomes "350".
     */
    private static Map<String, String> buildDefinitionParams(String bDefinition,String aDefinition,long dct) {
        Map<String, String> definitionParams =  new HashMap<String, String>();
        definitionParams.put("before_definition",bDefinition+"");
        definitionParams.put("after_definition",aDefinition+"");
        definitionParams.put("dct",dct+"");

        return definitionParams;
    }

}
