/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package gallalix.customer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "gallalix.customer.permission.C2D_MESSAGE";
    }
}
