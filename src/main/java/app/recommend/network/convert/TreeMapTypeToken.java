/*
 * Captures TreeMap<String, String> as a Gson type, so parsed JSON objects keep their keys in
 * sorted order.
 */
package app.recommend.network.convert;

import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

public class TreeMapTypeToken extends TypeToken<TreeMap<String, String>> {
}
