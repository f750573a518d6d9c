/*
 * Exposes one public static field of its own type and nothing else.
 */
package app.recommend.blacklist;

public class MarketCallbackHolder {
    public static MarketCallbackHolder instance;
}
