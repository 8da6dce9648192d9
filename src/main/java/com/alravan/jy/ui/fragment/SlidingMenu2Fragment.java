/*
 * Builds the search-filter menu view. Four AutoCompleteTextView fields get dropdown lists: the two
 * age fields offer 18 to 87 and the two height fields offer 130 to 225. One shared click listener
 * is attached to every dropdown.
 */
package com.alravan.jy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.alravan.jy.R;

public class SlidingMenu2Fragment extends Fragment {

    /**
     * Created while the fragment is constructed, before any view exists, and shared by all four
     * fields.
     */
    private OnClickListener itemClickListener = new DropDownClickListener(this);

    /**
     * Each field gets its own adapter over the array it is passed.
     */
    private void setupDropdown(AutoCompleteTextView view, String[] data) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, data);
        view.setAdapter(adapter);
        view.setOnClickListener(itemClickListener);
    }

    /**
     * 96 entries from i+130: i=0 gives "130" and i=95 gives "225".
     */
    private static String[] buildHeightOptions() {
        String[] heights = new String[96];
        for (int i = 0; i < heights.length; i++) {
            heights[i] = String.valueOf(i + 130);
        }
        return heights;
    }

    /**
     * 70 entries from i+18: "18" up to "87".
     */
    private static String[] buildAgeOptions() {
        String[] ages = new String[70];
        for (int i = 0; i < ages.length; i++) {
            ages[i] = String.valueOf(i + 18);
        }
        return ages;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.menu_2, null);

        // Each call builds a new array, so the small and big fields of a pair hold equal but
        // separate lists.
        setupDropdown((AutoCompleteTextView) v.findViewById(R.id.smallAge),
                buildAgeOptions());
        setupDropdown((AutoCompleteTextView) v.findViewById(R.id.bigAge),
                buildAgeOptions());
        setupDropdown((AutoCompleteTextView) v.findViewById(R.id.bigHeight),
                buildHeightOptions());
        setupDropdown((AutoCompleteTextView) v.findViewById(R.id.smallHeight),
                buildHeightOptions());

        v.findViewById(R.id.submenuCareer);
        v.findViewById(R.id.submenuIncomeSmall);
        v.findViewById(R.id.submenuIncomeBig);
        v.findViewById(R.id.submenuEducation);

        v.findViewById(R.id.submenuSex);
        v.findViewById(R.id.submenuMarriage);

        v.findViewById(R.id.submenuHouse);
        v.findViewById(R.id.submenuCar);
        return v;
    }
}
