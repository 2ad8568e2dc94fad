/*
 * Fills the exceptionmessage field of a bound job form by trying several log sources in turn until
 * one gives non-empty text. When the job has a process instance, afterBindData first looks up the
 * event log by job id and scene, reading logdata_tag from the log store and falling back to the
 * content column of evt_log. If the message is still empty, it reads the history job record table
 * and then the job record table on the workflow route, matching on root job id. Each source writes
 * its result into the model, and later sources run only while that result is empty.
 */
package kd.bos.bec.log;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bec.util.PluginUtil;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logorm.LogORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class EventJobPlugin extends AbstractFormPlugin {

    private static final String EXCEPTIONMESSAGE = "exceptionmessage";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    @Override
    public void afterBindData(EventObject e) {
        // Stays null unless a query returns a row; a null or empty value passes control on to the
        // next source below.
        String fcontent = null;
        Long jobid = (Long) getModel().getValue("id");
        Long processdefinitionid = (Long) getModel().getValue("processdefinitionid");
        Long processinstanceid = (Long) getModel().getValue("processinstanceid");
        Row row = null;
        // A process instance id of zero skips the event-log lookup and goes straight to the job
        // record tables.
        if (processinstanceid != 0L) {
            List<QFilter> filters = new ArrayList<>();
            filters.add(new QFilter("jobid", "=", jobid));

            // A process definition id of zero selects the dispatched-event-job scene; otherwise
            // the id is matched as the service id of an executed service.
            if (processdefinitionid == 0L) {
                filters.add(new QFilter("scene", "=", "dispatchEventJob"));
            } else {
                filters.add(new QFilter("scene", "=", "excuteService"));
                filters.add(new QFilter("serviceid", "=", processdefinitionid));
            }
            // Reads up to 20000 rows; when several match, the loop leaves fcontent holding the
            // last one.
            try (DataSet ds = LogORM.create().queryDataSet("evt_loges", "logdata_tag", filters.toArray(new QFilter[0]), 0, 20000)) {
                for (Iterator<Row> iter = ds.iterator(); iter.hasNext(); ) {
                    row = iter.next();
                    fcontent = row.getString("logdata_tag");
                }
            }

            // row is still null only when the log store returned no rows, so evt_log is not tried
            // when a row was found, even if that row's text was empty.
            if (row == null) {
                try (DataSet ds = QueryServiceHelper.queryDataSet("EventJobPlugin.queryContent", "evt_log", "content", filters.toArray(new QFilter[0]), null)) {
                    for (Iterator<Row> iter = ds.iterator(); iter.hasNext(); ) {
                        row = iter.next();
                        fcontent = row.getString("content");
                    }
                }
            }
            getModel().setValue(EXCEPTIONMESSAGE, fcontent);
        }

        if (PluginUtil.isEmpty(fcontent)) {
            String hijobStr = "SELECT fexceptionmsg FROM t_evt_hijobrecord WHERE frootjobid = ? ";
            try (DataSet ds = DB.queryDataSet("EventJobPlugin", DBRoute.workflow, hijobStr, new Object[]{jobid})) {
                for (Iterator<Row> iter = ds.iterator(); iter.hasNext(); ) {
                    row = iter.next();
                    fcontent = row.getString("fexceptionmsg");
                }
            }
            getModel().setValue(EXCEPTIONMESSAGE, fcontent);
        }

        if (PluginUtil.isEmpty(fcontent)) {
            String jobStr = "SELECT fexceptionmsg FROM t_evt_jobrecord WHERE frootjobid = ? ";
            try (DataSet ds = DB.queryDataSet("EventJobPlugin", DBRoute.workflow, jobStr, new Object[]{jobid})) {
                for (Iterator<Row> iter = ds.iterator(); iter.hasNext(); ) {
                    row = iter.next();
                    fcontent = row.getString("fexceptionmsg");
                }
            }
            getModel().setValue(EXCEPTIONMESSAGE, fcontent);
        }
    }
}
