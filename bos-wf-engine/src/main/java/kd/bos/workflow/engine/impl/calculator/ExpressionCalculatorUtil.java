/*
 * Fills {$name} placeholders in message text from, in order, the param map, the bill's properties
 * and the variable scope.
 */
package kd.bos.workflow.engine.impl.calculator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.delegate.VariableScope;

/**
 * 消息内容表达式的解析
 */
public class ExpressionCalculatorUtil {

    /**
     * Group 1 captures the name, which is any run of characters other than a closing brace.
     */
    private static final Pattern VARIABLE = Pattern.compile("\\{\\$([^}]+)\\}");

    /**
     * 把每个{$name}替换为参数中的值，没有时取单据的属性，再没有时取作用域的变量；userFormat时日期按yyyy-MM-dd HH:mm:ss显示
     */
    public static ExpressionParseResult msgContentParser(String expression, DynamicObject object, VariableScope scope,
            Map<String, Object> param, boolean userFormat) {
        Matcher matcher = VARIABLE.matcher(expression);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            Object value;
            // containsKey wins even when the mapped value is null, so such a name renders empty
            // without the bill being checked.
            if (param != null && param.containsKey(name)) {
                value = param.get(name);
            } else if (object != null && object.getDataEntityType().getProperty(name) != null) {
                value = object.get(name);
            } else {
                value = scope == null ? null : scope.getVariable(name);
            }
            if (userFormat && value instanceof Date) {
                value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
            }
            // quoteReplacement keeps any $ and backslash in values literal, and a value found
            // nowhere renders as empty text; for example, "Hi {$user}" with user=Tom gives "Hi
            // Tom".
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        // Copies the text after the last placeholder, so a string with no placeholders comes back
        // unchanged.
        matcher.appendTail(result);
        return new ExpressionParseResult(result.toString());
    }
}
