/*
 * Dialog that creates or edits a timer from a name and hour, minute and second pickers. The
 * arguments decide the mode: with none it adds a timer, and with a bundle it fills the fields from
 * id, name and a millisecond value and retitles itself for editing. OK is enabled only while the
 * name is non-empty and some picker is non-zero. Clicking OK checks that a new name is unique,
 * then hands this fragment to the host, which reads the result through getValue.
 */
package com.velmemex.timer.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.velmemex.timer.Activities.MainActivity;
import com.velmemex.timer.Models.TimerModel;
import com.velmemex.timer.Models.TimerModelWrapper;
import com.velmemex.timer.R;

public class EditTimerDialogFragment extends DialogFragment implements
        TextWatcher, NumberPicker.OnValueChangeListener, View.OnClickListener {

    public static final String NAME_KEY = "name";
    public static final String VALUE_KEY = "value";
    public static final String ID_KEY = "id";
    private NumberPicker seconds;
    private NumberPicker minutes;
    private NumberPicker hours;
    private EditText name;
    /**
     * The host must be MainActivity; onAttach casts the activity, and any other activity throws
     * ClassCastException.
     */
    private MainActivity listener;
    private String id;
    private boolean dataFilled;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (MainActivity) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.timer, null);
        builder.setView(view)
                .setIcon(R.drawable.add_alarm)
                .setTitle(R.string.add_timer)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null);
        setup(view);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Buttons can be fetched only after super.onStart has shown the dialog. The data is filled
        // before the OK state is computed, so edit mode starts with OK enabled. It is filled on the
        // first start only, so returning to the app keeps what the user has typed.
        if (!dataFilled) {
            setData();
            dataFilled = true;
        }
        changeOkButtonEnabled();
        setOnClickListener();
    }

    private void setOnClickListener() {
        AlertDialog alertDialog = (AlertDialog) getDialog();
        Button ok = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ok.setOnClickListener(this);
    }

    private void setup(View view) {
        initControls(view);
        setMinMaxValues();
        initListeners();
    }

    private void initListeners() {
        name.addTextChangedListener(this);
        hours.setOnValueChangedListener(this);
        minutes.setOnValueChangedListener(this);
        seconds.setOnValueChangedListener(this);
    }

    private void setMinMaxValues() {
        hours.setMinValue(0);
        // Hours stop at 9, so the longest timer is 9:59:59, or 35,999,000 ms, which fits easily in
        // an int.
        hours.setMaxValue(9);
        minutes.setMinValue(0);
        minutes.setMaxValue(59);
        seconds.setMinValue(0);
        seconds.setMaxValue(59);
    }

    private void initControls(View view) {
        name = (EditText) view.findViewById(R.id.timerName);
        hours = (NumberPicker) view.findViewById(R.id.hours);
        minutes = (NumberPicker) view.findViewById(R.id.minutes);
        seconds = (NumberPicker) view.findViewById(R.id.seconds);
    }

    private void setData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fillWithData(bundle);
            changeFromAddToEdit();
            moveCursorToTheEndOfText();
        }
    }

    private void fillWithData(Bundle bundle) {
        id = bundle.getString(ID_KEY);
        name.setText(bundle.getString(NAME_KEY));
        // The value is in milliseconds, for example 3,723,000 becomes 3723 s, giving 1 hour with
        // 123 s left, then 2 minutes and 3 seconds; any part below a second is dropped.
        int value = bundle.getInt(VALUE_KEY);
        value = value / 1000;
        hours.setValue(value / 3600);
        value = value % 3600;
        minutes.setValue(value / 60);
        value = value % 60;
        seconds.setValue(value);
    }

    private void moveCursorToTheEndOfText() {
        name.setSelection(name.getText().length());
    }

    private void changeFromAddToEdit() {
        AlertDialog alertDialog = (AlertDialog) getDialog();
        alertDialog.setIcon(R.drawable.alarm);
        // Runs after the builder has set the add icon and title, and overrides them for edit mode.
        alertDialog.setTitle(R.string.edit_time);
    }

    private void changeOkButtonEnabled() {
        AlertDialog alertDialog = (AlertDialog) getDialog();
        Button ok = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ok.setEnabled(
                name.getText().length() != 0
                        &&
                (hours.getValue() != 0 || minutes.getValue() != 0 || seconds.getValue() != 0)
        );
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Any typing clears an earlier not-unique error.
        name.setError(null);
        changeOkButtonEnabled();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onClick(View view) {
        // Edit mode, where arguments are present, skips the uniqueness check, so an edited timer
        // may keep its own name.
        if (getArguments() != null || listener.isEntryUnique(name.getText().toString())) {
            listener.onDialogPositiveClick(this);
            // The dialog is dismissed by hand because this click handler took the place of the
            // builder's automatic dismiss.
            getDialog().dismiss();
        } else {
            name.setError(getString(R.string.name_not_unique));
        }
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        changeOkButtonEnabled();
    }

    /**
     * MainActivity is expected to provide these, but this fragment calls them through its
     * MainActivity reference.
     */
    public interface EditTimerDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
        boolean isEntryUnique(String value);
    }

    /**
     * Reads the live views, so it must be called while the dialog exists, as the host's
     * positive-click callback is; id is null in add mode.
     */
    public TimerModelWrapper getValue() {
        return new TimerModelWrapper(
                new TimerModel(
                        id,
                        name.getText().toString(),
                        calculateTotalMilliseconds()
                )
        );
    }

    private int calculateTotalMilliseconds() {
        // For example, 1 h 2 min 3 s gives ((1*60+2)*60+3)*1000 = 3,723,000 ms.
        return ((((hours.getValue() * 60) + minutes.getValue()) * 60 ) + seconds.getValue()) * 1000;
    }
}
