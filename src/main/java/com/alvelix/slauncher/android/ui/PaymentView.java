/*
 * Hosts the payment screen as a tab host of child fragments. The phone-card tab is added only for
 * a current game with a non-zero flag or a local-IP connection, while the MASTER/VISA tab is
 * always added. In portrait the tab titles are restyled. Results for request code 1100 are passed
 * on to the child fragment tagged "googlepay".
 */
package com.alvelix.slauncher.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvelix.slauncher.R;
import com.alvelix.slauncher.android.network.Connection;
import com.alvelix.slauncher.data.Game;

public class PaymentView extends Fragment {

    FragmentTabHost mTabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup frame = (ViewGroup) inflater.inflate(R.layout.sgame_payment, container, false);

        /*
         * Note: Here, we create tabHost and add new tabs
         */

        mTabHost = (FragmentTabHost) frame.findViewById(android.R.id.tabhost);
        mTabHost.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewDetachedFromWindow(View v) {
            }

            @Override
            public void onViewAttachedToWindow(View v) {
                // stop the tab host from reacting to touch mode changes so
                // its setup is not lost
                mTabHost.getViewTreeObserver().removeOnTouchModeChangeListener(mTabHost);
            }
        });

        // setup must run before any addTab. Child fragments are placed in the realtabcontent
        // container through the child fragment manager, so they are nested inside this fragment.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        // Stays 0 when no game is selected, which hides the phone-card tab unless the connection
        // is local.
        int game_flag = 0;
        if (Game.curGame != null) {
            game_flag = Game.curGame.flag;
        }

        if (game_flag != 0 || Connection.mIsLocalIP) {
            mTabHost.addTab(mTabHost.newTabSpec("paycard").setIndicator("Thẻ điện thoại"),
                    PayCardView.class, null);
        }
        mTabHost.addTab(mTabHost.newTabSpec("googlepay").setIndicator("MASTER/VISA"),
                GooglePayView.class, null);

        // Loops over however many tabs were added, one or two.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            // Titles get the red-pink color, 18-unit text and 20/30 margins only in portrait;
            // landscape keeps the default look.
            if (screenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i)
                        .findViewById(android.R.id.title);
                tv.setTextColor(0xFFFF2E47);
                tv.setTextSize(18);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(20, 0, 20, 30);
                tv.setLayoutParams(params);
            }

        }

        return frame;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward the Google payment result to its tab
        if (requestCode == 1100) {
            String selectedTab = "googlepay";
            // Found by the tag given in newTabSpec, so the tag string here and the one in addTab
            // must stay the same.
            Fragment googlepayFragment = getChildFragmentManager().findFragmentByTag(selectedTab);
            googlepayFragment.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * Uses the configured orientation and measures the display only when that is undefined. Equal
     * sides give square; for example, 720 by 1280 gives portrait and 1280 by 720 gives landscape.
     */
    public final int screenOrientation(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            if (display.getWidth() == display.getHeight()) {
                // equal width and height is treated as square
                orientation = Configuration.ORIENTATION_SQUARE;
            } else {
                if (display.getWidth() < display.getHeight()) {
                    orientation = Configuration.ORIENTATION_PORTRAIT;
                } else {
                    orientation = Configuration.ORIENTATION_LANDSCAPE;
                }
            }
        }
        return orientation;
    }


}
