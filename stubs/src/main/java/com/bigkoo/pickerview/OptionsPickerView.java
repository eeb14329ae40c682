/*
 * Stand-in for the Android-PickerView library: a dialog with one wheel of options, or two linked
 * wheels (the second shows the list that belongs to the first wheel's choice), which hands the
 * chosen indexes to its listener on confirm. Written from the calls of AddressNewActivity,
 * VerificationActivity and VerificationOrganActivity.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    /**
     * Told the chosen index of each wheel; an index is 0 for a wheel that is not shown.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<T> options1Items;
    private ArrayList<ArrayList<T>> options2Items;
    private boolean cyclic = true;
    private OnOptionsSelectListener optionsSelectListener;
    /**
     * The last confirmed choice, shown again the next time the dialog opens.
     */
    private int option1;
    private int option2;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    /**
     * One wheel of options.
     */
    public void setPicker(ArrayList<T> optionsItems) {
        setPicker(optionsItems, null, false);
    }

    /**
     * Two wheels: options2Items.get(i) is the list the second wheel shows while the first shows
     * item i. The wheels are always linked this way.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        option1 = 0;
        option2 = 0;
    }

    /**
     * Whether a wheel goes on from its last option to its first.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    /**
     * Opens the dialog; it stays closed while there are no options. The listener set at the time of
     * the confirm tap is told the choice.
     */
    public void show() {
        if (options1Items == null || options1Items.isEmpty()) {
            return;
        }
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        final NumberPicker wheel1 = newWheel();
        fillWheel(wheel1, options1Items, Math.min(option1, options1Items.size() - 1));
        wheels.addView(wheel1, wheelParams);

        final NumberPicker wheel2;
        if (options2Items != null) {
            wheel2 = newWheel();
            fillWheel(wheel2, options2Items.get(wheel1.getValue()), option2);
            wheels.addView(wheel2, wheelParams);
            wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillWheel(wheel2, options2Items.get(newVal), 0);
                }
            });
        } else {
            wheel2 = null;
        }

        new AlertDialog.Builder(context)
                .setView(wheels)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        option1 = wheel1.getValue();
                        option2 = wheel2 == null ? 0 : wheel2.getValue();
                        if (optionsSelectListener != null) {
                            optionsSelectListener.onOptionsSelect(option1, option2, 0);
                        }
                    }
                })
                .show();
    }

    private NumberPicker newWheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return wheel;
    }

    /**
     * Shows the items' texts on the wheel and selects the given index (the first item when the
     * index is out of range).
     */
    private void fillWheel(NumberPicker wheel, List<T> items, int selected) {
        int count = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(selected < texts.length ? selected : 0);
        wheel.setWrapSelectorWheel(cyclic);
    }
}
