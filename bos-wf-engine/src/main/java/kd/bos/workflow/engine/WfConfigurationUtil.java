/*
 * Reads the switch on every call; an unset property means on, and any value other than true in any
 * letter case means off.
 */
package kd.bos.workflow.engine;

/**
 * 工作流配置
 */
public class WfConfigurationUtil {

    /**
     * 是否采集运维数据，系统属性wf.devops.datacollected，默认采集
     */
    public static boolean isEnableDevopsDataCollected() {
        return Boolean.parseBoolean(System.getProperty("wf.devops.datacollected", "true"));
    }
}
