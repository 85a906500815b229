/*
 * Shows a closable, swipeable pager of five full-screen onboarding images that also turns its
 * pages on its own while the screen is visible. onCreate gives the pager an adapter that builds
 * one page fragment per drawable in PAGE_IMAGE_IDS. The adapter passes each drawable under the
 * PAGE_BACKGROUND argument, and the page reads it back when its view is created. onResume
 * schedules the auto-advance runnable on the pager and onPause removes it, so advancing stops
 * whenever the activity leaves the foreground.
 */
package com.torlebex.f1rst.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.common.BaseFragment;
import com.torlebex.f1rst.utils.ViewUtils;

public final class NewWhiteOnboardingActivity extends BaseActivity {

    /**
     * Bundle key under which the adapter hands a page its drawable resource id, which
     * WhiteOnboardingPage reads back in onViewCreated.
     */
    public static final String PAGE_BACKGROUND = "page.background";

    private static final int[] PAGE_IMAGE_IDS = {
            R.drawable.white_onboarding_explore,
            R.drawable.white_onboarding_actions,
            R.drawable.white_onboarding_search,
            R.drawable.white_onboarding_activity,
            R.drawable.white_onboarding_networks
    };

    private ViewPager pager;

    private Runnable moveToNextPage = new Runnable() {
        @Override
        public void run() {
            // Wraps past the last page back to the first: with five images, item 4 gives (4 + 1) %
            // 5 = 0.
            final int currentItem = (pager.getCurrentItem() + 1) % PAGE_IMAGE_IDS.length;
            pager.setCurrentItem(currentItem);
            // Re-posts itself, so after the first advance the pager moves every 100 seconds until
            // onPause removes the callback.
            pager.postDelayed(this, 100000);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.white_onboarding_activity);

        pager = ViewUtils.findView(this, R.id.white_onboarding_pager);
        pager.setAdapter(new WhiteOnboardingAdapter(getSupportFragmentManager()));

        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        }, this, R.id.white_onboarding_close_button);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first advance comes 10 seconds after each resume, and the runnable then keeps
        // rescheduling itself.
        pager.postDelayed(moveToNextPage, 10000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending runnable breaks the self-rescheduling chain, so no page changes
        // happen while the activity is paused.
        pager.removeCallbacks(moveToNextPage);
    }

    public static final class WhiteOnboardingPage extends BaseFragment {

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            return inflater.inflate(R.layout.white_onboarding_page, container, false);
        }

        @Override
        public void onViewCreated(final View view, final Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            ViewUtils.setImage(
                    getArguments().getInt(PAGE_BACKGROUND),
                    view,
                    R.id.white_onboarding_page_background
            );
        }

    }

    private static final class WhiteOnboardingAdapter extends FragmentPagerAdapter {

        public WhiteOnboardingAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            final WhiteOnboardingPage page = new WhiteOnboardingPage();

            final Bundle args = new Bundle();
            args.putInt(PAGE_BACKGROUND, PAGE_IMAGE_IDS[position]);

            page.setArguments(args);
            return page;
        }

        @Override
        public int getCount() {
            return PAGE_IMAGE_IDS.length;
        }

    }

}
