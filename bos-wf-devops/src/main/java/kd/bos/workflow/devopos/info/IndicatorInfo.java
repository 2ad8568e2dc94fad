/*
 * Plain value object for one devops indicator reading. It holds a number, a dimension value with
 * an optional localized display, a total and an added count, plus a string-keyed map of extra
 * properties. The map is created once per instance and is reachable only through get and put.
 */
package kd.bos.workflow.devopos.info;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.ILocaleString;

/**
 * 运维指标：编号、维度值及其显示值、合计、本次增加数与其他属性
 */
public class IndicatorInfo {

    private String number;
    private Object dimValue;
    private ILocaleString dimDisplayValue;
    private Long total;
    private long addCount;
    private boolean newTranstion;
    /**
     * Final and never replaced, so puts from any holder of the instance accumulate in it, and a
     * missing key reads as null.
     */
    private final Map<String, Object> specialProperties = new HashMap<>();

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Object getDimValue() {
        return dimValue;
    }

    public void setDimValue(Object dimValue) {
        this.dimValue = dimValue;
    }

    public ILocaleString getDimDisplayValue() {
        return dimDisplayValue;
    }

    public void setDimDisplayValue(ILocaleString dimDisplayValue) {
        this.dimDisplayValue = dimDisplayValue;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public long getAddCount() {
        return addCount;
    }

    public void setAddCount(long addCount) {
        this.addCount = addCount;
    }

    public boolean isNewTranstion() {
        return newTranstion;
    }

    public void setNewTranstion(boolean newTranstion) {
        this.newTranstion = newTranstion;
    }

    public Object getSpecialProperty(String key) {
        return specialProperties.get(key);
    }

    public void putSpecialProperty(String key, Object value) {
        specialProperties.put(key, value);
    }

    @Override
    public String toString() {
        // addCount and the newTranstion flag are left out. Example: number n, dimValue 5, total 3,
        // no display value and no extras prints n[5, total=3].
        return number + "[" + dimValue + (dimDisplayValue == null ? "" : " " + dimDisplayValue) + ", total=" + total
                + (specialProperties.isEmpty() ? "" : ", " + specialProperties) + "]";
    }
}
