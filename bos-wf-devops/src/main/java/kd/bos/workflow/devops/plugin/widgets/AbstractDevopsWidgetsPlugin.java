/*
 * Makes every dashboard card reload its content each time the form binds data, by delegating to
 * the subclass's refreshData.
 */
package kd.bos.workflow.devops.plugin.widgets;

import java.util.EventObject;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 运维看板卡片：绑定数据时刷新
 */
public abstract class AbstractDevopsWidgetsPlugin extends AbstractFormPlugin {

    @Override
    public void afterBindData(EventObject e) {
        refreshData();
    }

    protected abstract void refreshData();
}
