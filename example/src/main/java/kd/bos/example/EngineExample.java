/*
 * Runs workflow engine commands and job handlers against seeded rows and prints each result. The
 * steps move finished jobs to history, insert and consume a delayed broadcast job, analyse task
 * rules, parse message templates and pick entity transfers. Most steps run inside
 * CommandExecutor.execute, with a lambda that receives the command context and uses its entity
 * managers. Rows seeded here stay for the later examples, such as bill er_bill 31. seed is the
 * helper they share for saving one row from name-value pairs.
 */
package kd.bos.example;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.workflow.bpmn.model.TimingModel;
import kd.bos.workflow.bpmn.model.WaitTask;
import kd.bos.workflow.engine.impl.clean.transfer.EntityTransferFactory;
import kd.bos.workflow.engine.impl.cmd.GetMsgTemplateParseValuesCmd;
import kd.bos.workflow.engine.impl.cmd.history.MoveFinishedProcessJobsToHistoryCmd;
import kd.bos.workflow.engine.impl.interceptor.CommandExecutor;
import kd.bos.workflow.engine.impl.jobexecutor.DelayBroadcastJobHandler;
import kd.bos.workflow.engine.impl.jobexecutor.TaskRuleAnalysisJobHandler;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntity;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntity;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntity;

/**
 * Engine jobs: seeds rows, runs each command and handler, prints what comes back.
 */
public class EngineExample {

    static void run() {
        System.out.println("== Engine");
        // Jobs 11 and 12 belong to business key 1001, and only 12 is marked success; 13 belongs to
        // 1002. The command gets both keys, and the two queries print which rows stayed and which
        // moved.
        seed("wf_job", "id", 11L, "jobhandlertype", "async-timing", "businesskey", "1001");
        seed("wf_job", "id", 12L, "jobhandlertype", "async-message", "businesskey", "1001", "success", true);
        seed("wf_job", "id", 13L, "jobhandlertype", "async-message", "businesskey", "1002");
        CommandExecutor.execute(new MoveFinishedProcessJobsToHistoryCmd(Arrays.asList("1001", "1002")));
        System.out.println("MoveFinishedProcessJobsToHistoryCmd: jobs " + QueryServiceHelper.query("wf_job", "id,businesskey", null)
                + ", history " + QueryServiceHelper.query("wf_hijob", "id,businesskey", null));

        // Execution 21 of instance 20 holds biztraceno T-1 in its variables, the value the
        // broadcast payload below names with scope bizTraceNo.
        seed("wf_execution", "id", 21L, "processinstanceid", 20L, "entitynumber", "er_bill", "businesskey", "31",
                "variables", "{\"biztraceno\":\"T-1\"}");
        Map<String, Object> payload = new HashMap<>();
        payload.put("scope", "bizTraceNo");
        payload.put("biztraceno", "T-1");
        payload.put("amount", "100");
        DelayBroadcastJobHandler broadcast = new DelayBroadcastJobHandler();
        // The lambda returns null only because execute expects a result; what matters is the
        // insert for execution 21 and event er_bill.audit.
        CommandExecutor.execute(cc -> {
            broadcast.insertDelayBroadcastJob(cc, 21L, "er_bill.audit", payload);
            return null;
        });
        // The wait task listens for er_bill.audit with condition amount = 100, matching the event
        // name and the amount in the payload inserted above.
        TimingModel timing = new TimingModel();
        timing.setEvent("er_bill.audit");
        timing.setCondition(java.util.Collections.singletonMap("amount", "100"));
        WaitTask waitTask = new WaitTask();
        waitTask.setId("wait1");
        waitTask.setTimingModel(timing);
        boolean consumed = CommandExecutor.execute(cc -> broadcast.consumeDelayBroadcastJob(cc,
                cc.getExecutionEntityManager().findById(21L), waitTask));
        System.out.println("consumeDelayBroadcastJob: " + consumed + ", job " + QueryServiceHelper.query("wf_job",
                "success,jobhandlerconfiguration", null));

        // Task 41 on er_bill has participant user 10, and user 10 owns a rule for er_bill with
        // target user 20; the participants printed after the handler runs show its effect.
        seed("wf_task", "id", 41L, "processtype", "AuditFlow", "entitynumber", "er_bill");
        seed("wf_identitylink", "id", 42L, "taskid", 41L, "userid", 10L);
        seed("wf_taskrule", "id", 43L, "ownerid", 10L, "entitynumber", "er_bill", "targetuserid", 20L);
        JobEntity ruleJob = CommandExecutor.execute(cc -> {
            // The job comes from the context's job manager, and its JSON configuration names task
            // 41. execute gets the same string as its second argument and null as its third.
            JobEntity job = cc.getJobEntityManager().create(TaskRuleAnalysisJobHandler.TYPE);
            job.setJobHandlerConfiguration("{\"taskId\":41}");
            new TaskRuleAnalysisJobHandler().execute(job, job.getJobHandlerConfiguration(), null, cc);
            return job;
        });
        System.out.println("TaskRuleAnalysisJobHandler: participants " + QueryServiceHelper.query("wf_identitylink", "taskid,userid", null)
                + ", job " + ruleJob);

        // createdate is new Date(0), the epoch, so the parsed template shows a fixed date. The
        // history link's subject JSON is keyed zh_CN.
        seed("er_bill", "id", 31L, "billno", "ER-0031", "createdate", new java.util.Date(0));
        seed("wf_hiidentitylink", "id", 51L, "taskid", 41L, "userid", 10L, "currensubject", "{\"zh_CN\":\"请审批ER-0031\"}");
        // Task 41 is loaded in its own command so it can be handed to the template command below.
        TaskEntity task = CommandExecutor.execute(cc -> cc.getTaskEntityManager().findById(41L));
        Map<String, Object> param = new HashMap<>();
        // Sender 10 is the user whose history identity link on task 41 holds the subject.
        param.put("messageSenderId", 10L);
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(31L, "er_bill");
        System.out.println("GetMsgTemplateParseValuesCmd(object): " + CommandExecutor.execute(new GetMsgTemplateParseValuesCmd(
                "{$parsesubject}: {$billno} {$createdate} {$isfrommsg}", bill, task, param)).getResult());
        // The key form takes business key 31 and entity er_bill in place of a loaded bill, plus
        // execution 21, whose variables hold biztraceno.
        ExecutionEntity execution = CommandExecutor.execute(cc -> cc.getExecutionEntityManager().findById(21L));
        System.out.println("GetMsgTemplateParseValuesCmd(key): " + CommandExecutor.execute(new GetMsgTemplateParseValuesCmd(
                "31", "er_bill", "{$billno} trace {$biztraceno}", execution)).getResult());

        // Asks the factory for a transfer from wf_historicalprocesses to each of four targets and
        // prints only the class name it picks.
        for (String target : new String[]{"wf_hivarinst", "wf_idempotent", "msg_yzjtodo", "wf_hitaskinst"}) {
            System.out.println("EntityTransferFactory wf_historicalprocesses -> " + target + ": "
                    + EntityTransferFactory.createEntityTransfer("wf_historicalprocesses", target).getClass().getSimpleName());
        }
    }

    /**
     * Takes alternating names and values: seed("wf_job", "id", 11L, "businesskey", "1001") sets
     * id=11 and businesskey=1001 on a new wf_job object and saves it. An odd count throws
     * ArrayIndexOutOfBoundsException at values[i + 1], and a name that is not a String throws
     * ClassCastException.
     */
    static void seed(String entity, Object... values) {
        DynamicObject object = new DynamicObject(MetadataServiceHelper.getDataEntityType(entity));
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{object});
    }
}
