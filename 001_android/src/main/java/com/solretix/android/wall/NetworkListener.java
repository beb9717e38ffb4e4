/*
 * Declares an empty listener interface that has no methods to implement.
 */
package com.solretix.android.wall;

public interface NetworkListener {
}
