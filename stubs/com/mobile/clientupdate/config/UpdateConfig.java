/*
 * Stand-in for the maker's client-update library configuration (not available here): the app
 * subclasses it and hands an instance to UpdateUtils.setConfig. getUrl is the update JSON's URL;
 * isUpdateEnabled allows the automatic (not user-started) checks.
 */
package com.mobile.clientupdate.config;

public abstract class UpdateConfig {

    public abstract String getUrl();

    public abstract boolean isUpdateEnabled();
}
