/*
 * Holds one fixed time zone, Asia/Shanghai, as a shared constant.
 */
package com.dalreno.idphoto;

import java.util.TimeZone;

public class Config {
    public static final TimeZone TIME_ZONE = TimeZone.getTimeZone("Asia/Shanghai");
}
