/*
 * Holds the full name of the app's maps-receive permission as a string constant.
 */
package vn.tortevio.wififree;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "vn.tortevio.wififree.permission.MAPS_RECEIVE";
    }
}
