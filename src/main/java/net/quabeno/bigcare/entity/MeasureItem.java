/*
 * Holds one named measurement value together with its text assessment, a numeric assessment, a
 * display unit and a visibility flag. Each setter returns this, so an item can be built in one
 * chained expression before it is added to a Measure.
 */
package net.quabeno.bigcare.entity;

public class MeasureItem {

    private String name;
    private String assessment;
    /**
     * Stored as Object; Measure.parseToDBEntity casts it to Float, or to int for its two integer
     * items, so the stored type must fit that cast.
     */
    private Object result;
    private int assessment_int;
    private boolean isShow;
    private String unit;

    public MeasureItem() {
        this(null);
    }

    public MeasureItem(String name) {
        this.name = name;
        // New items are visible by default and have a non-null unit.
        isShow = true;
        unit = "";
    }

    public String getName() {
        return name;
    }

    public MeasureItem setName(String name) {
        this.name = name;
        return this;
    }

    public Object getResult() {
        return result;
    }

    public MeasureItem setResult(Object result) {
        this.result = result;
        return this;
    }

    public String getAssessment() {
        return assessment;
    }

    public MeasureItem setAssessment(String assessment) {
        this.assessment = assessment;
        return this;
    }

    public boolean isShow() {
        return isShow;
    }

    public MeasureItem setShow(boolean isShow) {
        this.isShow = isShow;
        return this;
    }

    public int getAssessment_int() {
        return assessment_int;
    }

    public MeasureItem setAssessment_int(int assessment_int) {
        this.assessment_int = assessment_int;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public MeasureItem setUnit(String unit) {
        this.unit = unit;
        return this;
    }
}
