/*
 * Two-value enum for a gender: MALE or FEMALE.
 */
package com.solretix.android.ads;

public enum Gender {
    MALE,FEMALE;
}
