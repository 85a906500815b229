/*
 * Feeds a pager one ZoomImageFragment per entry of a place's photo list, so both the page count
 * and each page's content come from that list.
 */
package com.torlebex.f1rst.place_profile;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torlebex.f1rst.types.PlacePhotos;

import java.util.ArrayList;

/**
 * Pages through a place's photos full size, creating each zoom fragment when needed; the state
 * adapter lets off-screen pages be destroyed.
 */
public class ZoomAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, not copied; if the list changes, notifyDataSetChanged is needed to keep
     * getCount in step.
     */
    private ArrayList<PlacePhotos> photos;

    private FragmentActivity mActivity;

    private String place_name;

    public ZoomAdapter(FragmentManager fm, ArrayList<PlacePhotos> photos, FragmentActivity activity, String place_name) {
        super(fm);
        this.mActivity = activity;
        this.photos = photos;
        this.place_name = place_name;
    }

    /**
     * Each page gets the photo, its upload time and the place name, which the fragment shows with
     * the uploader under the image.
     */
    @Override
    public ZoomImageFragment getItem(int index) {
        // index runs from 0 to getCount() - 1, the range the pager asks for; the fourth argument
        // is always null.
        return ZoomImageFragment.newInstance(index, photos.get(index), photos.get(index).created_at, null, mActivity, place_name);
    }

    @Override
    public int getCount() {
        return photos.size();
    }
}
