/*
 * Callback contract that receives the LockerFeature passed as current.
 */
package com.mobile.onelocker.manager;

public interface FeatureListener {

    void onFeatureChanged(LockerFeature current);

}
