/*
 * Drives PIN setup from keypad input by editing the activity's fields and moving it between
 * stages. The first PIN is typed into pinInput: four digits reach PinsValid, and a key beyond
 * eight is refused with a shake. The repeat goes into confirmPanel and is compared with firstPin
 * once it reaches the same length. A match posts ConfirmRunnable to save and finish, and a
 * mismatch disables the keypad and animates the panel. Both callbacks branch on activity.stage.
 */
package com.mobile.onelocker.setting;

import com.mobile.onelocker.widget.OnPinKeyListener;

final class PinKeyListener implements OnPinKeyListener {
	/**
	 * Also read by ConfirmRunnable, which passes it to savePinAndFinish.
	 */
	final SettingPinActivity activity;

	PinKeyListener(SettingPinActivity activity) {
		this.activity = activity;
	}

	// Removes the last entered digit and steps the stage back where needed
	@Override
	public final void onClear() {
		CharSequence pin;
		int length;
		switch (this.activity.stage) {
		case Introduction:
			return;
		case PinsTooShort:
			pin = this.activity.pinInput.getText();
			length = pin.length();
			if (0 < length) {
				this.activity.pinInput.setText(pin.subSequence(0,length - 1));
				// Deleting the only digit, e.g. clearing "5", empties the field and returns to
				// Introduction.
				if (1 == length) {
					this.activity.updateStage(PinStep.Introduction);
				}
			}
			return;
		case PinsValid:
			pin = this.activity.pinInput.getText();
			length = pin.length();
			if (0 < length) {
				this.activity.pinInput.setText(pin.subSequence(0,
						length - 1));
				// Going from 4 digits to 3 drops below the minimum, so the stage falls back to
				// PinsTooShort; going from 5 to 4 stays valid.
				if (4 == length) {
					this.activity.updateStage(PinStep.PinsTooShort);
				}
			}
			return;
		case PinsTooLong:
			// No digit is removed here: the refused key was never appended, so clearing only lifts
			// the too-long stage and the 8 digits remain.
			this.activity.updateStage(PinStep.PinsValid);
			return;
		case NeedToConfirm:
			if (0 < this.activity.confirmPanel.getLength()) {
				this.activity.confirmPanel.deleteLast();
				return;
			} else {
				return;
			}
		case ConfirmWrong:
			// Clearing after a mismatch only resets the stage; the confirm panel keeps its
			// contents.
			this.activity.updateStage(PinStep.NeedToConfirm);
			return;
		default:
			return;
		}
	}

	@Override
	public final void onKeyEntered(char key) {
		String pin;
		int length;
		switch (this.activity.stage) {
		case Introduction:
			this.activity.pinInput.append(String.valueOf(key));
			this.activity.updateStage(PinStep.PinsTooShort);
			return;
		case PinsTooShort:
			this.activity.pinInput.append(String.valueOf(key));
			// Length is read after the append, so the fourth key is the one that reaches
			// PinsValid.
			length = this.activity.pinInput.getText().length();
			if (4 == length) {
				this.activity.updateStage(PinStep.PinsValid);
				return;
			} else {
				return;
			}
		case PinsValid:
			length = this.activity.pinInput.getText().length();
			// The check runs before appending, so up to 8 digits are accepted; at length 8 a ninth
			// key is dropped, the stage becomes PinsTooLong and the text is unchanged.
			if (8 == length) {
				this.activity.updateStage(PinStep.PinsTooLong);
				SettingPinActivity.shakeView(this.activity, this.activity.tryContainer);
			} else {
				this.activity.pinInput.append(String.valueOf(key));
			}
			return;
		case PinsTooLong:
			SettingPinActivity.shakeView(this.activity, this.activity.tryContainer);
			return;
		case NeedToConfirm:
			this.activity.confirmPanel.appendChar(key);
			// Comparison waits until the repeat is as long as the first PIN, e.g. a 6-digit PIN is
			// checked on the sixth confirm key.
			if (this.activity.confirmPanel.getLength() == this.activity.firstPin.length()) {
				pin = this.activity.firstPin;
				if (this.activity.confirmPanel.getPin().equals(pin)) {
						// Posting to the view's queue runs the save after this key event has
						// returned.
						this.activity.pinView.post(new ConfirmRunnable(this));
				} else {
					this.activity.updateStage(PinStep.ConfirmWrong);
					// The keypad is disabled before the mismatch animation starts on confirmPanel.
					this.activity.pinView.setEnabled(false);
					this.activity.animateView(this.activity.confirmPanel,
							this.activity.animationListener);
				}
			}
			return;
		case ConfirmWrong:
			// A key typed after a mismatch is kept and resumes confirmation without clearing what
			// the panel already held.
			this.activity.confirmPanel.appendChar(key);
			this.activity.updateStage(PinStep.NeedToConfirm);
			return;
		default:
			return;
		}
	}
}
