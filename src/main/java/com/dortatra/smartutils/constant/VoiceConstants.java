/*
 * Error-code constants: no result, no network, data timeout and result timeout, each held as a
 * plain int.
 */
package com.dortatra.smartutils.constant;

public final class VoiceConstants
{
    /**未获取到结果的出错码*/
    public static final int MSP_ERROR_NO_DATA = 10118;
    /**无网络错误码*/
    public static final int MSP_ERROR_NO_NETWORK = 20001;
    /**获取数据超时错误码*/
    public static final int MSP_GET_DATA_TIMEOUT = 20002;
    /**获取结果超时错误码*/
    public static final int MSP_GET_RESULT_TIMEOUT = 10114;
    public VoiceConstants()
    {
    }
}
