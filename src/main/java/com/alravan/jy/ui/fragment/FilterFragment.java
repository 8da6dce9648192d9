/*
 * Drives one form of spinners, a city picker, a date picker and a free-text box that edits either
 * the user's own profile or a set of partner, search or status criteria, with an int mode from 1
 * to 4 choosing which. The constructor stores the mode and the source objects; onCreateView
 * inflates a mode-specific layout and fills every spinner, and onActivityCreated then calls
 * changeMode, which adds hint or no-limit items and preselects values, so it must run after the
 * views exist. onItemSelected keeps each range minimum at or below its maximum. The save menu item
 * reads the spinners back into a User, DemondAnother, SearchQuery or StatuFilter, persists it
 * through AppPrefs, and either returns it to the activity or hands it to a background task whose
 * outcome comes back through onResult.
 */
package com.alravan.jy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.api.SearchQuery;
import com.alravan.jy.json.BasicInfo;
import com.alravan.jy.json.DemondAnother;
import com.alravan.jy.json.User;
import com.alravan.jy.json.statu.StatuFilter;
import com.alravan.jy.task.UserInfoUploadTask;
import com.alravan.jy.ui.BaseFragmentActivity;
import com.alravan.jy.ui.view.ProvinceAndCityView;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;
import com.alravan.util.DebugLog;
import com.alravan.util.ResultCallback;
import com.alravan.util.TextConstants;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * <p>
 * {@link FilterFragment} is used in four scenes:
 * <ul>
 * <li/>edit users profile
 * <li/>edit the demand on a partner
 * <li/>set a filter in sea page
 * <li/>set a status filter in status page
 * </ul>
 */
