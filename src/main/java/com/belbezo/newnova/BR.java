/*
 * Declares one public static int constant, _all, equal to 0.
 */
package com.belbezo.newnova;

@SuppressWarnings("ALL")
public class BR {
    public static final int _all = 0;
}
