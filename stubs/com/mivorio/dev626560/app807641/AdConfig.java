/*
 * Stand-in for the ad service's settings: only the slot that the detail screens name.
 */
package com.mivorio.dev626560.app807641;

public final class AdConfig {

    public enum Slot {
        CONTENT
    }
}
