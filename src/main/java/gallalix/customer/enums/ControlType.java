package gallalix.customer.enums;

/**
 * Which quality control a screen runs: in, out, or other for every screen that is neither.
 */
public enum ControlType {
    in(0),
    out(1),
    other(2);

    private final int value;

    ControlType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any id outside 0 to 2 returns null.
     */
    public static ControlType fromId(int id) {
        for (ControlType type : values())
            if (type.getValue() == id)
                return type;

        return null;
    }
}
