/*
 * Maps each PatternStage constant's ordinal to a fixed case number from 1 to 6, so switches over
 * the stage can use stable integers whatever the enum's order.
 */
package com.mobile.onelocker.setting;

final class StageSwitchMap {

    /**
     * Sized from values(), so any constant not assigned keeps 0, which matches no case.
     */
    static final int SWITCH_MAP[] = new int[PatternStage.values().length];

    static {
        // Each entry is guarded alone: if a constant is absent at runtime its NoSuchFieldError is
        // ignored and the rest are still filled.
        try {
            SWITCH_MAP[PatternStage.Introduction.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_MAP[PatternStage.ChoiceTooShort.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_MAP[PatternStage.FirstChoiceValid.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_MAP[PatternStage.NeedToConfirm.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_MAP[PatternStage.ConfirmWrong.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_MAP[PatternStage.ChoiceConfirmed.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
    }

}
