/*
 * Edits the signed-in user's profile: hometown province and city, house choice, school, company,
 * biography, and a link to voice recording. Province and city lists come from GeoDBManager, and
 * the city spinner is rebuilt whenever the province changes, keeping the cities field aligned with
 * the city spinner's positions. A User given through setUser is copied into the views by
 * fillFields once the view exists. readFieldsIntoUser writes the views back into that same object
 * before saving with UserInfoUploadTask or before comparing in hasChanged.
 */
package com.alravan.jy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.R;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.data.LabelItem;
import com.alravan.jy.data.NamedValue;
import com.alravan.jy.json.BasicInfo;
import com.alravan.jy.json.User;
import com.alravan.jy.task.UserInfoUploadTask;
import com.alravan.jy.ui.V1Activity;
import com.alravan.jy.ui.VoiceRecordingActivity;
import com.alravan.util.GeoDBManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class V1Fragment extends SherlockFragment implements
        View.OnClickListener, IcsAdapterView.OnItemSelectedListener {

    private static final String TAG = V1Fragment.class.getSimpleName();
    private GeoDBManager dataSource = GeoDBManager.getInstance();
    /**
     * Provinces are read once when the fragment is constructed; cities starts as an empty list so
     * readFieldsIntoUser skips the hometown until a city list is loaded.
     */
    private List<NamedValue> provinces = dataSource.getAllProvinces();
    private List<LabelItem> cities = Collections.emptyList();

    IcsSpinner hometownCitySpinner;
    private IcsSpinner hometownSpinner;
    private EditText companyEdit;
    private EditText biographyEdit;
    private EditText schoolEdit;
    private IcsSpinner houseSpinner;
    private TextView voiceText;
    private View voiceLayout;
    private User user;

    public static void bindActivity(V1Activity activity) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activity_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // The save item is consumed here; every other item goes to the superclass.
        if (item.getItemId() == R.id.menu_save) {
            saveProfile();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v1, null);
        houseSpinner = (IcsSpinner) view.findViewById(R.id.v1HouseView);
        hometownSpinner = (IcsSpinner) view.findViewById(R.id.v1HometownView);
        hometownCitySpinner = (IcsSpinner) view.findViewById(R.id.v1Hometown_city);
        companyEdit = (EditText) view.findViewById(R.id.v1CompanyView);
        biographyEdit = (EditText) view.findViewById(R.id.v1DesView);
        view.findViewById(R.id.v1DesLayout);
        schoolEdit = (EditText) view.findViewById(R.id.v1SchoolView);
        voiceLayout = view.findViewById(R.id.v1VoiceLayout);
        voiceText = (TextView) view.findViewById(R.id.v1VoiceTextView);
        voiceLayout.setOnClickListener(this);

        hometownSpinner.setOnItemSelectedListener(this);

        ArrayList<String> list = new ArrayList<String>();
        for (NamedValue namedValue : provinces) {
            list.add(namedValue.getName());
        }
        setSpinnerItems(hometownSpinner, list);

        loadCities();

        List<String> houseList = new ArrayList<String>();
        houseList.addAll(Arrays.asList(getResources().getStringArray(
                R.array.house_entries)));
        setSpinnerItems(houseSpinner, houseList);
        // The cast relies on house_entries being non-empty, since setSpinnerItems installs a
        // HintArrayAdapter only for a non-empty list.
        HintArrayAdapter houseAdapter = (HintArrayAdapter) houseSpinner
                .getAdapter();
        houseAdapter.addWithHint("请选择...", true);
        // The spinner starts at getCount() taken after the hint is added, the same position
        // fillFields picks for an unknown house value.
        houseSpinner.setSelection(houseAdapter.getCount());

        // user is null here unless setUser ran before the view was created, in which case
        // fillFields does nothing.
        fillFields(user);
        return view;
    }

    private void loadCities() {
        // Cities are looked up by the selected province's rank; with no provinces the city spinner
        // is left as it is.
        if (provinces.size() > 0) {
            int index = hometownSpinner.getSelectedItemPosition();
            NamedValue nv = provinces.get(index);
            cities = dataSource.getCitiesOfProvince(nv.getRank());
            List<String> names = toNameList(cities);
            setSpinnerItems(hometownCitySpinner, names);
        }
    }

    private static List<String> toNameList(List<LabelItem> items) {
        ArrayList<String> list = new ArrayList<String>();
        for (LabelItem li : items) {
            list.add(li.getLabel());
        }
        return list;
    }

    private void setSpinnerItems(IcsSpinner spinner, List<String> list) {
        if (list == null || list.size() == 0) {
            // An empty list hides the spinner with INVISIBLE, which keeps its layout space and
            // leaves its old adapter in place.
            spinner.setVisibility(View.INVISIBLE);
        } else {
            spinner.setVisibility(View.VISIBLE);
            HintArrayAdapter adapter = new HintArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        }
    }

    private void fillFields(User u) {
        if (u == null) {
            return;
        }
        // Each field is written only when the user has a value, so a missing value leaves the view
        // unchanged.
        if (!TextUtils.isEmpty(u.audio2)) {
            voiceText.setText("已录音" + u.audio2_len + "''");
        }
        if (u.hometown != null) {
            selectHometown(u.hometown);
        }
        if (u.house != null) {
            // House value n maps to position n - 1; values below 1, or whose position would be
            // getCount() - 1 or beyond, go to position getCount(). With a count of 5, house 3
            // selects position 2 and house 0 selects position 5.
            int index = u.house - 1;
            if (index < 0 || index >= houseSpinner.getCount() - 1) {
                index = houseSpinner.getCount();
            }
            houseSpinner.setSelection(index);
        }
        if (!TextUtils.isEmpty(u.university)) {
            schoolEdit.setText(u.university);
        }
        if (!TextUtils.isEmpty(u.company)) {
            companyEdit.setText(u.company);
        }
        if (!TextUtils.isEmpty(u.biography)) {
            biographyEdit.setText(u.biography);
        }
    }

    private void selectHometown(int hometown) {
        int position = 0;
        // the province code is the hometown code rounded down to ten thousands
        int provinceCode = (hometown / 10000) * 10000;
        // If no province has that code, the province spinner keeps its current selection and
        // loadCities reads the cities for it.
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getRank() == provinceCode) {
                hometownSpinner.setSelection(i);
                break;
            }
        }
        loadCities();
        // city
        List<LabelItem> cityss = cities;
        // The city is matched by a priority equal to the full hometown code; no match, an empty
        // list or a zero hometown leaves position 0.
        if (cityss != null && cityss.size() != 0 && hometown != 0) {
            for (int i = 0, size = cityss.size(); i < size; i++) {
                if (cityss.get(i).getPriority() == hometown) {
                    position = i;
                    break;
                }
            }
        } else {
            position = 0;
        }
        final int selection = position;
        // The city position is applied after 500 ms rather than at once, because selecting a
        // province can trigger onItemSelected, which installs a new city adapter.
        hometownCitySpinner.postDelayed(new SelectPositionRunnable(this,
                selection), 500);
    }

    private void readFieldsIntoUser() {
        if (user == null) {
            return;
        }
        // The selected city's priority becomes the hometown code, the reverse of the lookup in
        // selectHometown.
        if (cities.size() > 0) {
            int index = hometownCitySpinner.getSelectedItemPosition();
            LabelItem nv = cities.get(index);
            user.hometown = nv.getPriority();
        }
        // Reverse of fillFields: position p stores p + 1, and positions at getCount() - 1 or
        // beyond store 0. With a count of 5, position 2 stores 3 and position 5 stores 0.
        int value = houseSpinner.getSelectedItemPosition() + 1;
        if (value >= houseSpinner.getCount()) {
            value = 0;
        }
        user.house = value;

        user.university = schoolEdit.getEditableText().toString();
        user.company = companyEdit.getEditableText().toString();
        user.biography = biographyEdit.getEditableText().toString();
    }

    public final void saveProfile() {
        // The view values are collected into user first, so the upload carries the edits;
        // ProfileUploadCallback receives the task's outcome.
        readFieldsIntoUser();
        ProfileUploadCallback callback = new ProfileUploadCallback(this);
        getActivity();
        new UserInfoUploadTask(callback)
                .execute(user);
    }

    public final void setUser(User user) {
        this.user = user;
        // Before the view exists only the reference is kept, and onCreateView fills the fields
        // later.
        if (getView() != null) {
            fillFields(user);
        }
    }

    public final boolean hasChanged(BasicInfo oldBean) {
        // Reading the views into user first makes the comparison reflect unsaved edits, and it
        // also changes user as a side effect.
        readFieldsIntoUser();
        return !oldBean.equals(user.toBasicInfo());
    }

    @Override
    public void onClick(View v) {
        if (v == voiceLayout) {
            Intent intent = new Intent(getActivity(),
                    VoiceRecordingActivity.class);
            // The recording screen gets mode 1 plus the current voice path and length from user.
            intent.putExtra("mode", 1);
            intent.putExtra("path", user.audio2);
            intent.putExtra("length", user.audio2_len);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SelfProfileManager manager = SelfProfileManager.getInstance();
        // The label is refreshed from the stored profile, not from the user field, each time the
        // fragment resumes, for example after returning from the recording screen.
        User u = manager.loadMyProfile(0);
        if (u != null && !TextUtils.isEmpty(u.audio2)) {
            voiceText.setText("已录音" + u.audio2_len + "''");
        }
    }

    @Override
    public void onItemSelected(IcsAdapterView<?> spinner, View view,
            int position, long id) {
        // Here cities are looked up by province name, while loadCities uses the rank; both replace
        // the cities field, so the indexes read in readFieldsIntoUser match the city spinner.
        String provinceName = (String) hometownSpinner.getAdapter().getItem(
                position);
        cities = dataSource.getCitiesByProvinceName(provinceName);
        List<String> names = toNameList(cities);
        setSpinnerItems(hometownCitySpinner, names);
    }

    @Override
    public void onNothingSelected(IcsAdapterView<?> arg0) {
    }
}
