package com.ralbetec.jalnoren.ad.strategy.server.base;

/**
 * Turns a server or network failure into the text handed to the config callbacks.
 */
public class ErrorFactory {
    public static String create(int code, String msg) {
        return code + ":" + msg;
    }
}
