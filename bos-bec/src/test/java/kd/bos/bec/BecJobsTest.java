/*
 * Exercises the event-centre job, event and subscription lists end to end. Each test seeds rows,
 * opens views, drives selections, clicks and operations, then asserts on counts, shown forms,
 * notifications, button states, logs and the bec_event cache. clean runs before every test, so
 * seeded ids can repeat across tests. It also plants marker values under three group keys, so a
 * test can see which groups an operation evicts.
 */
package kd.bos.bec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class BecJobsTest {

    /**
     * Portal view used as the top parent, so forms that lists open under it can be found in its
     * shownForms.
     */
    private final FormView home = new FormView(form(new FormShowParameter(), "bos_portal"), null);
    /**
     * Same region name as EvtCacheHelper.REGION, so evictions made by the code under test are
     * visible here.
     */
    private final DistributeSessionlessCache cache = DistributeSessionlessCache.region("bec_event");

    @Before
    public void clean() {
        // Empties each table on the workflow route so counts start from zero.
        for (String table : new String[]{"t_evt_jobrecord", "t_evt_hijobrecord", "t_evt_log", "t_evt_loges", "t_evt_event", "t_evt_subscription"}) {
            DB.update(DBRoute.workflow, "DELETE FROM " + table, new Object[0]);
        }
        cache.put("bd", "x");
        cache.put("wf", "x");
        cache.put("defaultGroup", "x");
    }

    /**
     * values alternate field name and value; an odd count makes values[i + 1] run past the end and
     * throw.
     */
    static void seed(String entity, Object... values) {
        DynamicObject object = new DynamicObject(MetadataServiceHelper.getDataEntityType(entity));
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{object});
    }

    static <T extends FormShowParameter> T form(T parameter, String formId) {
        parameter.setFormId(formId);
        return parameter;
    }

    private ListView list(String formId, FormView parent) {
        return (ListView) new ListView(form(new ListShowParameter(), formId), parent).open();
    }

    /**
     * Opens the entity's single-record form for the id and returns what its model holds as
     * exceptionmessage.
     */
    private Object message(String entity, long id) {
        BaseShowParameter parameter = form(new BaseShowParameter(), entity);
        parameter.setPkId(id);
        FormView view = new FormView(parameter, null).open();
        return view.getModel().getValue("exceptionmessage");
    }

    /**
     * month is a zero-based Calendar index. Clearing milliseconds makes each value exact to the
     * second, so bounds compare precisely.
     */
    private static Date date(int month, int day, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, month, day, 0, 0, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    @Test
    public void jobMessageComesFromLogStoreThenLogThenHistoryThenJob() {
        // Job 1 has both a log-store row and a log row for the same scene, and the store's
        // logdata_tag is expected first; once the store row is deleted, the log content is
        // expected instead.
        seed("evt_hijob", "id", 1L, "processinstanceid", 5L);
        seed("evt_loges", "id", 2L, "jobid", 1L, "scene", "dispatchEventJob", "logdata_tag", "store");
        seed("evt_log", "id", 3L, "jobid", 1L, "scene", "dispatchEventJob", "content", "log");
        assertEquals("store", message("evt_hijob", 1L));
        DB.update(DBRoute.workflow, "DELETE FROM t_evt_loges", new Object[0]);
        assertEquals("log", message("evt_hijob", 1L));
        // Job 4 carries its own exceptionmessage and also a dispatch log row, and its own message
        // is expected.
        seed("evt_hijob", "id", 4L, "processinstanceid", 5L, "processdefinitionid", 9L, "rootjobid", 4L, "exceptionmessage", "history");
        seed("evt_log", "id", 5L, "jobid", 4L, "scene", "dispatchEventJob", "content", "other scene");
        assertEquals("history", message("evt_hijob", 4L));
        seed("evt_job", "id", 6L, "rootjobid", 6L, "exceptionmessage", "job");
        assertEquals("job", message("evt_job", 6L));
    }

    @Test
    public void logListTakesDataParameterAndRefusesLongDateRanges() {
        seed("evt_hijob", "id", 1L, "entitynumber", "a");
        seed("evt_hijob", "id", 2L, "entitynumber", "b");
        ListShowParameter parameter = form(new ListShowParameter(), "evt_job");
        // The data parameter limits the list to entitynumber b, so only one of the two seeded jobs
        // counts.
        parameter.setCustomParam("data", Collections.singletonMap("entitynumber", "b"));
        ListView view = (ListView) new ListView(parameter, home).open();
        assertEquals(1, view.count);
        // The created-date combo is expected to keep only options of up to three months.
        assertEquals("[createdate[P1D, P7D, P1M, P3M]]", view.filterColumns.toString());

        // Bounds on day 15 of month indexes 0 and 3 are exactly three months apart, which is
        // allowed.
        view.setFilters(new QFilter("createdate", ">=", date(0, 15, 0)), new QFilter("createdate", "<=", date(3, 15, 0)));
        view.refresh();
        assertEquals(Collections.emptyList(), view.notifications);
        // Of the two lower bounds, the later one (day 1 of month index 4) is used against the
        // upper bound on day 30 of month index 5, which is within three months.
        view.setFilters(new QFilter("createdate", ">=", date(4, 1, 0)), new QFilter("createdate", ">=", date(0, 1, 0)),
                new QFilter("createdate", "<=", date(5, 30, 0)));
        view.refresh();
        assertEquals(Collections.emptyList(), view.notifications);
        // Strict bounds nested by and() still count. The upper bound is one second past three
        // months, so the list refuses with a notification.
        view.setFilters(new QFilter("createdate", ">", date(0, 15, 0)).and(new QFilter("createdate", "<", date(3, 15, 1))));
        view.refresh();
        assertEquals(Collections.singletonList("操作时间查询范围不能超过三个月。"), view.notifications);
    }

    @Test
    public void logListQueriesTheEntityTheJobStateChoosesAndPages() {
        seed("evt_hijob", "id", 1L);
        seed("evt_job", "id", 2L);
        seed("evt_job", "id", 3L);
        ListView view = list("evt_job", home);
        // jobstate picks which entity is queried. page(1, 1) returns one row while the count
        // covers both live jobs.
        view.setFilters(new QFilter("jobstate", "=", "evt_job"));
        view.page(1, 1);
        assertEquals(2, view.count);
        assertEquals(1, view.rows.size());
        view.setFilters(new QFilter("id", ">", 0).and(new QFilter("jobstate", "=", "evt_hijob")));
        view.page(0, 20);
        assertEquals(1, view.count);
        // Any operator other than equals is rejected: nothing is counted and a notification is
        // added.
        view.setFilters(new QFilter("jobstate", "!=", "evt_job"));
        view.refresh();
        assertEquals(0, view.count);
        assertEquals("事件运行状态必须选择等于一个状态。", view.notifications.get(0));
    }

    @Test
    public void hyperLinkOpensBillInHomeTabElseNonModal() {
        seed("evt_hijob", "id", 1L);
        // The list's parent has home as its own parent, and the job's form, keyed by id 1, is
        // expected among home's shown forms.
        ListView view = list("evt_job", new FormView(form(new FormShowParameter(), "other"), home));
        view.select(1L);
        view.hyperLinkClick();
        assertEquals(1L, ((BaseShowParameter) home.shownForms.get(0)).getPkId());
        // With no parent view at all, the linked form is expected to open non-modal.
        ListView alone = list("evt_job", null);
        alone.select(1L);
        alone.hyperLinkClick();
        assertEquals(ShowType.NonModal, alone.shownForms.get(0).getOpenStyle().getShowType());
    }

    @Test
    public void billButtonOpensExistingBillOnlyForOneRow() {
        // Job 1 points at event 7, which exists; job 2 points at bill 8, which does not, so each
        // later click adds a notification.
        seed("evt_hijob", "id", 1L, "entitynumber", "evt_event", "businesskey", "7");
        seed("evt_job", "id", 2L, "entitynumber", "evt_event", "businesskey", "8");
        seed("evt_event", "id", 7L, "number", "a");
        ListView view = list("evt_job", home);
        view.select(1L);
        view.itemClick("btnbill");
        assertEquals("evt_event", view.shownForms.get(0).getFormId());
        view.select(2L);
        view.itemClick("btnbill");
        view.select(1L, 2L);
        view.itemClick("btnbill");
        assertEquals(Arrays.asList("业务单据不存在。", "请选择一行数据，您当前选择了[2]行。"), view.notifications.subList(1, 3));
    }

    @Test
    public void deleteRemovesSelectedJobsFromBothEntities() {
        seed("evt_hijob", "id", 1L);
        seed("evt_job", "id", 2L);
        seed("evt_job", "id", 3L);
        ListView view = list("evt_job", home);
        // One selected id is a history job and one is a live job. Both are deleted, and the
        // unselected live job 3 remains.
        view.select(1L, 2L);
        view.invokeOperation("delete");
        assertEquals(0, QueryServiceHelper.query("evt_hijob", "id", null).size());
        assertEquals(1, QueryServiceHelper.query("evt_job", "id", null).size());
        assertEquals("删除成功。", view.notifications.get(1));
    }

    @Test
    public void eventListRepairsRefusesPresetDeleteAndDropsGroupCache() {
        seed("evt_event", "id", 1L, "number", "bd.material.save", "ispreinsdata", true, "ismodified", true);
        seed("evt_event", "id", 2L, "number", "audit", "ispreinsdata", true);
        ListView view = list("evt_event", home);
        // Opening the list filled row 2's empty numberview from its number.
        assertEquals("audit", QueryServiceHelper.query("evt_event", "numberview", new QFilter[]{new QFilter("id", "=", 2L)}).get(0).get("numberview"));
        view.select(1L, 2L);
        // Both selected rows are preset, so delete is disabled, and the delete operation leaves
        // both rows.
        assertFalse(view.enabled.get("bardelete"));
        view.invokeOperation("delete");
        assertEquals(2, QueryServiceHelper.query("evt_event", "id", null).size());
        view.select(2L);
        view.invokeOperation("delete");
        assertEquals(1, QueryServiceHelper.query("evt_event", "id", null).size());
        view.select(1L);
        // Disabling event bd.material.save evicts the bd key but leaves defaultGroup, and the last
        // log line names the event.
        view.invokeOperation("disable");
        assertNull(cache.get("bd"));
        assertEquals("x", cache.get("defaultGroup"));
        assertTrue(LogServiceHelper.getLogs().get(LogServiceHelper.getLogs().size() - 1).contains("bd.material.save"));
        view.invokeOperation("refresh");
        assertTrue(view.enabled.get("bardelete"));
    }

    @Test
    public void subscriptionSaveDeleteAndEnableDropGroupCache() {
        // The assertions below expect bd.material.save to evict bd and wf.audit to evict wf, the
        // part before the first dot, while audit, which has no dot, evicts defaultGroup.
        seed("evt_subscription", "id", 1L, "eventnumber", "bd.material.save");
        seed("evt_subscription", "id", 2L, "eventnumber", "wf.audit");
        seed("evt_subscription", "id", 3L, "eventnumber", "audit");
        OperationServiceHelper.executeOperate("save", "evt_subscription",
                BusinessDataServiceHelper.load(new Object[]{1L}, MetadataServiceHelper.getDataEntityType("evt_subscription")), OperateOption.create());
        assertNull(cache.get("bd"));
        ListView view = list("evt_subscription", home);
        view.select(2L, 9L);
        view.itemClick("bardelete");
        view.invokeOperation("delete");
        assertNull(cache.get("wf"));
        view.select(3L);
        view.invokeOperation("enable");
        assertNull(cache.get("defaultGroup"));
    }

    @Test
    public void duplicateNeedsPermissionAndOneRowAndRefreshesOnClose() {
        seed("evt_subscription", "id", 1L, "eventnumber", "wf.audit");
        // User 7 has no grant yet, so the first duplicate is refused. After the grant, the same id
        // selected twice counts as two rows.
        RequestContext.get().setUserId("7");
        ListView view = list("evt_subscription", home);
        view.select(1L);
        view.itemClick("duplicate");
        assertEquals("您没有新增订阅的权限。", view.notifications.get(0));
        PermissionServiceHelper.grant(7L, "evt_subscription", "47156aff000000ac");
        view.select(1L, 1L);
        view.itemClick("duplicate");
        view.select(1L);
        view.itemClick("duplicate");
        assertEquals("请只选择一条要复制的订阅记录。", view.notifications.get(1));
        // The copy form gets the source id as its pkid custom parameter, and closing it clears the
        // list's selection.
        assertEquals(1L, view.shownForms.get(0).getCustomParam("pkid"));
        view.close(view.shownForms.get(0));
        assertTrue(view.getSelectedRows().isEmpty());
    }
}
