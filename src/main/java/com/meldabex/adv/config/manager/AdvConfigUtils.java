/*
 * Empty package-private final class; it declares no members and holds no state.
 */
package com.meldabex.adv.config.manager;

final class AdvConfigUtils {
}
