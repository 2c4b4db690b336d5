/*
 * Declares an empty public class that has no members of its own.
 */
package com.dallero.sdk.Store;

public class StoreParent {
}
