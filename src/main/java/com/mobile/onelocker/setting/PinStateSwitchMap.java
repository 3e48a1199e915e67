/*
 * Maps each PinStep ordinal to a fixed number from 1 to 6 in declaration order, in an array sized
 * to PinStep.values(), so any slot left unassigned stays 0. Each assignment has its own catch of
 * NoSuchFieldError, so a constant missing at runtime leaves only its own slot at 0 and class
 * initialization still completes.
 */
package com.mobile.onelocker.setting;

final class PinStateSwitchMap {
    static final int[] SWITCH_MAP;
    static {
        SWITCH_MAP = new int[PinStep.values().length];
        try {
        	SWITCH_MAP[PinStep.Introduction.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
        	SWITCH_MAP[PinStep.PinsTooShort.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
        	SWITCH_MAP[PinStep.PinsValid.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
        	SWITCH_MAP[PinStep.PinsTooLong.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
        	SWITCH_MAP[PinStep.NeedToConfirm.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
        	SWITCH_MAP[PinStep.ConfirmWrong.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
