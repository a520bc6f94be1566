/*
 * Holds fixed constants: two domain names, a numeric domain id and a message code.
 */
package com.dortatra.ablecloud;

public class Config {
    public static final String MAJORDOAMIN = "hongyun";
    public static final String SUBDOMAIN = "smartboxdemo";
    public static final long MAJORDOMAINID = 4592L;

    public static final int LIGHT_MSGCODE = 68;
}
