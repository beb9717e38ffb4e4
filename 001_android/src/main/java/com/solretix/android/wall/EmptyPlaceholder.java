/*
 * Declares a package-private class with no members and no behavior.
 */
package com.solretix.android.wall;

class EmptyPlaceholder {
}
