/*
 * Integration tests for the devops jobs. Each test starts from emptied workflow tables, a cleared
 * disabled-indicator cache and default system properties. It seeds rows through metadata, then
 * drives WorkflowDevopsServiceImpl, the shared internal service, captures from DataCaptureFactory
 * and form views, and checks the stored rows or the rendered text. The tests cover the schedule
 * card, indicator collection and fetching, effective-customer counts, schedule MQ checks,
 * process-not-exist logging and system-error repair.
 */
package kd.bos.workflow.devops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;
import org.junit.Before;
import org.junit.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.workflow.devopos.ProcessNotExistPoJo;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.entity.BehaviorCollectorEntity;
import kd.bos.workflow.devops.router.ProcessNotExistRouter;
import kd.bos.workflow.devops.statisticalanalysis.DataCaptureFactory;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BecAsyncMessageMinuteSendCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BusinessOperationCapture;
import kd.bos.workflow.devops.util.DevopsUtils;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.WorkflowDevopsServiceImpl;

public class DevopsJobsTest {

    /**
     * Capture numbers for the per-minute send and consume counts used throughout.
     */
    private static final String SEND = "asyncMessageMinutelySend";
    private static final String CONSUME = "asyncMessageMinutelyConsumer";
    private final WorkflowDevopsServiceImpl service = new WorkflowDevopsServiceImpl();
    /**
     * The current minute key in yyyyMMddHHmm form, taken when JUnit builds the test instance, so
     * rows under it fall inside the 30-minute window of the schedule state.
     */
    private final String minute = DateFormatUtils.format(new Date(), "yyyyMMddHHmm");

    @Before
    public void clean() {
        // Every table the tests write to is emptied before each test, so counts and row orders
        // start from nothing.
        for (String table : new String[]{"t_wf_behaviorcollector", "t_wf_devopsindicator", "t_wf_schedulemqmanage", "t_wf_processnotexistlog",
                "t_wf_notinprocess_excepted", "t_wf_alarmmsgsendlog", "t_wf_procdef", "t_evt_jobrecord", "t_wf_execution"}) {
            DB.update(WfUtils.WFS, "DELETE FROM " + table, new Object[0]);
        }
        // Dropping the cached disabled list makes the next collection reread which indicators are
        // off.
        DistributeSessionlessCache.region("wf_devops").remove("disableIndictor");
        // Clearing these properties restores the defaults; for example, data collection is on when
        // wf.devops.datacollected is unset.
        for (String property : new String[]{"schedule.master.started", "schedule.executors", "schedule.mq", "schedule.zk", "wf.devops.datacollected"}) {
            System.clearProperty(property);
        }
    }

