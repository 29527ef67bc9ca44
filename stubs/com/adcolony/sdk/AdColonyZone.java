/* Stand-in for the AdColony SDK: ad services are not rebuilt here. */
package com.adcolony.sdk;

/** The zone a request was made for, handed back when it is not filled. */
public class AdColonyZone {
}
