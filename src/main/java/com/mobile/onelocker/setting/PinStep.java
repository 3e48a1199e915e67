/*
 * Stages of PIN setup, each bundling a header string resource with the cancel and continue button
 * states to show. Cancel is enabled in every stage. Continue is enabled only in PinsValid,
 * disabled while the length is invalid, and gone during both confirmation stages. PinsTooShort and
 * PinsTooLong share one header.
 */
package com.mobile.onelocker.setting;

import com.mobilelocker.onelocker.R;

enum PinStep {
    Introduction(R.string.lockpin_recording_intro_header, ButtonState.Cancel, ContinueState.ContinueDisabled),
    PinsTooShort(R.string.lockpin_recording_incorrect, ButtonState.Cancel, ContinueState.ContinueDisabled),
    PinsValid(R.string.lockpin_recording_correct, ButtonState.Cancel, ContinueState.Continue),
    PinsTooLong(R.string.lockpin_recording_incorrect, ButtonState.Cancel, ContinueState.ContinueDisabled),
    NeedToConfirm(R.string.lockpin_recording_confirm, ButtonState.Cancel, ContinueState.Gone),
    ConfirmWrong(R.string.lockpin_recording_mismatch, ButtonState.Cancel, ContinueState.Gone);


    final ButtonState cancelState;
    final ContinueState continueState;
    final int labelRes;

    private PinStep(int resId, ButtonState cancelState, ContinueState continueState) {
        this.labelRes = resId;
        this.cancelState = cancelState;
        this.continueState = continueState;
    }
}
