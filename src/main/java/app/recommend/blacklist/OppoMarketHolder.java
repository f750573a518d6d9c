/*
 * Declares only a public static field that can hold an instance of this type.
 */
package app.recommend.blacklist;

public class OppoMarketHolder {
    public static OppoMarketHolder instance;
}