    /**
     * values alternates property names and values, so "id", 1L, "key", "x" sets two fields; an odd
     * length fails on the last index.
     */
    static void seed(String entity, Object... values) {
        DynamicObject object = new DynamicObject(MetadataServiceHelper.getDataEntityType(entity));
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{object});
    }

    /**
     * Only addCount is set, and the service records it as the count for that number and dimension
     * value.
     */
    static IndicatorInfo indicator(String number, String dimValue, long count) {
        IndicatorInfo info = new IndicatorInfo();
        info.setNumber(number);
        info.setDimValue(dimValue);
        info.setAddCount(count);
        return info;
    }

    /**
     * Opens the schedule card without a parent and joins the status label and the image control
     * with " | ", so assertions read the status from the front and the failing part from the end.
     */
    private String card() {
        FormView view = new FormView(form("wf_schedulecard"), null).open();
        return view.getControl("labelap1") + " | " + view.getControl("imageap");
    }

    private static FormShowParameter form(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return parameter;
    }

    @Test
    public void scheduleCardShowsFirstFailureElseConsumeState() {
        // With empty tables and default properties, the card shows its normal text and image.
        assertTrue(card().startsWith("运行正常 | http://localhost:8080/images/pc/emotion/lcfwy_cg_168_96.png"));
        service.exceutionDataCollection(indicator(SEND, minute, 4));
        // With 4 sends in the window and no consumption, the status text must move away from
        // normal.
        assertTrue(card().startsWith("运行缓慢"));
        // 4 produced against 1 consumed is the busy case of ScheduleStateCapture, and both sums
        // must appear in the card text.
        service.exceutionDataCollection(indicator(CONSUME, minute, 1));
        assertTrue(card().contains("近30分钟生成job：4 \n近30分钟消费job：1 \n"));
        assertTrue(card().startsWith("运行繁忙"));
        // These properties are set one after another and never cleared here, so each later
        // assertion shows that the newly failed check outranks the ones already failing: master
        // node over executors over middleware.
        System.setProperty("schedule.zk", "1");
        assertTrue(card().endsWith("中间件异常"));
        System.setProperty("schedule.executors", "0,0");
        assertTrue(card().endsWith("执行机异常"));
        System.setProperty("schedule.master.started", "false");
        // A master failure also changes the front of the card, not only the end.
        assertTrue(card().startsWith("运行异常") && card().endsWith("主节点异常"));
    }

    @Test
    public void detailButtonOpensTheBoard() {
        FormView view = new FormView(form("wf_schedulecard"), null).open();
        // The detail button must open the board form as the first shown form.
        view.click("btndetail");
        assertEquals("wf_schandasyncmsgsignbord", view.shownForms.get(0).getFormId());
    }

    @Test
    public void routerOpensInParentTabElseModal() {
        // The plugin's view has this portal view as its parent, so the router opens forms there
        // while the plugin's own view stays empty.
        FormView parent = new FormView(form("bos_portal"), null);
        AbstractFormPlugin plugin = new AbstractFormPlugin() {
        };
        plugin.setView(new FormView(form("wf_processnotexist"), parent));
        ProcessNotExistPoJo poJo = new ProcessNotExistPoJo();
        poJo.setEntityNumber("er_bill");
        poJo.setBusinessKey("1024");
        new ProcessNotExistRouter(plugin).showBillForm(poJo);
        // A numeric business key reaches the bill form as a Long primary key, 1024L here.
        assertEquals(1024L, ((BaseShowParameter) parent.shownForms.get(0)).getPkId());
        // The error address opens the dead-letter job form in the same parent.
        new ProcessNotExistRouter(plugin).showErrorAddressFrom(poJo);
        assertEquals("wf_deadletterjob", parent.shownForms.get(1).getFormId());
        assertTrue(((FormView) plugin.getView()).shownForms.isEmpty());
        FormView alone = new FormView(form("wf_processnotexist"), null);
        plugin.setView(alone);
        poJo.setBusinessKey("A-17");
        // Here the router comes from get().setPlugin instead of the constructor; with no parent
        // the bill opens modal on the plugin's own view, and the non-numeric key stays a String.
        ProcessNotExistRouter.get().setPlugin(plugin).showBillForm(poJo);
        assertEquals("A-17", ((BaseShowParameter) alone.shownForms.get(0)).getPkId());
        assertEquals(ShowType.Modal, alone.shownForms.get(0).getOpenStyle().getShowType());
    }

    @Test
    public void minuteCapturesFetchRangeOrSingleValue() {
        // The second and fourth entries share a minute key, so their counts add up in one row: 3 +
        // 1 = 4.
        service.batchExceutionDataCollection(Arrays.asList(indicator(SEND, "202601010900", 2), indicator(SEND, "202601010905", 3),
                indicator(SEND, "202601010910", 5), indicator(SEND, "202601010905", 1)));
        // An "a-b" range includes both end keys and returns one row per key in order, here with
        // totals 2 and 4.
        List<IndicatorInfo> range = DevopsUtils.getWorkflowDevopsService().fetchIndicatorInfo(SEND, "202601010900-202601010905");
        assertEquals(Arrays.asList(2L, 4L), Arrays.asList(range.get(0).getTotal(), range.get(1).getTotal()));
        // A single key returns only that minute's row.
        assertEquals(Long.valueOf(5L), DevopsUtils.getWorkflowDevopsService().fetchIndicatorInfo(SEND, "202601010910").get(0).getTotal());

        // The dimension stays null because the capture keys the row by the createDate minute and
        // drops the seconds, so the count of 7 lands under the key ending in 0905.
        IndicatorInfo created = indicator(BecAsyncMessageMinuteSendCapture.NUMBER, null, 7);
        created.putSpecialProperty("createDate", "2026-01-01 09:05:59");
        ((BusinessOperationCapture) DataCaptureFactory.getCapturesMap().get(BecAsyncMessageMinuteSendCapture.NUMBER)).capture(created);
        assertEquals(Long.valueOf(7L), DevopsUtils.getWorkflowDevopsService().fetchIndicatorInfo(BecAsyncMessageMinuteSendCapture.NUMBER,
                "202601010905").get(0).getTotal());
    }

    @Test
    public void dailyCaptureKeysByDayAndSkipsInfoWithoutDate() {
        BusinessOperationCapture daily = (BusinessOperationCapture) DataCaptureFactory.getCapturesMap().get("becInstanceDaily");
        // Two createDates on the same day and one null: the null entry is skipped, so the day row
        // holds 1 + 1 = 2.
        for (String createDate : new String[]{"2026-01-01 08:00:00", "2026-01-01 23:59:59", null}) {
            IndicatorInfo created = indicator("becInstanceDaily", null, 1);
            created.putSpecialProperty("createDate", createDate);
            daily.capture(created);
        }
        // The day range returns a single row because both captured entries share the day key.
        List<IndicatorInfo> days = DevopsUtils.getWorkflowDevopsService().fetchIndicatorInfo("becInstanceDaily", "20260101-20260102");
        assertEquals(1, days.size());
        assertEquals(Long.valueOf(2L), days.get(0).getTotal());
    }

    @Test
    public void effectiveCustomersAreCountedPerModule() {
        // Of these seeds, the AuditFlow definition keyed freeflowtpl is not counted: wf shows 0,
        // while bizflow counts for bpm and the job row counts for bec.
        seed("wf_procdef", "id", 1L, "key", "freeflowtpl", "type", "AuditFlow", "enable", "enable");
        seed("wf_procdef", "id", 2L, "key", "bizflow", "type", "BizFlow", "enable", "enable");
        seed("evt_job", "id", 3L);
        // A null dimension returns every module, in the order wf, bpm, bec.
        List<IndicatorInfo> infos = DevopsUtils.getWorkflowDevopsService().fetchIndicatorInfo("effectiveCustomer", null);
        assertEquals("[effectiveCustomer[wf 工作流有效客户, total=0], effectiveCustomer[bpm 业务流有效客户, total=1], "
                + "effectiveCustomer[bec 事件中心有效客户, total=1]]", infos.toString());
        // An AuditFlow definition with another key raises wf to 1, and the "wf" dimension returns
        // only that module.
        seed("wf_procdef", "id", 4L, "key", "leave", "type", "AuditFlow", "enable", "enable");
        assertEquals(Long.valueOf(1L), DevopsUtils.getWorkflowDevopsService().fetchIndicatorInfo("effectiveCustomer", "wf").get(0).getTotal());
    }

    @Test
    public void collectionSkipsDisabledIndicatorsAndTurnedOffCollection() {
        IndicatorInfo newTransaction = indicator(SEND, minute, 2);
        newTransaction.setNewTranstion(true);
        service.exceutionDataCollection(newTransaction);
        // The indicator marked as a new transaction and the direct entity share a number and a
        // minute, so they end up as one row: 2 + 3 = 5.
        service.exceutionDataCollectionFromEntity(new BehaviorCollectorEntity(SEND, minute, 3));
        // After CONSUME is disabled and the cache is dropped, both the indicator path and the
        // entity path skip it.
        seed("wf_devopsindicator", "id", 1L, "number", CONSUME, "enable", false);
        DistributeSessionlessCache.region("wf_devops").remove("disableIndictor");
        service.exceutionDataCollection(indicator(CONSUME, minute, 1));
        service.exceutionDataCollectionFromEntity(new BehaviorCollectorEntity(CONSUME, minute, 1));
        // The indicator's own number is SEND, but capture stores under the Bec capture's number,
        // which is disabled next, so nothing is stored.
        IndicatorInfo created = indicator(SEND, null, 1);
        created.putSpecialProperty("createDate", "2026-01-01 09:05:59");
        seed("wf_devopsindicator", "id", 2L, "number", BecAsyncMessageMinuteSendCapture.NUMBER, "enable", false);
        DistributeSessionlessCache.region("wf_devops").remove("disableIndictor");
        ((BusinessOperationCapture) DataCaptureFactory.getCapturesMap().get(BecAsyncMessageMinuteSendCapture.NUMBER)).capture(created);
        // With collection switched off, both the batch call and the daily capture store nothing,
        // which leaves the single SEND row of 5.
        System.setProperty("wf.devops.datacollected", "false");
        service.batchExceutionDataCollection(Collections.singletonList(indicator(SEND, minute, 9)));
        ((BusinessOperationCapture) DataCaptureFactory.getCapturesMap().get("becInstanceDaily")).capture(created);
        assertEquals("[{number=asyncMessageMinutelySend, count=5}]", QueryServiceHelper.query("wf_behaviorcollector", "number,count", null).toString());
    }

    @Test
    public void scheduleMqCheckIsRecordedUpdatedAndFinished() {
        // A failed check stores a failure row with its error text, and a successful one adds a
        // success row.
        service.registToScheduleCheck(false, "mq timeout");
        service.registToScheduleCheck(true, null);
        DynamicObject failed = QueryServiceHelper.query("wf_schedulemqmanage", "id,state,errorinfo_tag", null).get(0);
        assertEquals("failure", failed.getString("state"));
        assertEquals("mq timeout", failed.getString("errorinfo_tag"));
        // Update, then finish: the row ends as finished and keeps the MQ01 error code, while the
        // success row is left as it was.
        service.updateMsgJobToMqData(failed.getLong("id"), "retry", "MQ01", "again");
        service.finishTestingMsgJobToMq(failed.getLong("id"));
        assertEquals("[{state=finished, errorcode=MQ01}, {state=success, errorcode=null}]",
                QueryServiceHelper.query("wf_schedulemqmanage", "state,errorcode", null).toString());
    }

    @Test
    public void processNotExistIsLoggedNotifiedAndRemoved() {
        seed("wf_notinprocess_excepted", "id", 1L, "entitynumber", "bd_material");
        // Entities listed in the exception table are not logged.
        assertTrue(service.needLogProcessNotExist("er_bill"));
        assertFalse(service.needLogProcessNotExist("bd_material"));
        ProcessNotExistPoJo poJo = new ProcessNotExistPoJo();
        poJo.setEntityNumber("er_bill");
        poJo.setBusinessKey("31");
        service.logProcessNotExist(poJo);
        // Logging the same bill twice leaves one row.
        service.logProcessNotExist(poJo);
        assertEquals(1, QueryServiceHelper.query("wf_processnotexistlog", "id", null).size());
        DynamicObject bill = QueryServiceHelper.query("wf_processnotexistlog", "id", null).get(0);
        // The returned id is the id of the alarm send-log row, and a null bill returns 0.
        Long id = service.notifySubmitterProcessNotEntered(bill, poJo);
        assertEquals(id, QueryServiceHelper.query("wf_alarmmsgsendlog", "id", null).get(0).get("id"));
        assertEquals(Long.valueOf(0L), service.notifySubmitterProcessNotEntered(null, poJo));
        // Removal matches on both the business key and the entity number.
        service.removeLog("31", "er_bill");
        assertTrue(QueryServiceHelper.query("wf_processnotexistlog", "id", null).isEmpty());
    }

    @Test
    public void sysErrorInstancesAreSetRunning() {
        seed("wf_execution", "id", 1L, "state", "syserror");
        seed("wf_execution", "id", 2L, "state", "suspended");
        // Only rows in syserror become running; suspended rows stay as they are.
        service.repairSysErrorProcessInstance();
        assertEquals("[{state=running}, {state=suspended}]", QueryServiceHelper.query("wf_execution", "state", null).toString());
    }
}
