/*
 * Edits one of several filter settings, chosen by the int extra "edit_type": 1 for the user's own
 * profile, 2 for demands on others, 3 for a search query and 4 for a status filter. loadIntentArgs
 * sets the mode flags and title, and loads the initial data from extras, AppPrefs or the current
 * user. onCreate gives that data to a new FilterFragment, then replaces the fields with new
 * instances built from it. Back and Up both go through applyFilter, which builds the matching
 * value from the fragment, compares it with the stored one and then finishes.
 */
package com.alravan.jy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.api.SearchQuery;
import com.alravan.jy.json.DemondAnother;
import com.alravan.jy.json.User;
import com.alravan.jy.json.statu.StatuFilter;
import com.alravan.jy.ui.fragment.FilterFragment;
import com.alravan.util.AppPrefs;

public class FilterActivity extends BaseFragmentActivity {
    /**
     * At most one of these four flags is true, because each tests edit_type against a different
     * value.
     */
    private boolean isSearch;
    private boolean isMyself;
    private boolean isOther;
    private boolean isStatusFilter;

    private User selfUser;
    private SearchQuery searchQuery;
    private int filterType;
    private DemondAnother demondAnother;
    private FilterFragment filterFragment;
    private StatuFilter statuFilter;

    @Override
    public void onBackPressed() {
        applyFilter();
    }

    /**
     * The profile mode uses buildProfile, the other-demands mode buildDemand and the search mode
     * buildSearchQuery. The status filter mode and unknown modes go straight to finish.
     */
    private void applyFilter() {
        if (isOther) {
            DemondAnother demond = filterFragment.buildDemand();
            if (!demond.equals(demondAnother)) {
            }
        } else if (isSearch) {
            SearchQuery searchQuery = filterFragment.buildSearchQuery();
            if (!searchQuery.equals(this.searchQuery)) {
            }
        } else if (isMyself) {
            User user = filterFragment.buildProfile();
            if (!user.equals(selfUser)) {
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before the fragment is built, since it sets filterType and the data the
        // fragment receives.
        loadIntentArgs();

        FilterFragment fragment = new FilterFragment(filterType, selfUser, searchQuery, demondAnother, statuFilter);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, "filter_fragment").commit();
        filterFragment = fragment;

        // Runs after the fragment has received the loaded objects. The fields then hold instances
        // built from them, and applyFilter compares against these with equals.
        if (isMyself) {
            selfUser = new User(selfUser);
        } else if (isOther) {
            demondAnother = new DemondAnother(demondAnother);
        } else if (isSearch) {
            searchQuery = new SearchQuery(searchQuery);
        }

    }

    private void loadIntentArgs() {
        Intent intent = getIntent();
        int editType = intent.getIntExtra("edit_type", 0);
        // An edit_type of 0 means the extra is missing. finish does not return early, so onCreate
        // still builds the fragment with filterType 0 and null data.
        if (editType == 0) {
            Toast.makeText(getApplicationContext(), "出现错误，请重新进入该界面", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            filterType = editType;
            isStatusFilter = editType == 4;
            isSearch = editType == 3;
            isMyself = editType == 1;
            isOther = editType == 2;
            // Read in every mode, not only in the profile mode.
            selfUser = (User) intent.getSerializableExtra("user_self");
            if (isSearch) {
                searchQuery = AppPrefs.loadSearchQuery();
            }
            if (isSearch) {
                setTitle(R.string.filter_title_search);
            } else if (isMyself) {
                setTitle(R.string.filter_title_myself);
            } else if (isOther) {
                setTitle(R.string.filter_title_other);
                User user = App.getInstance().getCurrentUser();
                // Falls back to the saved condition when there is no current user or the user has
                // no qualification.
                if (user == null || null == user.qualification) {
                    demondAnother = AppPrefs.loadCondition();
                } else {
                    demondAnother = new DemondAnother(user.qualification);
                }
            } else if (isStatusFilter) {
                // The status filter reuses the search title.
                setTitle(R.string.filter_title_search);
                statuFilter = AppPrefs.loadStatuFilter();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                applyFilter();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the fields from the extras and AppPrefs on each resume, replacing the instances
        // that onCreate built.
        loadIntentArgs();
    }
}
