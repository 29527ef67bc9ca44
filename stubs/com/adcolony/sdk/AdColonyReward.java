/* Stand-in for the AdColony SDK: ad services are not rebuilt here. */
package com.adcolony.sdk;

/** Handed to the reward listener when a full-screen ad has played through. */
public class AdColonyReward {
}
