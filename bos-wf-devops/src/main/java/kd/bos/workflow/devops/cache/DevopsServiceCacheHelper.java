/*
 * Stores the disabled-indicator map as one JSON string under a fixed key in the wf_devops
 * distributed region, and reads it back.
 */
package kd.bos.workflow.devops.cache;

import java.util.Map;

import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * devops服务缓存：禁用的指标
 */
public class DevopsServiceCacheHelper {

    private static final String REGION = "wf_devops";
    private static final String DISABLEINDICTOR = "disableIndictor";

    @SuppressWarnings("unchecked")
    public static Map<String, String> getDisableIndictor() {
        // Returns null when the key is absent, which is distinct from a cached empty map.
        String value = DistributeSessionlessCache.region(REGION).get(DISABLEINDICTOR);
        return value == null ? null : SerializationUtils.fromJsonString(value, Map.class);
    }

    public static void putDisableIndictor(Map<String, String> disableIndictors) {
        DistributeSessionlessCache.region(REGION).put(DISABLEINDICTOR, SerializationUtils.toJsonString(disableIndictors));
    }
}