@SuppressLint("ValidFragment")
public class FilterFragment extends SherlockFragment implements IcsAdapterView.OnItemSelectedListener,
        DatePickerDialog.OnDateSetListener, ResultCallback, View.OnClickListener {

    /**
     * Maps the sex spinner position to a 1-based gender code: position 0 gives 1, position 1 gives
     * 2, and no selection falls back to 2. changeMode applies the reverse, gender - 1, when
     * preselecting.
     */
    private static int readSex(IcsSpinner sexSpinner) {
        int sex = sexSpinner.getSelectedItemPosition();
        sex = sex != ListView.INVALID_POSITION ? sex + 1 : 2;
        return sex;
    }

    /**
     * Returns the raw career position, or 1 when nothing is selected. In modes 2 to 4 position 0
     * is the inserted no-limit entry, so the raw value is stored there, while buildProfile adds 1
     * because mode 1 has no such entry.
     */
    private int readCareer() {
        int career = careerSpinner.getSelectedItemPosition();
        career = career != ListView.INVALID_POSITION ? career : 1;
        return career;
    }

    /**
     * Returns the raw income position, or 1 when nothing is selected; every caller adds 1 to turn
     * it into the stored 1-based income code, and changeMode subtracts 1 when restoring.
     */
    private int readIncome() {
        int income = incomeSpinner.getSelectedItemPosition();
        income = income != ListView.INVALID_POSITION ? income : 1;
        return income;
    }

    /**
     * Same scheme as readIncome: raw position with fallback 1, and callers add 1 to get the
     * education code.
     */
    private int readEducation() {
        int education = educationSpinner.getSelectedItemPosition();
        education = education != ListView.INVALID_POSITION ? education : 1;
        return education;
    }

    /**
     * Raw marriage position with fallback 1. Demand, search and status filters store it unchanged,
     * so 0 means the no-limit entry; buildProfile adds 1 instead.
     */
    private int readMarriage() {
        int marriage = marriageSpinner.getSelectedItemPosition();
        marriage = marriage != ListView.INVALID_POSITION ? marriage : 1;
        return marriage;
    }

    /**
     * Turns a height position back into centimetres by adding the first option, 120: position 50
     * gives 170, and no selection gives 120.
     */
    private static int readHeight(IcsSpinner heightSpinner) {
        int height = heightSpinner.getSelectedItemPosition();
        height = height != ListView.INVALID_POSITION ? height + 120 : 120;
        return height;
    }

    /**
     * Turns an age position into years by adding the first option, 18: position 7 gives 25, and no
     * selection gives 18.
     */
    private static int readAge(IcsSpinner ageSpinner) {
        int age = ageSpinner.getSelectedItemPosition();
        age = age != ListView.INVALID_POSITION ? age + 18 : 18;
        return age;
    }

    /**
     * Builds the age labels 18 through 70 inclusive, 53 entries, so index i shows i + 18; readAge
     * and the age index helpers rely on this offset.
     */
    private static String[] ageOptions() {
        String[] ageOptions = new String[70 - 18 + 1];
        for (int i = 0; i < ageOptions.length; i++) {
            ageOptions[i] = "".concat(String.valueOf(i + 18));
        }
        return ageOptions;
    }

    /**
     * Builds the height labels 120 through 220 inclusive, 101 entries, so index i shows i + 120;
     * readHeight and the height math in changeMode depend on both this offset and this length.
     */
    private static String[] heightOptions() {
        String[] options = new String[220 - 120 + 1];
        for (int i = 0; i < options.length; i++) {
            options[i] = "".concat(String.valueOf(i + 120));
        }
        return options;
    }

    /**
     * Lower end of the age range; raising it past the upper spinner drags the upper one along in
     * onItemSelected.
     */
    private IcsSpinner smallAgeSpinner;

    /**
     * Upper end of the age range; hidden in mode 1, where the age comes from the date picker.
     */
    private IcsSpinner bigAgeSpinner;

    private IcsSpinner smallHeightSpinner;

    /**
     * Upper end of the height range and the only height spinner shown in mode 1, where it carries
     * the profile height and gets a trailing please-select hint.
     */
    private IcsSpinner bigHeightSpinner;

    /**
     * Gets a leading no-limit entry in modes 2 to 4 and a trailing please-select hint in mode 1,
     * so what a position means depends on the mode.
     */
    private IcsSpinner careerSpinner;

    /**
     * Filled from income_entries in mode 1 and from search_income_entries in every other mode.
     */
    private IcsSpinner incomeSpinner;

    private IcsSpinner educationSpinner;

    /**
     * Hidden in mode 1; elsewhere it defaults to the gender opposite the profile's.
     */
    private IcsSpinner sexSpinner;

    private IcsSpinner marriageSpinner;

    /**
     * Free text copied into DemondAnother.more by buildDemand; its layout is hidden in modes 1, 3
     * and 4.
     */
    private EditText otherInput;

    private View otherInputLayout;

    /**
     * Opens the reset confirmation from onClick; changeMode hides it in each of modes 1 to 4.
     */
    private View resetButton;

    private View sexLayout;

    private TextView tilde1View;

    /**
     * In mode 1 it shows the age derived from the birthday and opens the date picker when tapped;
     * modes 2 to 4 hide it.
     */
    private TextView ageText;

    private View tilde2View;

    private View ageLayout;

    /**
     * True when the profile's gender code is 1; selects the sex-dependent defaults for age,
     * height, income and sex.
     */
    private boolean isMale;

    /**
     * 1 edits the own profile, 2 the saved demand, 3 the search query, 4 the status filter; set by
     * the constructor and again by changeMode.
     */
    private int mode;

    /**
     * Birthday as yyyy-MM-dd, set by onDateSet or restored in changeMode, and copied into the User
     * by buildProfile.
     */
    private String birthday;

    private ProvinceAndCityView cityView;

    /**
     * Once true, every index helper ignores its argument and returns the fixed sex-based default.
     * The helpers can set it themselves, so it stays set for all later helper calls in the same
     * changeMode.
     */
    private boolean useDefaultRange;

    /**
     * Set in mode 2 when there is no saved demand with a minimum age; the helpers and the mode 2
     * defaults then derive from the profile.
     */
    private boolean useDefaultProfile;

    /**
     * Must be non-null whenever the constructor, onDateSet, the age click or the mode 2 defaults
     * run, because each of them dereferences it.
     */
    private User profile;

    /**
     * When non-null, buildSearchQuery fills this instance in place instead of creating a new one.
     */
    private SearchQuery searchQuery;

    /**
     * When non-null, buildDemand writes into this instance; the demand loaded from AppPrefs in
     * changeMode is not stored here.
     */
    private DemondAnother demand;

    /**
     * Only read to preselect mode 4; saving in mode 4 builds a fresh StatuFilter.
     */
    private StatuFilter statuFilter;

    /**
     * Leaves mode 0 and every source null; with mode 0, onCreateView picks fragment_filter and
     * changeMode configures none of the mode-specific controls.
     */
    public FilterFragment() {
    }

    /**
     * Stores the mode and sources for onActivityCreated; user must be non-null because its gender
     * is read here.
     */
    public FilterFragment(int tpl, User user, SearchQuery sq, DemondAnother demand,
            StatuFilter statuFilter) {
        mode = tpl;
        this.profile = user;
        this.searchQuery = sq;
        this.demand = demand;
        isMale = user.gender == 1;
        this.statuFilter = statuFilter;
    }

    /**
     * Writes the spinners into the held demand or a new one: income and education become 1-based
     * codes, marriage and career stay raw positions where 0 is no limit, and ages and heights are
     * converted back to years and centimetres. Example: age positions 2 and 12 give minAge 20 and
     * maxAge 30.
     */
    public final DemondAnother buildDemand() {
        DemondAnother d = demand != null ? demand : new DemondAnother();

        d.errno = 0;
        int sex = readSex(sexSpinner);
        d.gender = Integer.valueOf(sex);

        int income = readIncome() + 1;
        d.minIncoming = Integer.valueOf(income);

        int education = readEducation() + 1;
        d.lowestEdu = Integer.valueOf(education);

        int marriage = readMarriage();
        d.marriage = Integer.valueOf(marriage);

        int ageBig = readAge(bigAgeSpinner);
        d.maxAge = Integer.valueOf(ageBig);

        int ageSmall = readAge(smallAgeSpinner);
        d.minAge = Integer.valueOf(ageSmall);

        int heightBig = readHeight(bigHeightSpinner);
        d.maxHeight = Integer.valueOf(heightBig);

        int heightSmall = readHeight(smallHeightSpinner);
        d.minHeight = Integer.valueOf(heightSmall);

        int career = readCareer();
        d.trade = Integer.valueOf(career);
        d.more = otherInput.getText().toString();
        return d;
    }

    /**
     * Called from the mode 1 save path, where no spinner has a no-limit entry, so income,
     * education, marriage and career all get +1 to become 1-based codes, mirroring the -1 applied
     * in changeMode. City comes from the city view and birthday from the date picker field.
     */
    public final User buildProfile() {
        User user = profile != null ? profile : new User();
        int city = cityView.getSelectedCityCode();
        user.city = Integer.valueOf(city);
        int income = readIncome() + 1;
        user.incoming = Integer.valueOf(income);
        user.birthday = birthday;
        int education = readEducation() + 1;
        user.edu = Integer.valueOf(education);
        int marriage = readMarriage() + 1;
        user.marriage = Integer.valueOf(marriage);
        // Height is read from the big spinner because that is the only height spinner visible in
        // mode 1.
        int height = readHeight(bigHeightSpinner) - 1 + 1;
        user.height = Integer.valueOf(height);
        int career = readCareer() + 1;
        user.trade = Integer.valueOf(career);
        return user;
    }

    /**
     * Same mapping as buildDemand plus the city code and without the free text, written to
     * primitive fields of the held query or a new one; applySearchQuery reverses this encoding.
     */
    public final SearchQuery buildSearchQuery() {
        SearchQuery query = searchQuery != null ? searchQuery : new SearchQuery();
        int city = cityView.getSelectedCityCode();
        query.cityid = city;

        int sex = readSex(sexSpinner);
        query.gender = sex;

        int income = readIncome() + 1;
        query.minIncoming = income;

        int education = readEducation() + 1;
        query.lowestEdu = education;

        int marriage = readMarriage();
        query.marriage = marriage;

        int ageBig = readAge(bigAgeSpinner);
        query.maxAge = ageBig;

        int ageSmall = readAge(smallAgeSpinner);
        query.minAge = ageSmall;

        int heightBig = readHeight(bigHeightSpinner);
        query.maxHeight = heightBig;

        int heightSmall = readHeight(smallHeightSpinner);
        query.minHeight = heightSmall;

        int career = readCareer();
        query.trade = career;
        return query;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in the constructor because changeMode calls setSelection and
        // adapter methods on views that only exist after onCreateView.
        changeMode(this.mode, this.profile, this.searchQuery, this.demand, this.statuFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The age text and the age layout both open the date picker seeded with the profile's
            // birthday; onDateSet receives the choice.
            case R.id.filterAgeText:
                /* FALLTHROUGH */
            case R.id.filterAgeLayout:
                new DatePickerFragment(this, profile.birthday)
                        .show(getFragmentManager(), "datePicker");
                break;
            // Reset asks for confirmation first; FilterDialogClickListener handles the positive
            // answer, and cancel does nothing.
            case R.id.filterSearchResetBtn:
                DialogInterface.OnClickListener clickListener = new FilterDialogClickListener(this);
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setMessage(TextConstants.confirmResetSearchCriteria)
                        .setCancelable(true)
                        .setPositiveButton(TextConstants.confirm,
                                clickListener)
                        .setNegativeButton(TextConstants.cancel, null)
                        .create();
                dialog.show();

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the save item from activity_filter would not be added and
        // onOptionsItemSelected would not be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.activity_filter, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Modes 3 and 4 share the search layout, mode 1 has its own, and every other mode,
        // including 2, uses fragment_filter.
        boolean inSearchMode = mode == 3 || mode == 4;
        boolean inProfileMode = mode == 1;
        int layoutId = inSearchMode ? R.layout.fragment_filter_search
                : inProfileMode ? R.layout.fragment_filter_info
                        : R.layout.fragment_filter;
        View view = inflater.inflate(layoutId, null);

        cityView = (ProvinceAndCityView) view.findViewById(R.id.filterCityView);
        // With no saved city, meaning a null query or cityid 0, the search city picker switches to
        // its alternate mode; a profile without a city uses location mode instead.
        if (inSearchMode) {
            if (searchQuery == null || searchQuery.cityid == 0) {
                cityView.enableAlternateMode();
            }
        } else if (inProfileMode && (profile == null || profile.city == null)) {
            cityView.enableLocationMode();
        }

        // Only the four age and height spinners report to onItemSelected, which enforces the range
        // rule; the other spinners have no listener.
        smallAgeSpinner = (IcsSpinner) view.findViewById(R.id.smallAge);
        fillSpinnerArray(smallAgeSpinner, ageOptions());
        smallAgeSpinner.setOnItemSelectedListener(this);

        bigAgeSpinner = (IcsSpinner) view.findViewById(R.id.bigAge);
        fillSpinnerArray(bigAgeSpinner, ageOptions());
        bigAgeSpinner.setOnItemSelectedListener(this);

        bigHeightSpinner = (IcsSpinner) view.findViewById(R.id.bigHeight);
        fillSpinnerArray(bigHeightSpinner, heightOptions());
        bigHeightSpinner.setOnItemSelectedListener(this);

        smallHeightSpinner = (IcsSpinner) view.findViewById(R.id.smallHeight);
        fillSpinnerArray(smallHeightSpinner, heightOptions());
        smallHeightSpinner.setOnItemSelectedListener(this);

        careerSpinner = (IcsSpinner) view.findViewById(R.id.submenuCareer);
        loadSpinnerFromResource(careerSpinner, R.array.trade_entries);

        incomeSpinner = (IcsSpinner) view.findViewById(R.id.submenuIncomeSmall);
        // Profile and criteria modes use different income and education arrays, so the +1/-1 code
        // offsets apply to whichever array this mode loaded.
        int incomeRes = inProfileMode ? R.array.income_entries : R.array.search_income_entries;
        loadSpinnerFromResource(incomeSpinner, incomeRes);

        educationSpinner = (IcsSpinner) view.findViewById(R.id.submenuEducation);
        int educationRes = inProfileMode ? R.array.education_entries
                : R.array.search_education_entries;
        loadSpinnerFromResource(educationSpinner, educationRes);

        sexSpinner = (IcsSpinner) view.findViewById(R.id.submenuSex);
        loadSpinnerFromResource(sexSpinner, R.array.sex_entries);

        marriageSpinner = (IcsSpinner) view.findViewById(R.id.submenuMarriage);
        loadSpinnerFromResource(marriageSpinner, R.array.marriage_entries);

        otherInput = (EditText) view.findViewById(R.id.filterOtherInput);
        otherInputLayout = view.findViewById(R.id.filterOtherInputLayout);
        resetButton = view.findViewById(R.id.filterSearchResetBtn);
        resetButton.setOnClickListener(this);
        sexLayout = view.findViewById(R.id.filterSexLayout);
        tilde1View = (TextView) view.findViewById(R.id.filterTilde1View);
        ageText = (TextView) view.findViewById(R.id.filterAgeText);
        ageText.setOnClickListener(this);
        tilde2View = view.findViewById(R.id.filterTilde2View);
        ageLayout = view.findViewById(R.id.filterAgeLayout);
        return view;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months start at 0, so the value is incremented before formatting; month and
        // day are zero-padded to two digits, so month index 2 and day 5 become 03 and 05.
        ++ monthOfYear;
        StringBuilder sb = new StringBuilder().append(year)
                .append("-")
                .append(monthOfYear < 10 ? "0" : "")
                .append(monthOfYear)
                .append("-")
                .append(dayOfMonth < 10 ? "0" : "")
                .append(dayOfMonth);
        this.birthday = sb.toString();
        // The profile is updated as well because the mode 1 save check reads profile.birthday
        // rather than the field.
        profile.birthday = birthday;
        Calendar cal = Calendar.getInstance();
        // The age shown is the current year minus the birth year; month and day are not
        // considered.
        int age = cal.get(Calendar.YEAR) - year;
        ageText.setText("" + age);

    }

    @Override
    public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.smallHeight:
                // Raising the lower height above the upper one moves the upper spinner to the same
                // position, for example lower 60 with upper 40 sets upper to 60.
                if (bigHeightSpinner.getSelectedItemPosition() < position) {
                    bigHeightSpinner.setSelection(position);
                }
                break;
            case R.id.bigHeight:
                // Lowering the upper height below the lower one shows an alert that the height
                // range is invalid and snaps the upper spinner back to the lower position.
                int smallHeight = smallHeightSpinner.getSelectedItemPosition();
                if (position < smallHeight) {
                    String heightR = "身高范围不合法";
                    Crouton.makeText(getActivity(), heightR, Style.ALERT).show();
                    bigHeightSpinner.setSelection(smallHeight);
                }
                break;
            case R.id.smallAge:
                // Same rule for ages: a lower age above the upper one pulls the upper spinner up
                // to match.
                if (bigAgeSpinner.getSelectedItemPosition() < position) {
                    bigAgeSpinner.setSelection(position);
                }
                break;
            case R.id.bigAge:
                // An upper age below the lower one shows an alert that the age range is invalid
                // and resets the upper spinner to the lower position.
                int smallAge = smallAgeSpinner.getSelectedItemPosition();
                if (position < smallAge) {
                    String ageR = "年龄范围不合法";
                    Crouton.makeText(getActivity(), ageR, Style.ALERT).show();
                    bigAgeSpinner.setSelection(smallAge);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(IcsAdapterView<?> arg0) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only the save item is handled here; each mode builds and routes its own result object,
        // and the item is reported as handled for any mode value.
        if (item.getItemId() == R.id.menu_save) {
            // Mode 1 checks run in a fixed order and stop at the first failure with an alert:
            // birthday, height, education, career, marriage, income. A spinner fails when its
            // position is at or past getCount() - 1; addPleaseSelectItem selects getCount(), so a
            // spinner left on that hint fails.
            if (mode == 1) {
                if (TextUtils.isEmpty(profile.birthday)) {
                    showError("请设置年龄");
                    return true;
                } else if (bigHeightSpinner.getSelectedItemPosition() >= (bigHeightSpinner
                        .getCount() - 1)) {
                    showError("请选择身高");
                    return true;
                } else if (educationSpinner.getSelectedItemPosition() >= (educationSpinner
                        .getCount() - 1)) {
                    showError("请选择学历");
                    return true;
                } else if (careerSpinner.getSelectedItemPosition() >= (careerSpinner.getCount() - 1)) {
                    showError("请选择行业");
                    return true;
                } else if (marriageSpinner.getSelectedItemPosition() >= (marriageSpinner
                        .getCount() - 1)) {
                    showError("请选择婚姻");
                    return true;
                } else if (incomeSpinner.getSelectedItemPosition() >= (incomeSpinner.getCount() - 1)) {
                    showError("请选择收入");
                    return true;
                }
                User u = buildProfile();

                // The result is set on the activity before the upload starts, but the activity is
                // only finished by onResult, and only when the upload succeeds.
                Intent data = new Intent();
                data.putExtra("user_self", u);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity();
                UserInfoUploadTask task = new UserInfoUploadTask(this);
                task.execute(u);
            } else if (mode == 4) {
                // Mode 4 fills a fresh StatuFilter with the same encoding as buildSearchQuery,
                // persists it, returns it under user_statu_filter and finishes.
                StatuFilter filter = new StatuFilter();

                int city = cityView.getSelectedCityCode();
                filter.cityid = city;

                int sex = readSex(sexSpinner);
                filter.gender = sex;

                int income = readIncome() + 1;
                filter.minIncoming = income;

                int education = readEducation() + 1;
                filter.lowestEdu = education;

                int marriage = readMarriage();
                filter.marriage = marriage;

                int ageBig = readAge(bigAgeSpinner);
                filter.maxAge = ageBig;

                int ageSmall = readAge(smallAgeSpinner);
                filter.minAge = ageSmall;

                int heightBig = readHeight(bigHeightSpinner);
                filter.maxHeight = heightBig;

                int heightSmall = readHeight(smallHeightSpinner);
                filter.minHeight = heightSmall;

                int career = readCareer();
                filter.trade = career;

                AppPrefs.saveStatuFilter(filter);

                Intent data = new Intent();
                data.putExtra("user_statu_filter", filter);
                Activity activity = getActivity();
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else if (mode == 3) {
                // Mode 3 persists the query, returns it to the caller under user_search and
                // finishes.
                SearchQuery sq = buildSearchQuery();
                Activity activity = getActivity();
                AppPrefs.saveSearchQuery(sq);

                Intent data = new Intent();
                data.putExtra("user_search", sq);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else if (mode == 2) {
                // Mode 2 saves the demand locally first and then starts FilterSaveTask; a
                // still-running earlier task is cancelled so only one save runs at a time.
                DemondAnother demand = buildDemand();
                AppPrefs.saveCondition(demand);
                if (demandTask != null) {
                    demandTask.cancel(true);
                    demandTask = null;
                }
                BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                demandTask = new FilterSaveTask(this, activity);
                demandTask.execute(demand);
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // In search mode the save item shows the search icon.
        if (mode == 3) {
            MenuItem item = menu.findItem(R.id.menu_save);
            item.setIcon(R.drawable.icon_sea_search);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Last FilterSaveTask started by the mode 2 save, kept so a later save can cancel it.
     */
    FilterSaveTask demandTask;

    /**
     * Converts a minimum age to a spinner index, age - 18. With useDefaultProfile it starts from
     * the profile birthday: male profiles get age - 7, others age - 3, floored at 18, so a male
     * aged 30 gives 23 and index 5. A missing birthday or useDefaultRange gives 18 for male
     * profiles and 20 otherwise, indexes 0 and 2.
     */
    private int minAgeIndex(int ageSmall) {
        if (useDefaultProfile) {
            if (TextUtils.isEmpty(profile.birthday)) {
                useDefaultRange = true;
            } else {
                // The value AppUtils.daysSince returns for the birthday is used here as an age in
                // years.
                int age = AppUtils.daysSince(profile.birthday);
                ageSmall = isMale ? age - 7 : age - 3;
                ageSmall = ageSmall < 18 ? 18 : ageSmall;
            }
        }
        if (useDefaultRange) {
            ageSmall = isMale ? 18 : 20;
        }
        return ageSmall - 18;
    }

    /**
     * Upper age counterpart: male profiles get age + 3, others age + 7, capped at 70, so a male
     * aged 30 gives 33 and index 15. A missing birthday or a daysSince result of -1 turns on
     * useDefaultRange, which gives 28 or 30, indexes 10 or 12.
     */
    private int maxAgeIndex(int ageBig) {
        if (useDefaultProfile) {
            if (TextUtils.isEmpty(profile.birthday)) {
                useDefaultRange = true;
            } else {
                ageBig = AppUtils.daysSince(profile.birthday);
                if (ageBig == -1) {
                    useDefaultRange = true;
                } else {
                    ageBig = isMale ? ageBig + 3 : ageBig + 7;
                    ageBig = ageBig > 70 ? 70 : ageBig;
                }
            }
        }

        if (useDefaultRange) {
            ageBig = isMale ? 28 : 30;
        }
        return ageBig - 18;
    }

    /**
     * Converts a minimum height to an index, height - 120. From the profile, a male height h gives
     * h - 25 floored at 120, otherwise h itself; a male of 175 gives 150, index 30. Defaults are
     * 150 for male profiles and 170 otherwise.
     */
    private int minHeightIndex(int heightSmall) {
        if (useDefaultProfile) {
            if (profile.height == null) {
                useDefaultRange = true;
            } else {
                int h = profile.height.intValue();
                heightSmall = isMale ? h + -25 : h;
                heightSmall = heightSmall < 120 ? 120 : heightSmall;
            }
        }
        if (useDefaultRange) {
            heightSmall = isMale ? 150 : 170;
        }
        return heightSmall - 120;
    }

    /**
     * Upper height counterpart: a male height h gives h, otherwise h + 25 capped at 220, so a
     * female of 160 gives 185, index 65. Defaults are 170 for male profiles and 185 otherwise.
     */
    private int maxHeightIndex(int heightBig) {
        if (useDefaultProfile) {
            if (profile.height == null) {
                useDefaultRange = true;
            } else {
                int h = profile.height.intValue();
                heightBig = isMale ? h : h + 25;
                heightBig = heightBig > 220 ? 220 : heightBig;
            }
        }

        if (useDefaultRange) {
            heightBig = isMale ? 170 : 185;
        }
        return heightBig - 120;
    }

    /**
     * Change data according to new mode.
     */
    private void changeMode(int tpl, User user, SearchQuery sq, DemondAnother demand,
            StatuFilter statuFilter) {
        mode = tpl;
        profile = user;
        searchQuery = sq;
        this.demand = demand;
        // Recomputed here so that a null profile counts as not male instead of throwing.
        isMale = profile != null && profile.gender == 1;

        if (mode == 1) {
            // Trailing please-select hints go on these five spinners before any preselection, so a
            // field with no stored value stays on the hint and fails the save checks.
            addPleaseSelectItem(bigHeightSpinner);
            addPleaseSelectItem(educationSpinner);
            addPleaseSelectItem(incomeSpinner);
            addPleaseSelectItem(marriageSpinner);
            addPleaseSelectItem(careerSpinner);
            // restore the basic info whose last upload failed
            User user2 = new User();
            BasicInfo basicInfo = AppPrefs.loadBasicInfo();
            SharedPreferences prefs =
                    App.getInstance().getSharedPreferences(
                            "basic_result", Context.MODE_PRIVATE);
            // The flag defaults to true and is written by onResult; only a stored false swaps in
            // the user rebuilt from the saved BasicInfo in place of the passed user.
            boolean result = prefs.getBoolean("result", true);
            if (result) {
                user2 = null;
            } else {
                user2 = user2.fillDataFromBasicInfo(basicInfo);
            }

            user = user2 == null ? user : user2;
            if (user != null) {
                if (!TextUtils.isEmpty(user.birthday)) {
                    // The birthday goes into both the field and the profile so that the save
                    // checks and buildProfile see it; the text shows the AppUtils.daysSince value
                    // for it.
                    birthday = user.birthday;
                    profile.birthday = birthday;
                    int age = AppUtils.daysSince(user.birthday);
                    ageText.setText(age + "");
                }

                if (user.height != null) {
                    // Maps centimetres to a position counted from the end of the 101 options:
                    // height - 220 + 101, floored at 0, then minus 1, which equals height - 120
                    // within range; 170 gives -50, then 51, then 50.
                    int selected = user.height.intValue() - 220;
                    selected = heightOptions().length + (selected);
                    selected = selected < 0 ? 0 : selected;
                    selected -= 1;
                    bigHeightSpinner.setSelection(selected);
                }

                if (user.edu != null) {
                    // Stored codes are 1-based, matching the +1 in buildProfile, so each one is
                    // decremented to a position.
                    educationSpinner.setSelection(user.edu.intValue() - 1);
                }

                if (user.trade != null) {
                    careerSpinner.setSelection(user.trade.intValue() - 1);
                }

                if (user.marriage != null) {
                    marriageSpinner.setSelection(user.marriage.intValue() - 1);
                }

                if (user.incoming != null) {
                    incomeSpinner.setSelection(user.incoming.intValue() - 1);
                }

                if (user.city != null) {
                    // The false argument is passed when restoring the profile city, while the
                    // criteria modes pass true.
                    cityView.setCityCode(user.city.intValue(), false);
                }
            }

            // Mode 1 keeps single-value controls only: ranges, sex, reset, free text and the age
            // spinners are hidden, and the age layout now opens the date picker.
            otherInputLayout.setVisibility(View.GONE);
            ageLayout.setOnClickListener(this);
            sexLayout.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
            tilde2View.setVisibility(View.GONE);
            tilde1View.setVisibility(View.GONE);
            smallAgeSpinner.setVisibility(View.GONE);
            smallHeightSpinner.setVisibility(View.GONE);
            bigAgeSpinner.setVisibility(View.GONE);
        } else if (mode == 3 || mode == 4) {
            // No-limit entries are inserted at position 0 of career and marriage before
            // preselection, so stored trade and marriage values index those lists directly.
            resetButton.setVisibility(View.GONE);
            addNoLimitToCareerAndMarriage();
            otherInputLayout.setVisibility(View.GONE);
            ageText.setVisibility(View.GONE);

            if (mode == 4) {
                // A missing filter or a minimum age of 0 means nothing was saved, so every control
                // takes its default; a stored education above 5 is clamped to 5 in the passed
                // filter before lowestEdu - 1 is used.
                if (statuFilter == null || statuFilter.minAge == 0) {
                    useDefaultRange = true;
                } else if (statuFilter.lowestEdu > 5) {
                    statuFilter.lowestEdu = 5;
                }

                int ageSmall = minAgeIndex(useDefaultRange ? 0 : statuFilter.minAge);
                smallAgeSpinner.setSelection(ageSmall);

                int ageBig = maxAgeIndex(useDefaultRange ? 0 : statuFilter.maxAge);
                bigAgeSpinner.setSelection(ageBig);

                int heightSmall = minHeightIndex(useDefaultRange ? 0 : statuFilter.minHeight);
                smallHeightSpinner.setSelection(heightSmall);

                int heightBig = maxHeightIndex(useDefaultRange ? 0 : statuFilter.maxHeight);
                bigHeightSpinner.setSelection(heightBig);

                // Defaults: no limit for career and marriage, education position 1, income
                // position 0.
                careerSpinner.setSelection(!useDefaultRange ? statuFilter.trade : 0);
                educationSpinner.setSelection(!useDefaultRange ? statuFilter.lowestEdu - 1 : 1);
                incomeSpinner.setSelection(!useDefaultRange ? statuFilter.minIncoming - 1 : 0);
                marriageSpinner.setSelection(!useDefaultRange ? statuFilter.marriage : 0);

                // Default sex is the opposite of the profile's: a male profile selects position 1
                // (gender 2), any other position 0 (gender 1).
                int sexOrdinal = useDefaultRange ? (isMale ? 2 : 1) - 1
                        : statuFilter.gender - 1;
                sexSpinner.setSelection(sexOrdinal);

                // A stored city code is restored; with no stored filter, code 0 is passed.
                cityView.setCityCode(!useDefaultRange ? statuFilter.cityid
                        : 0,
                        true);
            } else {
                applySearchQuery(sq);
            }
        } else if (mode == 2) {
            addNoLimitToCareerAndMarriage();
            // The fallback loaded from AppPrefs lives only in this parameter, so buildDemand still
            // starts from the field set at construction.
            if (demand == null) {
                demand = AppPrefs.loadCondition();
            }
            // Without a stored minimum age the demand counts as unset and useDefaultProfile drives
            // every choice below from the profile; otherwise the demand's other boxed fields are
            // unboxed directly and must be non-null.
            if (demand == null || demand.minAge == null || demand.minAge.intValue() == 0) {
                useDefaultProfile = true;
            }

            int ageSmall = minAgeIndex(useDefaultProfile ? 0 : demand.minAge.intValue());
            smallAgeSpinner.setSelection(ageSmall);

            int ageBig = maxAgeIndex(useDefaultProfile ? 0 : demand.maxAge.intValue());
            bigAgeSpinner.setSelection(ageBig);

            int heightSmall = minHeightIndex(useDefaultProfile ? 0 : demand.minHeight.intValue());
            smallHeightSpinner.setSelection(heightSmall);

            int heightBig = maxHeightIndex(useDefaultProfile ? 0 : demand.maxHeight.intValue());
            bigHeightSpinner.setSelection(heightBig);

            // Profile-based defaults begin with career at no limit; education is position 1 when
            // the profile code is 1 or missing, else position 2.
            careerSpinner.setSelection(!useDefaultProfile ? demand.trade.intValue() : 0);
            int selected = 1;
            if (useDefaultProfile) {
                if (profile.edu == null) {
                    selected = 1;
                } else {
                    int edu = profile.edu.intValue();
                    selected = edu == 1 ? 1 : 2;
                }
            } else {
                selected = demand.lowestEdu.intValue() - 1;
            }
            educationSpinner.setSelection(selected);
            selected = 1;
            // Income default shifts the profile's code by one position, down for male profiles and
            // up otherwise, clamped to 0 and to the last index, or 8 when the adapter has at most
            // one entry; code 3 gives position 2 for a male and 4 otherwise.
            if (useDefaultProfile) {
                if (profile.incoming == null) {
                    selected = 1;
                } else {
                    selected = profile.incoming.intValue();
                    selected = isMale ? selected + -1 : selected + 1;
                    selected = selected < 0 ? 0 : selected;
                    int maxIncoming = incomeSpinner.getCount() - 1;
                    maxIncoming = maxIncoming <= 0 ? 8 : maxIncoming;
                    selected = selected > maxIncoming ? maxIncoming : selected;
                }
            } else {
                selected = demand.minIncoming.intValue() - 1;
            }
            incomeSpinner.setSelection(selected);

            selected = 0;
            // Marriage default is position 1 when the profile code is 1 or missing, else position
            // 0, the no-limit entry.
            if (useDefaultProfile) {
                if (profile.marriage == null) {
                    selected = 1;
                } else {
                    int m = profile.marriage.intValue();
                    selected = m == 1 ? 1 : 0;
                }
            } else {
                selected = demand.marriage;
            }
            marriageSpinner.setSelection(selected);

            // Sex defaults to the opposite of the profile's, as in mode 4; a saved demand restores
            // gender - 1.
            int sexOrdinal = useDefaultProfile ? (isMale ? 2 : 1) - 1
                    : demand.gender - 1;
            sexSpinner.setSelection(sexOrdinal);

            otherInput.setText(useDefaultProfile ? "" : demand.more);
            ageText.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
        }
    }

    /**
     * Mode 3 preselection from the search query, mirroring mode 4: no query or minAge 0 selects
     * the defaults, education above 5 is clamped in the passed object, and stored values map back
     * to positions by reversing buildSearchQuery.
     */
    private void applySearchQuery(SearchQuery sq) {
        if (sq == null || sq.minAge == 0) {
            useDefaultRange = true;
        } else if (sq.lowestEdu > 5) {
            sq.lowestEdu = 5;
        }

        int ageSmall = minAgeIndex(useDefaultRange ? 0 : sq.minAge);
        smallAgeSpinner.setSelection(ageSmall);

        int ageBig = maxAgeIndex(useDefaultRange ? 0 : sq.maxAge);
        bigAgeSpinner.setSelection(ageBig);

        int heightSmall = minHeightIndex(useDefaultRange ? 0 : sq.minHeight);
        smallHeightSpinner.setSelection(heightSmall);

        int heightBig = maxHeightIndex(useDefaultRange ? 0 : sq.maxHeight);
        bigHeightSpinner.setSelection(heightBig);

        careerSpinner.setSelection(useDefaultRange ? 0 : sq.trade);
        educationSpinner.setSelection(useDefaultRange ? 1 : sq.lowestEdu - 1);
        incomeSpinner.setSelection(useDefaultRange ? 0 : sq.minIncoming - 1);
        marriageSpinner.setSelection(useDefaultRange ? 0 : sq.marriage);

        int sexOrdinal = useDefaultRange ? (isMale ? 2 : 1) - 1 : sq.gender - 1;
        sexSpinner.setSelection(sexOrdinal);

        int cityCode = useDefaultRange ? 0 : sq.cityid;
        cityView.setCityCode(cityCode, true);
    }

    /**
     * Must run before any preselection, since inserting at position 0 shifts every existing
     * position by one.
     */
    private void addNoLimitToCareerAndMarriage() {
        addNoLimitItem(careerSpinner);
        addNoLimitItem(marriageSpinner);
    }

    private static void addNoLimitItem(IcsSpinner spinner) {
        @SuppressWarnings("unchecked")
        ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>) spinner.getAdapter();
        // The insert works only because fillSpinner installed an ArrayAdapter-based adapter over a
        // resizable list.
        arrayAdapter.insert("不限", 0);
    }

    /**
     * Appends the please-select hint through HintArrayAdapter and selects position getCount(),
     * which the mode 1 save checks treat as nothing chosen.
     */
    private static void addPleaseSelectItem(IcsSpinner spinner) {
        @SuppressWarnings("unchecked")
        HintArrayAdapter<String> arrayAdapter = (HintArrayAdapter<String>) spinner.getAdapter();
        arrayAdapter.addWithHint("请选择...", true);
        int s = arrayAdapter.getCount();
        spinner.setSelection(s);
    }

    private void loadSpinnerFromResource(IcsSpinner spinner, int resId) {
        // Entries are copied into an ArrayList because ArrayAdapter.insert and add need a
        // resizable list; the fixed-size list from Arrays.asList would throw
        // UnsupportedOperationException.
        ArrayList<String> list = new ArrayList<String>();
        String[] entries = getResources().getStringArray(resId);
        list.addAll(Arrays.asList(entries));
        fillSpinner(spinner, list);
    }

    private void fillSpinnerArray(IcsSpinner spinner, String[] array) {
        // Generated option arrays are copied into a resizable list for the same reason.
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(Arrays.asList(array));
        fillSpinner(spinner, list);
    }

    private void fillSpinner(IcsSpinner spinner, ArrayList<String> list) {
        HintArrayAdapter<String> arrayAdapter = new HintArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, list);
        // Specify the layout to use when the list of choices appears
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(arrayAdapter);
    }

    void showError(String strText) {
        // Shows an alert Crouton on the host activity; used for the mode 1 validation messages.
        Crouton.makeText(getActivity(), strText, Style.ALERT).show();
    }

    @Override
    public void onResult(int tag, Object result) {
        // Callback from UserInfoUploadTask. A null result is the success path: the activity
        // finishes, the saved BasicInfo is cleared and a success toast appears. A non-null User is
        // kept as BasicInfo for changeMode to restore, with a failure toast.
        User vuser = (User) result;
        if (vuser == null) {
            getActivity().finish();
            AppPrefs.clearBasicInfo();
            Toast.makeText(getActivity(), "上传信息成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "上传信息失败", Toast.LENGTH_SHORT).show();
            AppPrefs.saveBasicInfo(vuser.toBasicInfo());
        }
        getClass().getSimpleName();
        new StringBuilder("upload baseinfo falied ... result = ").append(vuser == null).toString();
        DebugLog.d();
        // Records the outcome under basic_result/result, true on success, which changeMode reads
        // in mode 1 to decide whether to restore the saved BasicInfo.
        App.getInstance()
                .getSharedPreferences("basic_result", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("result", vuser == null)
                .commit();

    }
}
