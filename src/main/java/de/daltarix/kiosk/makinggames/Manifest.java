package de.daltarix.kiosk.makinggames;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name is the application package plus ".permission.C2D_MESSAGE".
     */
    public static final class permission {
        /**
         * Permission that protects the receipt of push messages for this application.
         */
        public static final String C2D_MESSAGE="de.daltarix.kiosk.makinggames.permission.C2D_MESSAGE";
    }
}
