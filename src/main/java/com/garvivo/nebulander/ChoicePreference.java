/*
 * Keeps two ints: value, the choice saved under the key, and chosen, the one the open dialog
 * shows. Item clicks move only chosen. Closing with OK copies chosen to value and persists it, if
 * the change listener agrees, and any close resets chosen to value. Subclasses give the label and
 * value arrays and a ChoiceState subclass, whose own CREATOR rebuilds the pending choice when the
 * activity is recreated.
 */
package com.garvivo.nebulander;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * A setting picked from a list of choices and saved as the int under its key that
 * NebulaRenderer.applyPreferences reads. The choice in progress is kept until OK saves it, and
 * survives the activity being recreated through the subclass's SavedState.
 */
abstract class ChoicePreference extends DialogPreference {
    /**
     * Parallel to values: the label at index i picks values[i], so both arrays must list their
     * items in the same order.
     */
    private final CharSequence[] entries;
    private final int[] values;
    private int value;
    private int chosen;

    ChoicePreference(Context context, AttributeSet attrs, int entriesRes, int valuesRes) {
        super(context, attrs);
        entries = context.getResources().getTextArray(entriesRes);
        values = context.getResources().getIntArray(valuesRes);
    }

    abstract ChoiceState newState(Parcelable superState);

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // getPersistedInt(value) falls back to 0 here, since value is still unset. The value is
        // written back at once so the key exists even when it came from the default.
        value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
        persistInt(value);
        chosen = value;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // -1 leaves no item checked when chosen matches none of the values. With repeated values
        // the last match is checked. For clouds values -1, 0, 1, 2 and chosen 1, item 2 is
        // checked.
        int checked = -1;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == chosen) {
                checked = i;
            }
        }
        // Clicking only records the pick; nothing is saved until OK.
        builder.setSingleChoiceItems(entries, checked, (dialog, which) -> chosen = values[which]);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // A listener returning false vetoes the pick and leaves the saved value as it was.
        if (positiveResult && callChangeListener(chosen)) {
            value = chosen;
            persistInt(value);
        }
        // Also runs on cancel, so the next opening starts from the saved value.
        chosen = value;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The subclass's state type decides which CREATOR rebuilds the parcel.
        ChoiceState state = newState(super.onSaveInstanceState());
        state.chosen = chosen;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof ChoiceState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        // Set before the dialog is shown again by the super call.
        chosen = ((ChoiceState) state).chosen;
        super.onRestoreInstanceState(((ChoiceState) state).getSuperState());
    }

    /**
     * Parcels the superclass state first, then chosen; the Parcel constructor reads them back in
     * that order.
     */
    static class ChoiceState extends BaseSavedState {
        int chosen;

        ChoiceState(Parcel source) {
            super(source);
            chosen = source.readInt();
        }

        ChoiceState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(chosen);
        }
    }
}
