/*
 * Integration tests against the workflow tables. Each test wipes the tables, seeds rows directly
 * through the ORM, runs commands through CommandExecutor and checks the stored rows. They cover
 * entity transfer selection, message template values, moving jobs to history, batched deletes,
 * delay broadcasts, task rule analysis and the job finders.
 */
package kd.bos.workflow.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.workflow.bpmn.model.TimingModel;
import kd.bos.workflow.bpmn.model.WaitTask;
import kd.bos.workflow.engine.impl.Page;
import kd.bos.workflow.engine.impl.clean.transfer.DefaultEntityTransfer;
import kd.bos.workflow.engine.impl.clean.transfer.EntityTransferFactory;
import kd.bos.workflow.engine.impl.clean.transfer.InstanceEntityTransfer;
import kd.bos.workflow.engine.impl.clean.transfer.ProcInstEntityTransfer;
import kd.bos.workflow.engine.impl.clean.transfer.ProcessEntityTransfer;
import kd.bos.workflow.engine.impl.cmd.GetMsgTemplateParseValuesCmd;
import kd.bos.workflow.engine.impl.cmd.history.MoveFinishedProcessJobsToHistoryCmd;
import kd.bos.workflow.engine.impl.interceptor.CommandExecutor;
import kd.bos.workflow.engine.impl.jobexecutor.DelayBroadcastJobHandler;
import kd.bos.workflow.engine.impl.jobexecutor.TaskRuleAnalysisJobHandler;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntity;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntityManager;
import kd.bos.workflow.exception.WFTaskException;

public class EngineJobsTest {

    @Before
    public void clean() {
        // Runs before every test and is also called partway through one test to reset state. It
        // deletes whole tables, so no test can rely on another test's data.
        for (String table : new String[]{"t_wf_jobrecord", "t_wf_hijobrecord", "t_wf_execution", "t_wf_task",
                "t_wf_identitylink", "t_wf_hiidentitylink", "t_wf_taskrule"}) {
            DB.update(WfUtils.WFS, "DELETE FROM " + table, new Object[0]);
        }
    }

