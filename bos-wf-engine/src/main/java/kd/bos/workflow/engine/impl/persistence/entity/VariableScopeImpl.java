/*
 * Looks up variables for entities that carry a JSON "variables" field. An in-memory layer of
 * transient variables is checked first and is never saved.
 */
package kd.bos.workflow.engine.impl.persistence.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.workflow.engine.delegate.VariableScope;

/**
 * 实体的变量：瞬时变量优先，其次是保存在variables属性中的变量（JSON）
 */
public abstract class VariableScopeImpl extends EntityImpl implements VariableScope {

    private final Map<String, Object> transientVariables = new HashMap<>();

    protected VariableScopeImpl(DynamicObject dynamicObject) {
        super(dynamicObject);
    }

    @Override
    public void setTransientVariable(String name, Object value) {
        transientVariables.put(name, value);
    }

    @Override
    public Object getVariable(String name) {
        // Uses containsKey rather than a null check, so a transient variable set to null still
        // hides the stored value.
        if (transientVariables.containsKey(name)) {
            return transientVariables.get(name);
        }
        String variables = dynamicObject.getString("variables");
        // Parses the whole JSON on every call. For example, variables {"biztraceno":"T-1"} gives
        // "T-1" for biztraceno and null for any missing name.
        return variables == null ? null : SerializationUtils.fromJsonString(variables, Map.class).get(name);
    }
}
