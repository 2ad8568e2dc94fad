/*
 * Drops one group's key from the distributed bec_event region; other groups' cached entries stay,
 * so only that group reloads.
 */
package kd.bos.bec.engine.cache;

import kd.bos.cache.DistributeSessionlessCache;

/**
 * 事件中心缓存：按事件分组缓存事件
 */
public class EvtCacheHelper {

    public static final String REGION = "bec_event";

    /**
     * 删除分组的缓存事件，下次读取时重新加载
     */
    public static void removeCacheEvent(String group) {
        DistributeSessionlessCache.region(REGION).remove(group);
    }
}
