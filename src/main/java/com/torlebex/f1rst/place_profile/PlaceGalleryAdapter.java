/*
 * Serves one gallery page fragment per entry in the photo list to a FragmentStatePagerAdapter.
 * Pages can be destroyed and recreated as the user swipes, so each page is rebuilt from its
 * position alone.
 */
package com.torlebex.f1rst.place_profile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torlebex.f1rst.types.PlacePhotos;

import java.util.ArrayList;

/**
 * Concrete FragmentAdapter for the Gallery Pager Items
 */
public class PlaceGalleryAdapter extends FragmentStatePagerAdapter {
    private ArrayList<PlacePhotos> photos;
    private FragmentActivity mActivity;
    private String place_name;

    public PlaceGalleryAdapter(FragmentManager fm, ArrayList<PlacePhotos> mPhotos, FragmentActivity activity, String place_name) {
        super(fm);
        this.mActivity = activity;
        this.photos = mPhotos;
        this.place_name = place_name;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets its own photo together with the whole list, the place name and the
        // activity.
        return ScreenSlidePageFragment.create(position, this.place_name, photos.get(position), photos, mActivity);
    }

    @Override
    public int getCount() {
        return photos.size();
    }
}
