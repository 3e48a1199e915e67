/*
 * A mutable entry for one selectable app. It holds a display label, a package name, an optional
 * component name and a checked flag. The flag starts false, and the loader sets it from the
 * enabled list.
 */
package com.mobile.onelocker.notification.apps;

import android.content.ComponentName;

public final class AppInfo {
	private ComponentName componentName;
	private String label;
	private String packageName;
	private boolean enabled;

	public AppInfo(String name, String packageName, ComponentName componentName) {
		this.label = name;
		this.packageName = packageName;
		this.enabled = false;
		this.componentName = componentName;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public String getLabel() {
		return this.label;
	}

	public boolean isChecked() {
		return this.enabled;
	}

	public void setChecked(boolean enabled) {
		this.enabled = enabled;
	}

	public ComponentName getComponentName() {
		return this.componentName;
	}
}
