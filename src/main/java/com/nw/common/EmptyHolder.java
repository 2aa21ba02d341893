/*
 * A final class with no members and no behaviour.
 */
package com.nw.common;

public final class EmptyHolder {
}
