/*
 * Hosts the score purchase flow in android.R.id.content. BuyScoreFragment is shown first, receives
 * the intent extras and reports choices back through onProductSelected. onProductSelected puts the
 * chosen ProductInfo under "product" in PayFragment's arguments and swaps PayFragment in on the
 * back stack.
 */
package com.alravan.jy.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alravan.jy.paypment.ProductInfo;
import com.alravan.jy.ui.fragment.BuyScoreFragment;
import com.alravan.jy.ui.fragment.PayFragment;
import com.alravan.jy.ui.fragment.PaymentListener;

public class BuyScoreActivity extends BaseFragmentActivity implements PaymentListener {

    private BuyScoreFragment scoreFragment;
    private PayFragment payFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Fragments are created and added only on first launch. On recreation the fragment manager
        // restores the fragment that was shown.
        if (savedInstanceState == null) {
            scoreFragment = new BuyScoreFragment();
            // The intent extras become the fragment's arguments.
            scoreFragment.setArguments(getIntent().getExtras());
            scoreFragment.setPurchaseListener(this);

            payFragment = new PayFragment();

            BuyScoreFragment buyScoreFragment = scoreFragment;
            String fragmentName = scoreFragment.getClass().getName();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(android.R.id.content, buyScoreFragment, fragmentName).commit();
        }
        setTitle("购买积分");
    }

    @Override
    public final void onProductSelected(ProductInfo selected) {
        Bundle args = new Bundle();
        args.putSerializable("product", selected);

        // A static flag shared through BaseFragmentActivity. It is set to 1 each time a product is
        // chosen.
        BaseFragmentActivity.buyScoreFlag = 1;
        payFragment.setArguments(args);
        PayFragment fragment = payFragment;
        String fragmentName = payFragment.getClass().getName();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, fragment, fragmentName);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // With the back stack entry, Back pops the pay screen and returns to the score list.
        transaction.addToBackStack(null);
        transaction.commit();

    }
}
