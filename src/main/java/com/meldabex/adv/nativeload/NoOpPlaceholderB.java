/*
 * Declares an empty package-private final class with no members.
 */
package com.meldabex.adv.nativeload;

final class NoOpPlaceholderB {
}
