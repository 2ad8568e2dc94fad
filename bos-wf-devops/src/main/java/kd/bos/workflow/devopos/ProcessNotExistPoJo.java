/*
 * Mutable holder for a bill that did not enter a process: its entity number, its business key and
 * a dead-letter id. Each field is null until set, and the setters accept null.
 */
package kd.bos.workflow.devopos;

/**
 * 未进入流程的单据
 */
public class ProcessNotExistPoJo {

    private String entityNumber;
    private String businessKey;
    private Long deadLetterId;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public Long getDeadLetterId() {
        return deadLetterId;
    }

    public void setDeadLetterId(Long deadLetterId) {
        this.deadLetterId = deadLetterId;
    }
}
