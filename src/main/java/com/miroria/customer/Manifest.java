/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.miroria.customer;

public final class Manifest {
    public static final class permission {
        public static final String jpushMessage = "com.miroria.customer.permission.JPUSH_MESSAGE";
    }
}
