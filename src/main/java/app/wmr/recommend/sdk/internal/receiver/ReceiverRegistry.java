/*
 * Process-wide registry of dynamically registered broadcast receivers, grouped under string keys
 * in one HashMap. The nested Holder creates the single instance on first access.
 */
package app.wmr.recommend.sdk.internal.receiver;

import android.content.BroadcastReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录动态注册的广播接收器，退出时据此注销
 */
public class ReceiverRegistry {
    public final Map<String, List<BroadcastReceiver>> receiverMap = new HashMap<>();

    public static class Holder {
        public static final ReceiverRegistry INSTANCE = new ReceiverRegistry();
    }
}
