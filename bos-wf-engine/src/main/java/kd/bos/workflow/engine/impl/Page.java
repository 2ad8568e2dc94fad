/*
 * Immutable paging window: firstResult is the offset of the first row and maxResults is the row
 * count, with no range checks.
 */
package kd.bos.workflow.engine.impl;

/**
 * 分页：起始行与行数
 */
public class Page {

    private final int firstResult;
    private final int maxResults;

    public Page(int firstResult, int maxResults) {
        this.firstResult = firstResult;
        this.maxResults = maxResults;
    }

    public int getFirstResult() {
        return firstResult;
    }

    public int getMaxResults() {
        return maxResults;
    }
}
