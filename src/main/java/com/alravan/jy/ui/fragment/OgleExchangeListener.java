/*
 * Decides what happens when an OgleModel is picked: the current user's score is compared with the
 * model's cost, and either a not-enough-score dialog is shown or a GiftSendTask is started for
 * that model.
 */
package com.alravan.jy.ui.fragment;

import com.alravan.jy.App;
import com.alravan.jy.json.OgleModel;
import com.alravan.jy.ui.view.OgleSelectListener;

final class OgleExchangeListener implements OgleSelectListener {

    private OgleFragment fragment;

    OgleExchangeListener(OgleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelect(OgleModel model) {
        Integer userScore = App.getInstance().getCurrentUser().score;
        // Example: score 30 with cost 50 shows the dialog; a score equal to the cost is enough to
        // send.
        if (userScore.intValue() < model.cost) {
            this.fragment.showScoreNotEnoughDialog(model);
        } else {
            new GiftSendTask(this.fragment).execute(new OgleModel[]{model});
        }
    }

    OgleExchangeListener(OgleFragment ogleFragment, byte b) {
        this(ogleFragment);
    }

}
