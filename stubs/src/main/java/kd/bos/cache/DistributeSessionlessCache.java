// Stand-in for the platform: the platform's shared key-value cache (Redis), one map per region.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributeSessionlessCache {
    /**
     * Kept only in this JVM's memory, unlike the platform's cache, which servers share through
     * Redis.
     */
    private static final Map<String, DistributeSessionlessCache> REGIONS = new ConcurrentHashMap<>();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static DistributeSessionlessCache region(String region) {
        return REGIONS.computeIfAbsent(region, r -> new DistributeSessionlessCache());
    }

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }
}
