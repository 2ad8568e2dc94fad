// Stand-in for the platform: an option of a filter column; a date option's value is its range as an ISO-8601 period (P7D, P3M, P1Y).
package kd.bos.form.field;

public class ComboItem {
    private final String value;

    public ComboItem(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
