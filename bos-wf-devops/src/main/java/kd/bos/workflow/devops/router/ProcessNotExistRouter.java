/*
 * Opens the forms that a workflow devops page links to, such as a business bill, a dead-letter
 * job, a filtered list, or configuration dialogs, all driven from one form plugin's view. Methods
 * that link to lists or records check for a parent view. With no parent, the target opens as a
 * modal on the plugin's own view. With a parent, it opens as a tab and the parent's pending
 * actions are pushed through this view. Dialog methods attach a CloseCallBack with the caller's
 * key so the plugin is notified on close. An instance from get() has no plugin until setPlugin is
 * called, and every navigation method needs one.
 */
package kd.bos.workflow.devops.router;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.devopos.ProcessNotExistPoJo;
import kd.bos.workflow.devops.vo.AddressProcedureVo;

public class ProcessNotExistRouter {

    /**
     * Every navigation method reads the current and parent views through this plugin and registers
     * callbacks against it.
     */
    private AbstractFormPlugin plugin;

    public ProcessNotExistRouter(AbstractFormPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * 弹出该页面的前一个页面，选中单据进行跳转
     *
     * @param entity 需加载的单据
     */
    public void showBillForm(ProcessNotExistPoJo entity) {
        BillShowParameter billParam = new BillShowParameter();
        billParam.setFormId(entity.getEntityNumber());
        try {
            // Numeric business keys are sent as Long and any other text as the raw string, e.g.
            // "1024" becomes 1024L while "SO-1024" stays a string.
            Long pkId = Long.valueOf(entity.getBusinessKey());
            billParam.setPkId(pkId);
        } catch (NumberFormatException e) {
            billParam.setPkId(entity.getBusinessKey());
        }

        // The tab settings are the default for the parent view; the null-parent branch below
        // overrides them with Modal.
        billParam.getOpenStyle().setShowType(ShowType.NewTabPage);
        billParam.getOpenStyle().setTargetKey("_submaintab_");
        IFormView parentView = this.getPlugin().getView().getParentView();

        if (parentView == null) {
            billParam.getOpenStyle().setShowType(ShowType.Modal);
            this.getPlugin().getView().showForm(billParam);
            return;
        }
        parentView.showForm(billParam);
        // Opening on the parent only queues the action there, so sendFormAction sends the parent's
        // pending actions out with this view's response.
        this.getPlugin().getView().sendFormAction(parentView);
    }

    /**
     * 弹出死信任务对应的报错单子
     *
     * @param poJo 死信的POJO
     */
    public void showErrorAddressFrom(ProcessNotExistPoJo poJo) {
        BaseShowParameter param = new BaseShowParameter();
        param.setFormId("wf_deadletterjob");
        param.setPkId(poJo.getDeadLetterId());

        param.getOpenStyle().setShowType(ShowType.NewTabPage);
        param.getOpenStyle().setTargetKey("_submaintab_");

        IFormView parentView = this.getPlugin().getView().getParentView();

        if (parentView == null) {
            param.getOpenStyle().setShowType(ShowType.Modal);
            this.getPlugin().getView().showForm(param);
            return;
        }

        parentView.showForm(param);
        this.getPlugin().getView().sendFormAction(parentView);
    }

    /**
     * 弹出该页面的前一个页面，选中流程定义列表跳转
     *
     * @param processDefinitionIds 流程定义id
     */
    public void toProcessDefinitionList(List<Long> processDefinitionIds) {
        ListShowParameter param = new ListShowParameter();
        param.setFormId("wf_processtreelist");
        param.setBillFormId("bpm_processmanage");
        // Passes defaultFilter as "false" to the list form, and the id "in" filter below restricts
        // rows to the given definition ids.
        param.setCustomParam("defaultFilter", "false");

        ListFilterParameter filter = new ListFilterParameter();
        filter.setFilter(new QFilter("id", "in", processDefinitionIds));
        param.setListFilterParameter(filter);

        IFormView parentView = this.getPlugin().getView().getParentView();

        if (parentView == null) {
            param.getOpenStyle().setShowType(ShowType.Modal);
            this.getPlugin().getView().showForm(param);
            return;
        }

        // Unlike showBillForm, the list opens from this view as a main-window tab after the
        // parent's actions are sent.
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getPlugin().getView().sendFormAction(parentView);
        this.getPlugin().getView().showForm(param);
    }

    /**
     * 地址修正路径
     *
     * @param billNo 单据编号
     * @param vos    数据
     */
    public void showAddressPath(String entityNumber,String billNo, List<AddressProcedureVo> vos) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("wf_log_addressprocedure");
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        param.setCustomParam("entitynumber", entityNumber);
        param.setCustomParam("billno", billNo);
        // The whole list is serialized to a JSON string under "vo" and always opens from this
        // view, without a parent check.
        param.setCustomParam("vo", SerializationUtils.toJsonString(vos));
        this.getPlugin().getView().showForm(param);
    }

