/*
 * Keeps the default text, resource id and system type of an enum item and resolves them through
 * ResManager. Nothing is cached: each toLocaleString call asks ResManager again.
 */
package kd.bos.workflow.engine;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举项的多语言名称
 */
public class MultiLangEnumBridge {

    private final String description;
    private final String resourceID;
    private final String systemType;

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    public ILocaleString toLocaleString() {
        return ResManager.getLocaleString(description, resourceID, systemType);
    }
}
