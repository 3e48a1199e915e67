package com.mobile.onelocker.setting;

/**
 * Maps each PinStep ordinal to a fixed case number from 1 to 6. Ordinals with no entry stay 0.
 */
final class PinStateSwitchMap {
    static final /* synthetic */ int[] $SwitchMap$com$mobile$onelocker$setting$PinStep;
    static {
        // The array is sized from the enum at run time, so adding a constant does not index out of
        // bounds.
        $SwitchMap$com$mobile$onelocker$setting$PinStep = new int[PinStep.values().length];
        // Each NoSuchFieldError is caught so that a constant missing at run time leaves its slot
        // at 0 and does not stop class loading.
        try {
        	$SwitchMap$com$mobile$onelocker$setting$PinStep[PinStep.Introduction.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
        	$SwitchMap$com$mobile$onelocker$setting$PinStep[PinStep.PinsTooShort.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
        	$SwitchMap$com$mobile$onelocker$setting$PinStep[PinStep.PinsValid.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
        	$SwitchMap$com$mobile$onelocker$setting$PinStep[PinStep.PinsTooLong.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
        	$SwitchMap$com$mobile$onelocker$setting$PinStep[PinStep.NeedToConfirm.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
        	$SwitchMap$com$mobile$onelocker$setting$PinStep[PinStep.ConfirmWrong.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
    }
}
