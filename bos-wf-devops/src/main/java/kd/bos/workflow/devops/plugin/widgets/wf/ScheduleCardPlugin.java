/*
 * Shows the workflow scheduling service's health on a dashboard card and opens a detailed board
 * when the detail button is clicked. On each refresh, checkState runs four checks in a fixed
 * order: master node, executor machines, middleware, then the job production and consumption
 * indicator. The first failing check returns the error state with its own message. The resulting
 * state and description pick the card's image, tooltip and status label, and any state outside the
 * three named ones shows as normal.
 */
package kd.bos.workflow.devops.plugin.widgets.wf;

import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.schedule.api.ExecutorServerInfo;
import kd.bos.schedule.api.SchCheckResult;
import kd.bos.schedule.next.ClientObservableUtils;
import kd.bos.schedule.server.next.ServerObservableUtils;
import kd.bos.url.UrlService;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.plugin.widgets.AbstractDevopsWidgetsPlugin;
import kd.bos.workflow.devops.util.DevopsUtils;

public class ScheduleCardPlugin extends AbstractDevopsWidgetsPlugin {
    /**
     * Control key that registerListener subscribes to and click compares against, so both must use
     * the same value.
     */
    private static final String BTNDETAIL = "btndetail";

    /**
     * State codes that drive the image and label; checkState's error path sets STATE_ERROR, while
     * jobCosumeState passes the indicator's own value through unchanged.
     */
    private static final String STATE_BUSY = "busy";
    private static final String STATE_BLOCK = "block";
    private static final String STATE_ERROR = "error";

    /**
     * Paths are relative; getImageUrl appends one of them to the domain context URL.
     */
    private static final String IMAGE_NORMAL = "/images/pc/emotion/lcfwy_cg_168_96.png";
    private static final String IMAGE_BUSY = "/images/pc/emotion/lcfwy_fm_168_96.png";
    private static final String IMAGE_BLOCK = "/images/pc/emotion/lcfwy_hm_168_96.png";
    private static final String IMAGE_ERROR = "/images/pc/emotion/lcfwy_yc_168_96.png";

