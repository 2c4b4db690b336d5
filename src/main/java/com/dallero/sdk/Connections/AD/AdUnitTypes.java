/*
 * Names the two kinds of ad unit: interstitial and reward.
 */
package com.dallero.sdk.Connections.AD;

public enum AdUnitTypes {
    INTERSTITIAL, REWARD
}
