// Stand-in for the base library's ChoicesDrumPicker: one NumberPicker drum per list of choices, reporting the chosen texts and positions.
package com.apparelweb.libv2.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class ChoicesDrumPicker extends LinearLayout {

    public interface onChoiceChangedListener {
        void onSelectChanged(String[] choices, int[] positions);
    }

    private final List<String[]> mColumns = new ArrayList<>();
    private final List<NumberPicker> mDrums = new ArrayList<>();
    private int mTextSizeSp;
    private onChoiceChangedListener mListener;
    private boolean mCreated;
    private boolean mFirstReported;

    public ChoicesDrumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTextFontSize(int sp) {
        mTextSizeSp = sp;
    }

    /** Adds a column with a copy of the given choices. */
    public void setDataList(List<String> choices) {
        mColumns.add(choices.toArray(new String[0]));
    }

    /** Builds the drums for the columns added so far; the listener hears the initial choice once. */
    public void creat() {
        removeAllViews();
        mDrums.clear();
        for (String[] column : mColumns) {
            NumberPicker drum = new NumberPicker(getContext());
            drum.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            drum.setMinValue(0);
            drum.setMaxValue(Math.max(0, column.length - 1));
            drum.setDisplayedValues(column.length > 0 ? column : null);
            drum.setWrapSelectorWheel(false);
            if (mTextSizeSp > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drum.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp,
                        getResources().getDisplayMetrics()));
            }
            drum.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    report();
                }
            });
            addView(drum, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            mDrums.add(drum);
        }
        mCreated = true;
        reportFirst();
    }

    public void setChoice(int position, int column) {
        if (column < mDrums.size()) {
            mDrums.get(column).setValue(position);
        }
    }

    public void setOnChoiceChangedListener(onChoiceChangedListener listener) {
        mListener = listener;
        reportFirst();
    }

    private void reportFirst() {
        if (mCreated && mListener != null && !mFirstReported) {
            mFirstReported = true;
            report();
        }
    }

    private void report() {
        if (mListener == null) {
            return;
        }
        String[] choices = new String[mDrums.size()];
        int[] positions = new int[mDrums.size()];
        for (int i = 0; i < mDrums.size(); i++) {
            positions[i] = mDrums.get(i).getValue();
            String[] column = mColumns.get(i);
            choices[i] = positions[i] < column.length ? column[positions[i]] : null;
        }
        mListener.onSelectChanged(choices, positions);
    }
}