    /**
     * Arguments alternate field name and value, so an odd count fails on values[i + 1]. Ids are
     * given explicitly so tests can refer to rows by id.
     */
    static void seed(String entity, Object... values) {
        DynamicObject object = new DynamicObject(MetadataServiceHelper.getDataEntityType(entity));
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{object});
    }

    static List<?> ids(String entity, String field) {
        List<Object> ids = new java.util.ArrayList<>();
        // Queries every row with no filter; assertions on the list depend on the order the query
        // returns.
        QueryServiceHelper.query(entity, field, null).forEach(o -> ids.add(o.get(field)));
        return ids;
    }

    @Test
    public void entityTransferIsChosenBySourceAndTarget() {
        // Source wf_historicalprocesses picks the transfer by target. Any other source with
        // wf_idempotent gives the default transfer, and an empty source gives null.
        assertTrue(EntityTransferFactory.createEntityTransfer("wf_historicalprocesses", "wf_hivarinst") instanceof DefaultEntityTransfer);
        assertTrue(EntityTransferFactory.createEntityTransfer("wf_historicalprocesses", "wf_idempotent") instanceof InstanceEntityTransfer);
        assertTrue(EntityTransferFactory.createEntityTransfer("wf_historicalprocesses", "msg_yzjtodo") instanceof ProcInstEntityTransfer);
        assertTrue(EntityTransferFactory.createEntityTransfer("wf_historicalprocesses", "wf_other") instanceof ProcessEntityTransfer);
        assertTrue(EntityTransferFactory.createEntityTransfer("wf_other", "wf_idempotent") instanceof DefaultEntityTransfer);
        assertNull(EntityTransferFactory.createEntityTransfer("", "wf_idempotent"));
    }

    @Test
    public void msgTemplateFillsSubjectOnlyWhenEmptyAndLoadsObjectByKey() {
        // Seeds task 41 and a historic participant for user 10 on that task, with a zh_CN subject
        // of "Approve".
        seed("wf_task", "id", 41L, "processtype", "AuditFlow", "entitynumber", "er_bill");
        seed("wf_hiidentitylink", "id", 51L, "taskid", 41L, "userid", 10L, "currensubject", "{\"zh_CN\":\"Approve\"}");
        Object task = CommandExecutor.execute(cc -> cc.getTaskEntityManager().findById(41L));
        DynamicObject bill = kd.bos.servicehelper.BusinessDataServiceHelper.loadSingle(41L, "wf_task");
        Map<String, Object> param = new HashMap<>();
        // With messageSenderId 10 and no parsesubject in param, the test expects parsesubject to
        // resolve to user 10's seeded subject and isfrommsg to be true.
        param.put("messageSenderId", 10L);
        String text = CommandExecutor.execute(new GetMsgTemplateParseValuesCmd("{$parsesubject} {$entitynumber} {$isfrommsg}",
                bill, (kd.bos.workflow.engine.delegate.VariableScope) task, param)).getResult();
        assertEquals("Approve er_bill true", text);

        // A parsesubject already in param is used as is, not replaced by the stored subject.
        param.put("parsesubject", "Given");
        assertEquals("Given", CommandExecutor.execute(new GetMsgTemplateParseValuesCmd("{$parsesubject}", bill,
                (kd.bos.workflow.engine.delegate.VariableScope) task, param)).getResult());

        // This constructor takes a key and an entity number instead of an object; the expected
        // value is task 41's processtype.
        assertEquals("AuditFlow", CommandExecutor.execute(new GetMsgTemplateParseValuesCmd("41", "wf_task", "{$processtype}",
                (kd.bos.workflow.engine.delegate.VariableScope) task)).getResult());
    }

    @Test
    public void finishedJobsMoveToHistoryAndTimingJobsAreDeleted() {
        // Job 1 is a timing job for b1, job 2 a finished message job, job 3 an unfinished message
        // job, and job 4 a timing job whose key is not in the list.
        seed("wf_job", "id", 1L, "jobhandlertype", "async-timing", "businesskey", "b1");
        seed("wf_job", "id", 2L, "jobhandlertype", "async-message", "businesskey", "b2", "success", true);
        seed("wf_job", "id", 3L, "jobhandlertype", "async-message", "businesskey", "b3");
        seed("wf_job", "id", 4L, "jobhandlertype", "async-timing", "businesskey", "other");
        CommandExecutor.execute(new MoveFinishedProcessJobsToHistoryCmd(Arrays.asList("b1", "b2", "b3")));
        // Timing job 1 is deleted rather than archived. Both message jobs move to history whatever
        // their success flag. Job 4 stays because its key was not passed.
        assertEquals(Collections.singletonList(4L), ids("wf_job", "id"));
        assertEquals(Arrays.asList(2L, 3L), ids("wf_hijob", "id"));
    }

    @Test
    public void batchDeleteExpandsPlaceholdersPerBatch() {
        for (long id = 1; id <= 5; id++) {
            seed("wf_job", "id", id, "jobhandlertype", "async-timing", "businesskey", "k" + id);
        }
        // Four keys with batch size 3 run as two statements, one with three placeholders and one
        // with a single placeholder. The returned count sums both to 4, leaving only k4.
        int count = WfDBUtils.executeBatchDeleteByIn("DELETE FROM t_wf_jobrecord WHERE fbusinesskey IN (?)",
                Arrays.asList("k1", "k2", "k3", "k5"), 3, false);
        assertEquals(4, count);
        assertEquals(Collections.singletonList(4L), ids("wf_job", "id"));
    }

    private static void broadcast(String scope, String traceNo, String amount) {
        // Executions 21 and 22 share trace number T-1 but belong to process instances 20 and 99,
        // with business keys "31" and "32".
        seed("wf_execution", "id", 21L, "processinstanceid", 20L, "businesskey", "31", "variables", "{\"biztraceno\":\"T-1\"}");
        seed("wf_execution", "id", 22L, "processinstanceid", 99L, "businesskey", "32", "variables", "{\"biztraceno\":\"T-1\"}");
        Map<String, Object> payload = new HashMap<>();
        payload.put("scope", scope);
        payload.put("biztraceno", traceNo);
        payload.put("amount", amount);
        CommandExecutor.execute(cc -> {
            // Execution 21 publishes event evt, with the given scope, trace number and amount in
            // the payload.
            new DelayBroadcastJobHandler().insertDelayBroadcastJob(cc, 21L, "evt", payload);
            return null;
        });
    }

    private boolean broadcastAndConsume(String scope, String traceNo, String amount, long executionId) {
        broadcast(scope, traceNo, amount);
        TimingModel timing = new TimingModel();
        timing.setEvent("evt");
        // The waiting task listens for evt and requires amount "100", so the amount argument
        // decides whether the condition holds.
        timing.setCondition(Collections.singletonMap("amount", "100"));
        WaitTask waitTask = new WaitTask();
        waitTask.setTimingModel(timing);
        return CommandExecutor.execute(cc -> new DelayBroadcastJobHandler().consumeDelayBroadcastJob(cc, cc.getExecutionEntityManager().findById(executionId), waitTask));
    }

    @Test
    public void broadcastIsConsumedOnceByTraceNumber() {
        // With bizTraceNo scope, execution 22 in another process instance consumes 21's broadcast
        // through the shared trace number.
        assertTrue(broadcastAndConsume("bizTraceNo", "T-1", "100", 22L));
        String configuration = QueryServiceHelper.query("wf_job", "jobhandlerconfiguration", null).get(0).getString("jobhandlerconfiguration");
        // Consumption writes the consumer's execution id into the job configuration and marks the
        // job successful.
        assertTrue(configuration.contains("\"executionId\":22"));
        assertEquals(Boolean.TRUE, QueryServiceHelper.query("wf_job", "success", null).get(0).get("success"));
        // A second consume finds no open broadcast and returns false, so each broadcast is
        // consumed only once.
        assertFalse(CommandExecutor.execute(cc -> new DelayBroadcastJobHandler().consumeDelayBroadcastJob(cc,
                cc.getExecutionEntityManager().findById(22L), waitTask("evt"))));
    }

    private static WaitTask waitTask(String event) {
        TimingModel timing = new TimingModel();
        timing.setEvent(event);
        WaitTask waitTask = new WaitTask();
        waitTask.setTimingModel(timing);
        return waitTask;
    }

    @Test
    public void broadcastMatchesByProcessInstanceOrNotAtAll() {
        // With process scope, only executions in the publishing process instance match: 21 shares
        // instance 20, while 22 is in 99 and gets nothing.
        assertTrue(broadcastAndConsume("process", "T-9", "100", 21L));
        clean();
        // clean drops the first broadcast and its consumption, and broadcast then reseeds both
        // executions.
        assertFalse(broadcastAndConsume("process", "T-9", "100", 22L));
    }

    @Test
    public void falseConditionLeavesBroadcastUnconsumed() {
        // Amount "5" fails the "100" condition, so consume returns false and the job stays
        // unsuccessful.
        assertFalse(broadcastAndConsume("bizTraceNo", "T-1", "5", 21L));
        assertEquals(Boolean.FALSE, QueryServiceHelper.query("wf_job", "success", null).get(0).get("success"));
    }

    @Test
    public void historicBroadcastIsConsumedWhenNoLiveJobMatches() {
        // No live job exists, only an unconsumed historic record for evt in process instance 20,
        // the same instance as execution 21.
        seed("wf_execution", "id", 21L, "processinstanceid", 20L, "variables", "{}");
        seed("wf_hijob", "id", 7L, "jobhandlertype", DelayBroadcastJobHandler.TYPE, "operation", "evt", "success", false,
                "processinstanceid", 20L, "jobhandlerconfiguration", "{}");
        // Consume falls back to history and marks the historic record successful.
        assertTrue(CommandExecutor.execute(cc -> new DelayBroadcastJobHandler().consumeDelayBroadcastJob(cc,
                cc.getExecutionEntityManager().findById(21L), waitTask("evt"))));
        assertEquals(Boolean.TRUE, QueryServiceHelper.query("wf_hijob", "success", null).get(0).get("success"));
    }

    @Test
    public void openBroadcastOfFinishedProcessIsConsumedFromHistory() {
        broadcast("bizTraceNo", "T-1", "100");
        // The broadcast job carries execution 21's business key "31", so moving that key's jobs
        // empties the live table.
        CommandExecutor.execute(new MoveFinishedProcessJobsToHistoryCmd(Collections.singletonList("31")));
        assertTrue(ids("wf_job", "id").isEmpty());
        // Execution 22 still consumes the archived broadcast through the trace number.
        assertTrue(CommandExecutor.execute(cc -> new DelayBroadcastJobHandler().consumeDelayBroadcastJob(cc,
                cc.getExecutionEntityManager().findById(22L), waitTask("evt"))));
        assertEquals(Boolean.TRUE, QueryServiceHelper.query("wf_hijob", "success", null).get(0).get("success"));
    }

    private JobEntity analyse(String configuration) {
        return CommandExecutor.execute(cc -> {
            // The job is created but never inserted. The handler runs with no execution, and the
            // job is returned so tests can read its exception message.
            JobEntity job = cc.getJobEntityManager().create(TaskRuleAnalysisJobHandler.TYPE);
            new TaskRuleAnalysisJobHandler().execute(job, configuration, null, cc);
            return job;
        });
    }

    @Test
    public void taskRuleHandsParticipantShareToTarget() {
        seed("wf_task", "id", 41L, "processtype", "AuditFlow", "entitynumber", "er_bill");
        seed("wf_identitylink", "id", 42L, "taskid", 41L, "userid", 10L);
        seed("wf_identitylink", "id", 43L, "taskid", 41L, "userid", 11L);
        // Rule 44 matches user 10 and entity er_bill; rule 45 names another entity and is ignored,
        // so user 11 keeps the link.
        seed("wf_taskrule", "id", 44L, "ownerid", 10L, "entitynumber", "er_bill", "targetuserid", 20L);
        seed("wf_taskrule", "id", 45L, "ownerid", 11L, "entitynumber", "other", "targetuserid", 30L);
        analyse("{\"taskId\":41}");
        // Link 42 moves from user 10 to user 20, and link 43 stays with user 11.
        assertEquals(Arrays.asList(20L, 11L), ids("wf_identitylink", "userid"));
    }

    @Test
    public void taskRuleSkipsNoCodeFlowNotesMissingTaskAndWrapsFailures() {
        seed("wf_task", "id", 41L, "processtype", "NoCodeFlow", "entitynumber", "er_bill");
        seed("wf_identitylink", "id", 42L, "taskid", 41L, "userid", 10L);
        seed("wf_taskrule", "id", 44L, "ownerid", 10L, "entitynumber", "er_bill", "targetuserid", 20L);
        // A NoCodeFlow task is skipped, so the rule for user 10 is not applied.
        analyse("{\"taskId\":41}");
        assertEquals(Collections.singletonList(10L), ids("wf_identitylink", "userid"));

        // A task id with no matching task is recorded in the job's exception message rather than
        // thrown.
        JobEntity job = analyse("{\"taskId\":\"77\"}");
        assertTrue(((kd.bos.workflow.engine.impl.persistence.entity.EntityImpl) job).getDynamicObject().getString("exceptionmessage").contains("77"));
        try {
            // An unparsable configuration is wrapped in WFTaskException with the task-rule
            // analysis error code.
            analyse("not json");
            fail();
        } catch (WFTaskException e) {
            assertEquals("bos.wf.taskRuleAnalysisError", e.getErrorCode().getCode());
        }
    }

    @Test
    public void jobFindersQueryTheJobTable() {
        // Job 1 is the only job with a due date, set to the epoch, and it is unfinished, so it
        // alone is due.
        seed("wf_job", "id", 1L, "jobhandlertype", "async-timing", "businesskey", "b1", "processinstanceid", 5L, "executionid", 6L,
                "duedate", new java.util.Date(0));
        seed("wf_job", "id", 2L, "jobhandlertype", "async-message", "businesskey", "b1", "processinstanceid", 5L, "rootjobid", 1L);
        seed("wf_job", "id", 3L, "jobhandlertype", "async-message", "businesskey", "b2", "rootjobid", 1L, "success", true);
        // The manager is used after the command's context is removed; its finders call only the
        // ORM helpers.
        JobEntityManager manager = CommandExecutor.execute(cc -> cc.getJobEntityManager());
        assertEquals(1, manager.findJobsToExecute(new Page(0, 10)).size());
        assertEquals(1, manager.findJobsByExecutionId(6L).size());
        assertEquals(2, manager.findJobsByProcessInstanceId(5L).size());
        assertEquals(1, manager.findJobsByProcessInstanceId(5L, "async-timing").size());
        // Both types match for b1, giving jobs 1 and 2.
        assertEquals(2, manager.findJobByMsgTypeAndBusKey(new String[]{"async-timing", "async-message"}, "b1").size());
        // Root job 1 has jobs 2 and 3, and the last one loaded is 3.
        assertEquals(Long.valueOf(3L), manager.findLastestJobByRootJobId(1L).getId());
        assertEquals(2, manager.findJobsByBusinessKeys(Arrays.asList("b1", "b2"), "async-message").size());
        assertEquals(1, manager.findJobsByBusinessKey("b1", "async-message").size());
        // Returns all three jobs, regardless of type or success.
        assertEquals(3, manager.findFinshedJobsByBusinessKeys(Arrays.asList("b1", "b2")).size());
        // Removes only timing job 1; job 2 shares key b1 but is a message job.
        manager.deleteJobByBusinessKey("b1");
        assertEquals(Arrays.asList(2L, 3L), ids("wf_job", "id"));
        // The newly created job is saved as a third row.
        assertTrue(manager.insertJobEntity(manager.create("async-timing")));
        assertEquals(3, ids("wf_job", "id").size());
    }
}
