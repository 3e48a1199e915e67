/*
 * Stand-in for the maker's push library request parameters (not available here): the device
 * facts of DeviceInfo.buildParams, to which PushHelper adds where the check came from.
 */
package com.moible.push;

import com.mobile.client.DeviceInfo;

import org.json.JSONObject;

public class PushParams {

    final JSONObject json;

    public PushParams() {
        json = DeviceInfo.buildParams();
    }
}
