package okhttp3;

/**
 * Hands out builders cloned from one shared client, so every API client made from them shares
 * its connection pool and dispatcher. Each instance clones a fresh builder; {@link #getBuilder()}
 * answers the latest one, or null before any instance was made.
 */
public class OkHttpClientByCloned {
    private static final OkHttpClient SHARED = new OkHttpClient();
    private static volatile OkHttpClient.Builder builder;

    public OkHttpClientByCloned() {
        builder = SHARED.newBuilder();
    }

    public static OkHttpClient.Builder getBuilder() {
        return builder;
    }
}
