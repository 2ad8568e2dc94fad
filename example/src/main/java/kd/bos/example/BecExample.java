/*
 * Drives the event center forms for user 1. It seeds job, log, event and subscription rows, then
 * opens two job detail forms under a portal view. It then works three list views through filters,
 * selections, clicks and operations, printing a header for each section. The bec_event cache
 * region is shared by the event and subscription sections, so its keys are set before each section
 * and printed after it.
 */
package kd.bos.example;

import static kd.bos.example.EngineExample.seed;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import kd.bos.base.BaseShowParameter;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * Event center jobs: opens each form through the stand-in views and does what it offers.
 */
public class BecExample {

    static void run() {
        System.out.println("== Event center");
        RequestContext.get().setUserId("1");
        Date now = new Date();
        // History job 101 and live job 102 belong to the same bill, and log 103 points at 101
        // through jobid; the list section selects rows by these ids.
        seed("evt_hijob", "id", 101L, "processinstanceid", 1L, "entitynumber", "er_bill", "businesskey", "31", "createdate", now);
        seed("evt_job", "id", 102L, "entitynumber", "er_bill", "businesskey", "99", "createdate", now, "rootjobid", 102L,
                "exceptionmessage", "timeout calling service");
        seed("evt_loges", "id", 103L, "jobid", 101L, "scene", "dispatchEventJob", "logdata_tag", "no subscriber for er_bill.audit");
        FormView home = new FormView(form(new FormShowParameter(), "bos_portal"), null);

        System.out.println("Job details (EventJobPlugin):");
        open(new BaseShowParameter(), "evt_hijob", 101L, home);
        open(new BaseShowParameter(), "evt_job", 102L, home);

        System.out.println("Event log list (EventLogListPlugin):");
        ListShowParameter logParameter = form(new ListShowParameter(), "evt_job");
        // Gives the list the entitynumber er_bill, the entity both seeded jobs carry, under the
        // custom param key data.
        logParameter.setCustomParam("data", Collections.singletonMap("entitynumber", "er_bill"));
        ListView logs = (ListView) new ListView(logParameter, home).open();
        // Three filter sets follow, each refreshed: first, live jobs from two months back to now,
        // with both ends inclusive and joined with and into one filter. Second, history jobs from
        // six months back up to but not including now, passed as separate filters. Third, history
        // jobs with no date bound.
        logs.setFilters(new QFilter("jobstate", "=", "evt_job"), new QFilter("createdate", ">=", monthsAgo(2)).and(new QFilter("createdate", "<=", now)));
        logs.refresh();
        logs.setFilters(new QFilter("jobstate", "=", "evt_hijob"), new QFilter("createdate", ">=", monthsAgo(6)), new QFilter("createdate", "<", now));
        logs.refresh();
        logs.setFilters(new QFilter("jobstate", "=", "evt_hijob"));
        logs.refresh();
        logs.select(101L);
        logs.hyperLinkClick();
        logs.itemClick("btnbill");
        logs.select(102L);
        logs.itemClick("btnbill");
        logs.select(101L, 102L);
        logs.invokeOperation("delete");

        System.out.println("Event list (BecEventListPlugin):");
        seed("evt_event", "id", 201L, "number", "bd.material.save", "ispreinsdata", true, "ismodified", true);
        seed("evt_event", "id", 202L, "number", "approve", "numberview", "approve");
        // The region holds one bracketed list per key: bd names bd.material.save and defaultGroup
        // names approve, the numbers of events 201 and 202.
        DistributeSessionlessCache cache = DistributeSessionlessCache.region("bec_event");
        cache.put("bd", "[bd.material.save]");
        cache.put("defaultGroup", "[approve]");
        ListView events = (ListView) new ListView(form(new ListShowParameter(), "evt_event"), home).open();
        events.select(201L);
        events.invokeOperation("delete");
        events.invokeOperation("disable");
        events.select(202L);
        events.invokeOperation("enable");
        events.invokeOperation("refresh");
        System.out.println("  cache bd=" + cache.get("bd") + ", defaultGroup=" + cache.get("defaultGroup"));

        System.out.println("Subscription list (EventSubscriptionListPlugin):");
        seed("evt_subscription", "id", 301L, "number", "sub1", "eventnumber", "bd.material.save", "ispreinsdata", true);
        seed("evt_subscription", "id", 302L, "number", "sub2", "eventnumber", "wf.audit");
        cache.put("bd", "[bd.material.save]");
        cache.put("wf", "[wf.audit]");
        ListView subscriptions = (ListView) new ListView(form(new ListShowParameter(), "evt_subscription"), home).open();
        subscriptions.select(301L);
        subscriptions.invokeOperation("disable");
        // duplicate is clicked before and after user 1 is granted the permission item on
        // evt_subscription, so the two outputs can be compared.
        subscriptions.itemClick("duplicate");
        PermissionServiceHelper.grant(1L, "evt_subscription", "47156aff000000ac");
        subscriptions.select(302L);
        subscriptions.itemClick("duplicate");
        // get(0) needs the clicks above to have shown at least one form.
        subscriptions.close(subscriptions.shownForms.get(0));
        subscriptions.select(302L);
        subscriptions.itemClick("bardelete");
        subscriptions.invokeOperation("delete");
        System.out.println("  cache bd=" + cache.get("bd") + ", wf=" + cache.get("wf"));
        // bd is set again before subscription 301 is saved directly through the operation service,
        // outside any list view.
        cache.put("bd", "[bd.material.save]");
        OperationServiceHelper.executeOperate("save", "evt_subscription", BusinessDataServiceHelper.load(new Object[]{301L},
                MetadataServiceHelper.getDataEntityType("evt_subscription")), OperateOption.create());
        System.out.println("  after save: cache bd=" + cache.get("bd"));
    }

    /**
     * Generic so the caller keeps its own parameter type: a ListShowParameter goes in and comes
     * back typed for ListView, with only the form id set.
     */
    static <T extends FormShowParameter> T form(T parameter, String formId) {
        parameter.setFormId(formId);
        return parameter;
    }

    static void open(BaseShowParameter parameter, String formId, Object pkId, FormView parent) {
        parameter.setPkId(pkId);
        new FormView(form(parameter, formId), parent).open();
    }

    /**
     * Calendar.add clamps the day, so on the 31st of a month, going back to a 30-day month gives
     * the 30th at the current time of day.
     */
    static Date monthsAgo(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTime();
    }
}
