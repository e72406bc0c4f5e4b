/*
 * Declares an empty package-private final class with no fields or methods.
 */
package com.meldabex.adv.nativeload;

final class ReservedFbSlot {
}
