/*
 * Runs IN-list deletes on the workflow route in batches, so a large list becomes several
 * statements.
 */
package kd.bos.workflow.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 工作流数据库工具
 */
public class WfDBUtils {

    private static Log logger = LogFactory.getLog(WfDBUtils.class);

    /**
     * 分批执行带一个“(?)”的in删除，每批把“(?)”展开为该批的占位符；logResult时记录删除行数
     */
    public static int executeBatchDeleteByIn(String sql, List<Object> params, int batchSize, boolean logResult) {
        int count = 0;
        for (int from = 0; from < params.size(); from += batchSize) {
            List<Object> batch = new ArrayList<>(params.subList(from, Math.min(from + batchSize, params.size())));
            // Every literal "(?)" is expanded: with 5 params and batchSize 2, the batches hold 2,
            // 2 and 1 values and give "(?,?)", "(?,?)" and "(?)".
            String batchSql = sql.replace("(?)", "(" + String.join(",", Collections.nCopies(batch.size(), "?")) + ")");
            // Affected counts from all batches are summed, and an empty list runs nothing and
            // returns 0.
            count += DB.update(WfUtils.WFS, batchSql, batch);
        }
        if (logResult) {
            logger.info(String.format("executeBatchDeleteByIn: %s rows deleted.", count));
        }
        return count;
    }
}
