/*
 * SQL-based captures drop the isNeedQueryTable flag and take display names from the one-argument
 * getDimName, which build reaches with false.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures;

import kd.bos.dataentity.entity.ILocaleString;

/**
 * 由SQL统计的采集
 */
public abstract class AbstractSqlCapture extends AbstractDataCapture {

    @Override
    public ILocaleString getDimName(String type, boolean isNeedQueryTable) {
        return getDimName(type);
    }

    public abstract ILocaleString getDimName(String type);
}
