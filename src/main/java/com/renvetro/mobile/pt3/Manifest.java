/*
 * Exposes the package-scoped custom permission name as a compile-time string constant for code to
 * reference.
 */
package com.renvetro.mobile.pt3;

/**
 * Auto generated Manifest class
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.renvetro.mobile.pt3.permission.C2D_MESSAGE";
    }
}
