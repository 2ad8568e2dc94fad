/*
 * Immutable holder for the text that ExpressionCalculatorUtil produces after replacing
 * placeholders.
 */
package kd.bos.workflow.engine.impl.calculator;

/**
 * 表达式解析结果
 */
public class ExpressionParseResult {

    private final String result;

    public ExpressionParseResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
