package bg.secondhand.remix;

/**
 * Wrapper class for AndroidManifest.xml
 */
public final class Manifest {
    /**
     * Permissions declared in AndroidManifest.xml
     */
    public static final class permission {
        /**
         * Permission name declared in AndroidManifest.xml; keep both strings identical.
         */
        public static final String C2D_MESSAGE = "bg.secondhand.remix.permission.C2D_MESSAGE";
    }
}
