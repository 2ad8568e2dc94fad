/*
 * Applies enabled task rules. The task's entity number and the participant select the matching
 * rules, and each match moves the participant's links on the task to the rule's target user.
 */
package kd.bos.workflow.engine.impl.util.taskrule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.workflow.engine.impl.context.Context;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.IdentityLinkEntity;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntity;

/**
 * 任务分配规则（wf_taskrule）
 */
public class VerifyConditionUtils {

    /**
     * 参与人对该任务实体启用的每条规则，把参与人在任务中的份额转给规则的目标用户
     */
    public static void verifyConditionsAndExecute(Long taskId, Long userId) {
        CommandContext commandContext = Context.getCommandContext();
        // Needs a command context on the thread, and taskId must name an existing task, because
        // the result is used without a null check.
        TaskEntity task = commandContext.getTaskEntityManager().findById(taskId);
        QFilter[] filters = {new QFilter("enable", "=", true), new QFilter("ownerid", "=", userId),
                new QFilter("entitynumber", "=", task.getEntityNumber())};
        // Only targetuserid is loaded from each rule. For example, a rule with owner 10, entity
        // er_bill and target 20 turns user 10's link on task 41 into user 20 and leaves user 11
        // alone.
        for (DynamicObject rule : BusinessDataServiceHelper.load("wf_taskrule", "targetuserid", filters)) {
            // The links are queried again for each rule, using the original user id.
            for (IdentityLinkEntity link : commandContext.getIdentityLinkEntityManager().findIdentityLinksByTaskIdUserId(taskId, userId)) {
                link.setUserId(rule.getLong("targetuserid"));
                commandContext.getIdentityLinkEntityManager().update(link);
            }
        }
    }
}
