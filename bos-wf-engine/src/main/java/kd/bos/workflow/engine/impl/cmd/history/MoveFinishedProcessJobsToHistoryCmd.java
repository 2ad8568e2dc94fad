/*
 * Clears finished jobs for the given business keys. Timed job records are deleted directly in SQL
 * batches. Then each finished job found by the job manager is copied into historic job records and
 * deleted from the job table.
 */
package kd.bos.workflow.engine.impl.cmd.history;

import java.util.ArrayList;
import java.util.List;

import kd.bos.workflow.engine.WfDBUtils;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.history.HistoricJobRecordEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntity;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntityManager;

public class MoveFinishedProcessJobsToHistoryCmd implements Command<Void> {
	private List<String> businessKeys;

	public MoveFinishedProcessJobsToHistoryCmd(List<String> businessKeys) {
		this.businessKeys = businessKeys;
	}

	@Override
	public Void execute(CommandContext commandContext) {
		// A null or empty key list does nothing.
		if (WfUtils.isEmptyForCollection(businessKeys)) {
			return null;
		}

		// The batch delete helper takes the keys as a List<Object>.
		List<Object> params = new ArrayList<>(businessKeys.size());
		params.addAll(businessKeys);

		JobEntityManager jobEntityManager = commandContext.getJobEntityManager();
		
		// Rows with the async-timing handler type are deleted outright and are never copied to
		// history.
		String batchSql = "DELETE FROM T_WF_JOBRECORD WHERE FHANDLERTYPE = 'async-timing' AND FBUSINESSKEY IN (?);";
		// 分批删除定时任务记录，每批500条
		WfDBUtils.executeBatchDeleteByIn(batchSql, params, 500, true);
		
		List<JobEntity> jobEntityList = jobEntityManager.findFinshedJobsByBusinessKeys(businessKeys);

		HistoricJobRecordEntityManager manager = commandContext.getHistoricJobRecordEntityManager();
		if (jobEntityList != null) {
			for (JobEntity jobEntity : jobEntityList) {
				// Copying comes before deleting, so each job is written to history before it is
				// removed.
				manager.copyAndInsert(jobEntity);
				jobEntityManager.delete(jobEntity);
			}
		}
		return null;
	}
}
