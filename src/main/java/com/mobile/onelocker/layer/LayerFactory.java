/*
 * Turns a layer type number into a new layer bound to the owning manager; LayerManager calls it
 * whenever its cache has no instance of that type.
 */
package com.mobile.onelocker.layer;

import com.mobile.onelocker.layer.ui.AppPickerLayer;
import com.mobile.onelocker.layer.ui.CustomAppListLayer;
import com.mobile.onelocker.layer.ui.CustomLayer;
import com.mobile.onelocker.layer.ui.LockerLayer;
import com.mobile.onelocker.layer.ui.NotificationCenterLayer;
import com.mobile.onelocker.layer.ui.PopupLayer;
import com.mobile.onelocker.layer.ui.SearchLayer;
import com.mobile.onelocker.layer.ui.SettingsNotificationLayer;

final class LayerFactory {

	private final LayerManager manager;

	LayerFactory(LayerManager manager) {
		this.manager = manager;
	}

	public final BaseLayer create(int layer) {
		final BaseLayer result;
		// Each call builds a fresh object; e.g. 3 yields the picker that AppListReadyTask opens
		// over type 2.
		switch (layer) {
		case 0:
			result = new LockerLayer(manager);
			break;
		case 1:
			result = new PopupLayer(manager);
			break;
		case 2:
			result = new CustomAppListLayer(manager);
			break;
		case 3:
			result = new AppPickerLayer(manager);
			break;
		case 4:
			result = new NotificationCenterLayer(manager);
			break;
		case 5:
			result = new SearchLayer(manager);
			break;
		case 6:
			result = new CustomLayer(manager);
			break;
		case 7:
			result = new SettingsNotificationLayer(manager);
			break;
		default:
			// Numbers outside 0 to 7 throw, so callers must pass one of these eight.
			throw new IllegalArgumentException("Invalid layer type");
		}
		return result;
	}

}
