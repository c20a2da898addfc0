/*
 * Makes a random UUID string of 32 hex digits, dashes removed.
 */
package com.dalreno.idphoto.utils;

import java.util.UUID;

public class UUIDUtils {
    public static String gen() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
