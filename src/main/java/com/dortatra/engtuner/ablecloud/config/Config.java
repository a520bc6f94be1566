/*
 * Fixed AC cloud settings: main domain, subdomain, main domain id and a light message code.
 */
package com.dortatra.engtuner.ablecloud.config;

/**
 * 有关AC的配置
 */
public class Config {

    /**
     * 应用主域名
     */
    public static final String MAJORDOAMIN = "sampledomain";

    /**
     * 应用子域名
     */
    public static final String SUBDOMAIN = "smartboxdemo";

    /**
     * 应用主域id
     */
    public static final long MAJORDOMAINID = 0L;

    public static final int LIGHT_MSGCODE = 68;
}