    /**
     * 处理本应流转到该节点的单据
     *
     * @param entity 单据标识
     * @param ids    单据ids
     */
    public void toDesignedProcess(String entity, List<Long> ids, String callback) {
        FormShowParameter param = new FormShowParameter();
        param.setCustomParam("entity", entity);
        // A null id list is replaced with an empty one, so "ids" becomes an empty string; e.g. [1,
        // 2, 3] becomes "1,2,3".
        if (ids == null) {
            ids = new ArrayList<>(0);
        }
        String join = Joiner.on(",").join(ids);
        param.setCustomParam("ids", join);
        param.setFormId("wf_designedprocess");
        param.getOpenStyle().setShowType(ShowType.Modal);

        // The callback key comes from the caller, so closing the dialog returns to the plugin's
        // closed-callback handling under that key.
        param.setCloseCallBack(new CloseCallBack(this.getPlugin(), callback));

        this.getPlugin().getView().showForm(param);
    }

    /**
     * 弹出消息日志列表
     *
     * @param alarmMsgSendLogId 消息日志ID
     */
    public void toAlarmMsgSendLogList(Long alarmMsgSendLogId) {
        ListShowParameter param = new ListShowParameter();
        param.setBillFormId("wf_alarmmsgsendlog");
        ListFilterParameter filter = new ListFilterParameter();
        // Filters on a single id, so the list shows at most the one log record.
        filter.setFilter(new QFilter("id", "=", alarmMsgSendLogId));
        param.setListFilterParameter(filter);

        IFormView parentView = this.getPlugin().getView().getParentView();

        if (parentView == null) {
            param.getOpenStyle().setShowType(ShowType.Modal);
            this.getPlugin().getView().showForm(param);
            return;
        }

        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getPlugin().getView().sendFormAction(parentView);
        this.getPlugin().getView().showForm(param);
    }

    /**
     * 实体操作配置
     *
     * @param entity      当前实体
     * @param callBackKey 回调键
     */
    public void toOperateList(String entity, String callBackKey) {
        FormShowParameter param = new FormShowParameter();
        param.setCustomParam("entity", entity);
        param.setFormId("wf_entityoperate");
        // Like toEntityProcess and toWfEntityObj, the caller's key is what lets the plugin tell
        // which dialog closed.
        CloseCallBack closeCallBack = new CloseCallBack(this.getPlugin(), callBackKey);
        param.setCloseCallBack(closeCallBack);
        param.getOpenStyle().setShowType(ShowType.Modal);
        this.getPlugin().getView().showForm(param);
    }

    /**
     * 实体流程
     *
     * @param entity      当前实体
     * @param callBackKey 回调键
     */
    public void toEntityProcess(String entity, String callBackKey) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("wf_entityprocess");
        param.getOpenStyle().setShowType(ShowType.Modal);
        param.setCustomParam("entity", entity);
        CloseCallBack closeCallBack = new CloseCallBack(this.getPlugin(), callBackKey);
        param.setCloseCallBack(closeCallBack);
        this.getPlugin().getView().showForm(param);
    }

    /**
     * 跳转到工作流实体对象界面，刷新某处
     * @param actionId  刷新点
     */
    public void toWfEntityObj(String actionId){
        FormShowParameter param = new FormShowParameter();
        param.setFormId("wf_entityobj");
        param.getOpenStyle().setShowType(ShowType.Modal);
        CloseCallBack closeCallBack = new CloseCallBack(this.getPlugin(), actionId);
        param.setCloseCallBack(closeCallBack);
        this.getPlugin().getView().showForm(param);
    }

    /**
     * 例外实体
     */
    public void toExceptedEntity() {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("wf_notinprocess_excepted");
        param.getOpenStyle().setShowType(ShowType.Modal);
        this.getPlugin().getView().showForm(param);
    }

    /**
     * 跳转到告警规则
     */
    public void toAlarmRule() {
        ListShowParameter param = new ListShowParameter();
        param.setBillFormId("wf_alarmrule");

        IFormView parentView = this.getPlugin().getView().getParentView();

        if (parentView == null) {
            param.getOpenStyle().setShowType(ShowType.Modal);
            this.getPlugin().getView().showForm(param);
            return;
        }

        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getPlugin().getView().sendFormAction(parentView);
        this.getPlugin().getView().showForm(param);
    }

    /**
     * Returned as IFormPlugin, which is enough for the getView calls and for building
     * CloseCallBack instances.
     */
    public IFormPlugin getPlugin() {
        return plugin;
    }

    /**
     * Returns this so it can be chained after get(), e.g.
     * ProcessNotExistRouter.get().setPlugin(plugin).toAlarmRule().
     */
    public ProcessNotExistRouter setPlugin(AbstractFormPlugin plugin) {
        this.plugin = plugin;
        return this;
    }

    /**
     * Each call returns a new instance whose plugin is null, so setPlugin must come before any
     * navigation method.
     */
    public static ProcessNotExistRouter get() {
        return new ProcessNotExistRouter();
    }

    private ProcessNotExistRouter() {
    }
}