    /**
     * Keys of the map returned by checkState and jobCosumeState, read back in refreshData.
     */
    private static final String STATE = "state";
    private static final String ERRORINFO = "errorinfo";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(BTNDETAIL);
    }

    @Override
    protected void refreshData() {
        // The state picks both the image and the label, while the description only becomes the
        // image tooltip.
        Map<String, String> result = checkState();
        String state = result.get(STATE);
        String desc = result.get(ERRORINFO);
        Image image = this.getControl("imageap");
        image.setUrl(getImageUrl(state));
        image.setTips(desc);

        Label stateValue = this.getControl("labelap1");
        stateValue.setText(getStateName(state));

        this.getView().updateView("imageap");
    }

    private String getStateName(String state) {
        // The default branch covers every value other than block, busy and error, so the card
        // reads as normal unless one of those three codes comes back.
        switch (state) {
            case STATE_BLOCK:
                return ResManager.loadKDString("运行缓慢", "ScheduleCardPlugin_0", "bos-wf-devops", new Object[0]);
            case STATE_BUSY:
                return ResManager.loadKDString("运行繁忙", "ScheduleCardPlugin_1", "bos-wf-devops", new Object[0]);
            case STATE_ERROR:
                return  ResManager.loadKDString("运行异常", "ScheduleCardPlugin_2", "bos-wf-devops", new Object[0]);
            default:
                return ResManager.loadKDString("运行正常", "ScheduleCardPlugin_3", "bos-wf-devops", new Object[0]);
        }
    }

    private String getImageUrl(String state) {
        String url = UrlService.getDomainContextUrl();
        switch (state) {
            case STATE_BLOCK:
                url += IMAGE_BLOCK;
                break;
            case STATE_BUSY:
                url += IMAGE_BUSY;
                break;
            case STATE_ERROR:
                url += IMAGE_ERROR;
                break;
            default:
                url += IMAGE_NORMAL;
        }

        return url;
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // The source is cast to Control so its key can be compared; only the detail button
        // triggers navigation here.
        Control ctl = (Control) evt.getSource();
        String key = ctl.getKey();
        if (BTNDETAIL.equals(key)) {
            showScheduleAndAsyncMessageBoard();
        }
    }

    /**
     * 显示调度和异步消息信息看板界面
     */
    private void showScheduleAndAsyncMessageBoard() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wf_schandasyncmsgsignbord");
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.getOpenStyle().setTargetKey("_submaintab_");
        this.getView().showForm(parameter);
    }

    /**
     * 检查运行状态
     *
     * @return 运行状态及描述信息
     */
    private Map<String, String> checkState() {
        // The checks run cheapest-to-broadest, and each failure returns at once, so a master
        // failure hides any executor or middleware problem.
        Map<String, String> result = new HashMap<>();
        //检查主节点
        if (!checkMaster()) {
            result.put(STATE, STATE_ERROR);
            result.put(ERRORINFO, ResManager.loadKDString("主节点异常", "ScheduleCardPlugin_4", "bos-wf-devops", new Object[0]));
            return result;
        }

        //检查执行节点
        if (!checkExecuteState()) {
            result.put(STATE, STATE_ERROR);
            result.put(ERRORINFO, ResManager.loadKDString("执行机异常", "ScheduleCardPlugin_5", "bos-wf-devops", new Object[0]));
            return result;
        }

        //检查中间件
        if (!checkMiddleWare()) {
            result.put(STATE, STATE_ERROR);
            result.put(ERRORINFO, ResManager.loadKDString("中间件异常", "ScheduleCardPlugin_6", "bos-wf-devops", new Object[0]));
            return result;
        }

        //检查任务消费状态
        return this.jobCosumeState();

    }

    /**
     * Builds the state from the first indicator entry; its dimension value becomes the state code
     * and the description combines the 30-minute produced and consumed job counts with the
     * dimension's display text.
     */
    private Map<String,String> jobCosumeState(){
        Map<String, String> result = new HashMap<>(2);

        List<IndicatorInfo> indicatorInfos = DevopsUtils.getWorkflowDevopsService().fetchIndicatorInfo("scheduleStatae", null);
        // Only the first entry of the returned list is used.
        IndicatorInfo indicatorInfo = indicatorInfos.get(0);

        String state = (String) indicatorInfo.getDimValue();
        String dimName =  indicatorInfo.getDimDisplayValue().toString();

        StringBuilder describe = new StringBuilder();
        // The indicator's "product" and "consume" properties are passed as the format argument for
        // the %s placeholder in each localized line.
        describe.append(ResManager.loadKDString("近30分钟生成job：%s \n", "ScheduleCardPlugin_7", "bos-wf-devops", indicatorInfo.getSpecialProperty("product")));
        describe.append(ResManager.loadKDString("近30分钟消费job：%s \n", "ScheduleCardPlugin_8", "bos-wf-devops", indicatorInfo.getSpecialProperty("consume")));
        describe.append(dimName);

        result.put(STATE,state);
        result.put(ERRORINFO,describe.toString());
        return result;
    }

    private boolean checkMiddleWare() {
        JSONObject jsonObject = ServerObservableUtils.getMiddlewareStatus();

        // A value of -1 marks that component as failed; for mq and redis every other value passes.
        int mqResult = jsonObject.getInteger("mq");
        if (mqResult == -1) {
            return false;
        }

        int redisResult = jsonObject.getInteger("redis");
        if (redisResult == -1) {
            return false;
        }

        SchCheckResult zkResult = ServerObservableUtils.checkZkConnected();
        // A null ZooKeeper result code counts as a failure, not just a non-zero one.
        return zkResult.getCode() != null && zkResult.getCode() == 0;
    }

    /**
     * 检查执行机
     *
     * @return 是否可用（true-可用）
     */
    private boolean checkExecuteState() {
        List<ExecutorServerInfo> executors = ClientObservableUtils.queryExecutorServerStatus();
        int success = 0;
        int fail = 0;
        // An executor with a positive start time counts as running; zero or negative counts as
        // failed.
        for (ExecutorServerInfo executor : executors) {
            if (executor.getStartTime() > 0L) {
                success++;
            } else {
                fail++;
            }
        }

        // Fails only when no executor is running and at least one failed, e.g. 0 running and 3
        // failed returns false; 1 running and 5 failed, or an empty list, returns true.
        if (success == 0 && fail > 0) {
            return false;
        }
        return true;
    }

    /**
     * 检查主节点
     *
     * @return 是否可用（true-可用）
     */
    private boolean checkMaster() {
        Map<String, Object> serverInfo = ServerObservableUtils.getMasterServerInfo();
        // The master's "isStarted" value is compared as text, so any value other than "false"
        // passes, and the schedule service must also report started.
        return !"false".equals(serverInfo.get("isStarted").toString()) && ServerObservableUtils.isScheduleServiceStarted();
    }


}
