/*
 * Shows a grid of ogle items for a target Profile passed in the arguments: OgleLoadTask fills
 * OgleListAdapter, and tapping a cell opens an OgleCardDialog whose choice goes to
 * OgleExchangeListener. Static helpers let these companion classes report back: handleOgleResult
 * turns result codes into dialogs, payAndOpenChat deducts the cost and opens the chat with the
 * profile, and postUiUpdate runs OgleToastRunnable on the UI thread. The score in the menu's
 * action view and the score used for payment both come from App's current user.
 */
package com.alravan.jy.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.json.OgleModel;
import com.alravan.jy.json.Profile;
import com.alravan.jy.json.User;
import com.alravan.jy.ui.BuyScoreActivity;
import com.alravan.jy.ui.SingleChatMessageList;
import com.alravan.jy.ui.view.OgleCardDialog;
import com.alravan.util.AppUtils;
import com.alravan.util.ImageLoaderManager;
import com.alravan.util.TextConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

/*
 * ogle列表 
 * */
public class OgleFragment extends SherlockFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key; payAndOpenChat sets it to true on the chat intent.
     */
    public static String FROM_OGLE_FRAGMENT = "fromOgleFragment";

    Profile profile;

    private View rootView;
    private GridView gridView;
    OgleListAdapter adapter;
    ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
    /**
     * One listener instance serves every card dialog this fragment opens.
     */
    private OgleExchangeListener dialogListener = new OgleExchangeListener(this);


     /**
      * The shortfall is cost minus current score; for example, cost 50 with score 20 shows 20 and
      * 30 in the message, and the positive button goes through OgleBuyScoreClickListener.
      */
     final void showScoreNotEnoughDialog(OgleModel model) {
        OgleBuyScoreClickListener buyScoreListener = new OgleBuyScoreClickListener(
                this);

        int exchageScore = App.getInstance().getCurrentUser().score;
        int needScore = model.cost - exchageScore;
        String message = getString(R.string.gift_score_not_enough_display, exchageScore, needScore);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.gift_score_not_enough)
                .setMessage(message)
                .setPositiveButton(R.string.gift_get_score, buyScoreListener)
                .setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    // Takes the cost off the local score, saves the profile and opens the chat with the profile.
    static void payAndOpenChat(OgleFragment fragment, int cost) {
        // The deduction is made only on the local profile and then saved; for example, score 100
        // and cost 30 leave 70.
        int currentScore = App.getInstance().getCurrentUser().score;
        App.getInstance().getCurrentUser().score = currentScore - cost;
        SelfProfileManager.getInstance().saveMyProfile(App.getInstance().getCurrentUser());
        Intent intent = new Intent(fragment.getActivity(), SingleChatMessageList.class);
        intent.putExtra("extra_from", fragment.profile);
        // NEW_TASK with CLEAR_TOP opens the chat, and the host activity is finished right after.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(FROM_OGLE_FRAGMENT, true);
        fragment.startActivity(intent);
        fragment.getActivity().finish();
    }

    // 5000 and 5002 lead to the score-not-enough dialog, 5010 to a confirm dialog.
    static void handleOgleResult(OgleFragment fragment, int code, OgleModel model) {
        switch (code) {
            case 5000:
            case 5002:
                fragment.showScoreNotEnoughDialog(model);
                break;
            case 5010:
                // The upload button is handled by OgleExitClickListener; the later button only
                // dismisses the dialog.
                OgleExitClickListener confirmListener = new OgleExitClickListener(fragment);
                new AlertDialog.Builder(fragment.getActivity()).setMessage(TextConstants.avatarRejectedCannotSend)
                        .setCancelable(true)
                        .setPositiveButton(TextConstants.goUpload, confirmListener)
                        .setNegativeButton(TextConstants.maybeLater, null)
                        .create().show();
                break;
            default:
                break;
        }
    }

    static void postUiUpdate(OgleFragment fragment) {
        // Posting through runOnUiThread lets this be called from a background thread.
        fragment.getActivity().runOnUiThread(new OgleToastRunnable(fragment));
    }

    @Override
    public void onClick(View v) {
        // Registered only on the score action view, so any click here opens the buy-score screen.
        AppUtils.startActivityClearTop(getActivity(), BuyScoreActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSherlockActivity().getSupportActionBar().setTitle("传情");
        // Requires arguments holding a serializable Profile under "EXTRA_profile"; payAndOpenChat
        // later passes it to the chat.
        profile = (Profile) getArguments().getSerializable("EXTRA_profile");
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_ogle_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ogle_list, null);

        gridView = (GridView) rootView.findViewById(R.id.ogle_list_grid_view);

        adapter = new OgleListAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // A new load starts each time the view is created.
        new OgleLoadTask(this).execute();
        return rootView;
    }

    private long lastClickTime;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = SystemClock.elapsedRealtime();
        // A tap within 1000 ms of the previous tap is ignored but still resets the timer; taps at
        // t, t+800 and t+1600 open only one dialog, because each gap is 800 ms.
        if ((currentTime - lastClickTime) < 1000)
            lastClickTime = currentTime;
        else {
            lastClickTime = currentTime;
            OgleModel model = adapter.getModel(position);
            OgleCardDialog cardDialog = new OgleCardDialog(getActivity(), true, model);
            cardDialog.setSelectListener(dialogListener);
            cardDialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The same menu id as the action view, so both the item and its custom view open the
        // buy-score screen.
        if (item.getItemId() == R.id.myself_score_menu) {
            AppUtils.startActivityClearTop(getActivity(), BuyScoreActivity.class);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // With no current user the score view is left untouched.
        User user = App.getInstance().getCurrentUser();
        if (user != null) {
            MenuItem myScoreMenuItem = menu.findItem(R.id.myself_score_menu);
            if (myScoreMenuItem != null) {
                View actionView = myScoreMenuItem.getActionView();
                if (actionView != null) {
                    actionView.setOnClickListener(this);
                    TextView myScore = (TextView) actionView
                            .findViewById(R.id.my_score_menu_view);
                    // A null score counts as 0 and is padded to three digits, as in the header.
                    myScore.setText(String.format("%03d", (user.score == null) ? 0 : user.score));
                }
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

}
