/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package th.co.ralnetix.scanme;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="th.co.ralnetix.scanme.permission.C2D_MESSAGE";
    }
}
