/*
 * Variable access that ExpressionCalculatorUtil uses as its last lookup source.
 */
package kd.bos.workflow.engine.delegate;

/**
 * 变量作用域
 */
public interface VariableScope {

    void setTransientVariable(String name, Object value);

    Object getVariable(String name);
}
