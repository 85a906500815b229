/*
 * Wires the five buttons of a base menu inside an activity to their actions. Each button gets a
 * listener through ViewUtils using the activity and a view id. Explore, activity and search clicks
 * only post an event on the shared EventBus, so a subscriber on that bus decides what happens.
 * Check-in and trending clicks read the login state from Preferences on each tap. They then either
 * start the target screen or send the user to a login screen.
 */
package com.torlebex.f1rst.base_menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.explore.ExploreActivity;
import com.torlebex.f1rst.main.event.BaseMenuActivityClickEvent;
import com.torlebex.f1rst.main.event.BaseMenuExploreClickEvent;
import com.torlebex.f1rst.main.explore.ui.event.ExploreSearchClickEvent;
import com.torlebex.f1rst.non_registered.LoginCheckinActivity;
import com.torlebex.f1rst.non_registered.LoginRequiredForActionActivity;
import com.torlebex.f1rst.trending.TrendingActivity;
import com.torlebex.f1rst.utils.ViewUtils;

import de.greenrobot.event.EventBus;

public final class BaseMenuController {

    private final EventBus eventBus;
    private final Activity activity;

    public BaseMenuController(final EventBus eventBus, final Activity activity) {
        this.eventBus = eventBus;
        this.activity = activity;
    }

    /**
     * Call this after the activity's layout is set, so the five menu view ids can be resolved in
     * it.
     */
    public void init(){
        setExploreClickListener();
        setActivityClickListener();
        setCheckingClickListener();
        setSearchClickListener();
        setTrendingClickListener();
    }

    private void setExploreClickListener() {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onExploreClick();
            }
        }, activity, R.id.main_base_menu_explore);
    }

    /**
     * Posting an event rather than starting a screen leaves the reaction to a subscriber; with no
     * subscriber on this bus, the click has no visible effect.
     */
    private void onExploreClick() {
        eventBus.post(new BaseMenuExploreClickEvent());
    }

    private void setActivityClickListener(){
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActivityClick();
            }
        }, activity, R.id.main_base_menu_activity);
    }

    private void onActivityClick(){
        eventBus.post(new BaseMenuActivityClickEvent());
    }

    private void setCheckingClickListener(){
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckinClick();
            }
        }, activity, R.id.main_base_menu_checkin);
    }

    private void onCheckinClick() {
        // The login state is read anew on every click, so a login or logout made elsewhere takes
        // effect on the next tap.
        boolean loggedOn = new Preferences(activity).isLoggedOn();
        if (loggedOn) {
            Intent intent = new Intent(activity, ExploreActivity.class);
            // Check-in reuses ExploreActivity, marked by a boolean "checkin" extra set to true;
            // the receiving screen must read the same key.
            intent.putExtra("checkin", true);
            activity.startActivity(intent);
        } else {
            // Logged-out users get a login screen specific to check-in rather than the generic
            // login-required screen used for trending.
            Intent intent = new Intent(activity, LoginCheckinActivity.class);
            activity.startActivity(intent);
        }
    }

    private void setSearchClickListener(){
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        }, activity, R.id.main_base_menu_search);
    }

    private void setTrendingClickListener(){
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTrendingClick();
            }
        }, activity, R.id.main_base_menu_trending);
    }

    /**
     * Search is handled like explore: an event on the bus rather than a direct screen start.
     */
    private void onSearchClick(){
        eventBus.post(new ExploreSearchClickEvent());
    }

    private void onTrendingClick(){
        boolean loggedOn = new Preferences(activity).isLoggedOn();
        if(loggedOn){
            Intent intent = new Intent(activity, TrendingActivity.class);
            activity.startActivity(intent);
        } else {
            // The generic login-required screen is set up through a builder with trending-specific
            // background, title, description and icon; start() launches it.
            LoginRequiredForActionActivity.intent(activity)
                    .background(R.drawable.login_required_trending_background)
                    .title(R.string.login_required_trending_title)
                    .description(R.string.login_required_trending_description)
                    .icon(R.drawable.login_required_trending_icon)
                    .start();
        }
    }

}
