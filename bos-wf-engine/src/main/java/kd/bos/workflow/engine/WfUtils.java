/*
 * Shared workflow helpers: empty checks for strings, collections and maps, id normalization,
 * business object loading, switching the request user, stack-trace text and operation logging,
 * plus the DB route the workflow tables use.
 */
package kd.bos.workflow.engine;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.log.LogServiceHelper;

/**
 * 工作流工具
 */
public class WfUtils {

    public static final DBRoute WFS = DBRoute.workflow;

    public static boolean isEmpty(String value) {
        // Text made only of whitespace also counts as empty.
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        // Gives the same result as isNotEmptyForMap.
        return !isEmptyForMap(map);
    }

    public static boolean isEmptyForCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyForMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmptyForMap(Map<?, ?> map) {
        return !isEmptyForMap(map);
    }

    public static Date now() {
        return new Date();
    }

    /**
     * id统一为Long
     */
    public static Object normalizeId(Object id) {
        // Parses the text form, so 1024 and "1024" both give 1024L, while a non-numeric id such as
        // "A-17" throws NumberFormatException.
        return id == null ? null : Long.valueOf(id.toString());
    }

    public static DynamicObject findBusinessObject(String businessKey, String entityNumber) {
        return BusinessDataServiceHelper.loadSingle(businessKey, entityNumber);
    }

    /**
     * 以该用户的身份继续执行作业
     */
    public static void restoreRequestContext(String configuration, String userId) {
        // Only the user id of the current RequestContext is set.
        RequestContext.get().setUserId(userId);
    }

    public static String getExceptionStacktrace(Throwable e) {
        StringWriter writer = new StringWriter();
        // Captures the full printed trace, including its causes, as one string.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * 记录平台操作日志
     */
    public static void addLog(String entityNumber, String operationName, String description) {
        LogServiceHelper.addLog(entityNumber, operationName, description);
    }
}
