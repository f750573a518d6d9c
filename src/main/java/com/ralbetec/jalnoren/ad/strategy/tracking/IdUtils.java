package com.ralbetec.jalnoren.ad.strategy.tracking;

import java.util.UUID;

/**
 * Builds a random id: a UUID with its dashes removed, 32 characters.
 */
public class IdUtils {
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
