/*
 * Exercises the workflow devops service and prints the relevant table after each step. It records
 * behavior counts for the current minute three ways, opens the schedule card and the
 * process-not-exist router's forms, and fetches indicators by minute and day ranges. It then walks
 * the MQ schedule check, the process-not-exist log and notice, and the repair of an instance in
 * system error. The notice loads bill er_bill 31, which EngineExample seeds and Example.main runs
 * first. The poJo built for the router is reused for the log and the notice.
 */
package kd.bos.example;

import static kd.bos.example.BecExample.form;
import static kd.bos.example.EngineExample.seed;

import java.util.Arrays;
import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;

import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.workflow.devopos.ProcessNotExistPoJo;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.entity.BehaviorCollectorEntity;
import kd.bos.workflow.devops.router.ProcessNotExistRouter;
import kd.bos.workflow.devops.statisticalanalysis.DataCaptureFactory;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BecInstanceDailyCapture;
import kd.bos.workflow.devops.util.DevopsUtils;
import kd.bos.workflow.engine.impl.WorkflowDevopsServiceImpl;

/**
 * Devops jobs: collects counts, shows the schedule card, navigates, fetches and calls the service.
 */
public class DevopsExample {

    static void run() {
        System.out.println("== Devops");
        WorkflowDevopsServiceImpl service = new WorkflowDevopsServiceImpl();
        Date now = new Date();
        // The minute stamp is yyyyMMddHHmm, so at 09:05 it ends in 0905. All three collections use
        // it as dimension value, so send is fed 5 then 1 and consumer 2 then 1 before the query
        // prints them.
        String minute = DateFormatUtils.format(now, "yyyyMMddHHmm");
        service.exceutionDataCollection(indicator("asyncMessageMinutelySend", minute, 5));
        service.batchExceutionDataCollection(Arrays.asList(indicator("asyncMessageMinutelyConsumer", minute, 2),
                indicator("asyncMessageMinutelySend", minute, 1)));
        service.exceutionDataCollectionFromEntity(new BehaviorCollectorEntity("asyncMessageMinutelyConsumer", minute, 1));
        System.out.println("collected: " + QueryServiceHelper.query("wf_behaviorcollector", "number,dimvalue,count", null));

        FormView home = new FormView(form(new FormShowParameter(), "bos_portal"), null);
        System.out.println("Schedule card (ScheduleCardPlugin):");
        FormView card = new FormView(form(new FormShowParameter(), "wf_schedulecard"), home).open();
        card.click("btndetail");

        System.out.println("ProcessNotExistRouter:");
        // An empty anonymous plugin exists only to carry a view, so the router gets a plugin whose
        // view is the wf_processnotexist form.
        AbstractFormPlugin plugin = new AbstractFormPlugin() {
        };
        plugin.setView(new FormView(form(new FormShowParameter(), "wf_processnotexist"), home));
        ProcessNotExistPoJo poJo = new ProcessNotExistPoJo();
        poJo.setEntityNumber("er_bill");
        poJo.setBusinessKey("31");
        new ProcessNotExistRouter(plugin).showBillForm(poJo);
        // The dead letter id is set only after showBillForm, so the bill form call sees the poJo
        // without it.
        poJo.setDeadLetterId(41L);
        new ProcessNotExistRouter(plugin).showErrorAddressFrom(poJo);

        // The fetch range is from-to in yyyyMMddHHmm, starting 10 * 60 * 1000 = 600000 ms, ten
        // minutes, before now, so it covers the minute collected above.
        String from = DateFormatUtils.format(new Date(now.getTime() - 10 * 60 * 1000L), "yyyyMMddHHmm");
        System.out.println("fetch asyncMessageMinutelySend " + from + "-" + minute + ": "
                + DevopsUtils.getWorkflowDevopsService().fetchIndicatorInfo("asyncMessageMinutelySend", from + "-" + minute));
        // The daily capture gets no dimension value, only a createDate special property for now;
        // the fetch below asks for the range today-today in yyyyMMdd.
        IndicatorInfo created = indicator(BecInstanceDailyCapture.NUMBER, null, 4);
        created.putSpecialProperty("createDate", DateFormatUtils.format(now, "yyyy-MM-dd HH:mm:ss"));
        ((BecInstanceDailyCapture) DataCaptureFactory.getCapturesMap().get(BecInstanceDailyCapture.NUMBER)).capture(created);
        String day = DateFormatUtils.format(now, "yyyyMMdd");
        System.out.println("fetch becInstanceDaily " + day + "-" + day + ": "
                + DevopsUtils.getWorkflowDevopsService().fetchIndicatorInfo(BecInstanceDailyCapture.NUMBER, day + "-" + day));
        // An enabled audit flow definition is seeded just before the effectiveCustomer fetch,
        // which is called with a null range.
        seed("wf_procdef", "id", 61L, "key", "leave", "type", "AuditFlow", "enable", "enable");
        System.out.println("fetch effectiveCustomer: " + DevopsUtils.getWorkflowDevopsService().fetchIndicatorInfo("effectiveCustomer", null));

        service.registToScheduleCheck(false, "mq timeout");
        // get(0) needs registToScheduleCheck above to have left at least one wf_schedulemqmanage
        // row, or it throws.
        Long checkId = QueryServiceHelper.query("wf_schedulemqmanage", "id", null).get(0).getLong("id");
        // The check gets a retry state, error code and info and is printed. It is then finished
        // and printed again, so the two outputs show the state change.
        service.updateMsgJobToMqData(checkId, "retry", "MQ01", "mq timeout, retried");
        System.out.println("schedule mq check: " + QueryServiceHelper.query("wf_schedulemqmanage", "state,errorcode,errorinfo_tag", null));
        service.finishTestingMsgJobToMq(checkId);
        System.out.println("after finish: " + QueryServiceHelper.query("wf_schedulemqmanage", "state", null));

        // bd_material is listed as excepted, so the two calls print needLogProcessNotExist for an
        // entity with an exception row and one without.
        seed("wf_notinprocess_excepted", "id", 71L, "entitynumber", "bd_material");
        System.out.println("needLogProcessNotExist er_bill: " + service.needLogProcessNotExist("er_bill")
                + ", bd_material: " + service.needLogProcessNotExist("bd_material"));
        service.logProcessNotExist(poJo);
        System.out.println("process-not-exist log: " + QueryServiceHelper.query("wf_processnotexistlog", "entitynumber,businesskey", null));
        // Returns the id of the notice for bill 31; it is printed next to the alarm send log.
        Long msgId = service.notifySubmitterProcessNotEntered(BusinessDataServiceHelper.loadSingle(31L, "er_bill"), poJo);
        System.out.println("submitter notice " + msgId + ": " + QueryServiceHelper.query("wf_alarmmsgsendlog", "receiverid,content", null));
        // Takes the business key before the entity number, the reverse of the poJo setters' order,
        // to remove the row logged above.
        service.removeLog("31", "er_bill");
        System.out.println("after removeLog: " + QueryServiceHelper.query("wf_processnotexistlog", "id", null));

        // Execution 81 is seeded in syserror state with processinstanceid equal to its own id, and
        // it is printed after the repair to show its state.
        seed("wf_execution", "id", 81L, "processinstanceid", 81L, "state", "syserror");
        service.repairSysErrorProcessInstance();
        System.out.println("repaired instance: " + QueryServiceHelper.query("wf_execution", "id,state", null));
    }

    /**
     * The dimension value is the minute stamp for minutely indicators and null for the daily one;
     * count is the amount to add.
     */
    static IndicatorInfo indicator(String number, String dimValue, long count) {
        IndicatorInfo info = new IndicatorInfo();
        info.setNumber(number);
        info.setDimValue(dimValue);
        info.setAddCount(count);
        return info;
    }
}
