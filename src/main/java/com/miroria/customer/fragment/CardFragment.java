/*
 * Shows one full-size frame with a centred label "CARD n", where n is the position argument plus
 * one. newInstance stores the position in the arguments bundle, onCreate reads it back, and
 * onCreateView builds the views in code with no layout resource.
 */
package com.miroria.customer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CardFragment extends Fragment {
    private static final String POSITION_KEY = "position";

    private int position;

    /**
     * The position goes into the arguments bundle, not a constructor, so it is still there when
     * the system recreates the fragment.
     */
    public static CardFragment newInstance(int position) {
        CardFragment f = new CardFragment();
        Bundle b = new Bundle();
        b.putInt(POSITION_KEY, position);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only for fragments made through newInstance.
        position = getArguments().getInt(POSITION_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        FrameLayout fl = new FrameLayout(getActivity());
        fl.setLayoutParams(params);

        // Converts 8 dp to pixels for the current screen. At a density of 2.0 this gives 16.0, and
        // the int casts below truncate any fraction.
        float _8dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
                .getDisplayMetrics());

        final TextView v = new TextView(getActivity());
        params.setMargins((int) _8dp, (int) _8dp, (int) _8dp, (int) _8dp);
        v.setLayoutParams(params);
        v.setLayoutParams(params);
        v.setGravity(Gravity.CENTER);
        // Shows position plus one. For example, position 0 shows "CARD 1".
        v.setText("CARD " + (position + 1));

        fl.addView(v);
        return fl;
    }
}
