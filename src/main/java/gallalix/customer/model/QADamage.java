/*
 * Record for one QADamage item holding an id, a title, a checked value and two parameter strings,
 * all set by the constructor. id has no getter, and the fields are visible within the package.
 */
package gallalix.customer.model;

public class QADamage {

    int id = 0;
    String title = "";
    /**
     * An int rather than a boolean, so callers compare it with numbers.
     */
    int checked = 0;
    String paramId = "";
    String paramStatus = "";

    public QADamage(int id, String title, int checked, String paramId, String paramStatus) {
        this.id = id;
        this.title = title;
        this.checked = checked;
        this.paramId = paramId;
        this.paramStatus = paramStatus;
    }

    public String getTitle() {
        return title;
    }

    public int getChecked() {
        return checked;
    }

    public String getParamId() {
        return paramId;
    }

    public String getParamStatus() {
        return paramStatus;
    }
}
