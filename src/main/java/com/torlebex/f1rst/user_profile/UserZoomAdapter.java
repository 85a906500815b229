/*
 * Pager adapter that gives each photo in the list its own ZoomImageFragment, built by index on
 * demand. Page count equals the list size. As a FragmentStatePagerAdapter, it can drop off-screen
 * fragments and keep only their saved state.
 */
package com.torlebex.f1rst.user_profile;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torlebex.f1rst.place_profile.ZoomAdapter;
import com.torlebex.f1rst.place_profile.ZoomImageFragment;
import com.torlebex.f1rst.types.UserPhoto;

import java.util.ArrayList;

public class UserZoomAdapter extends FragmentStatePagerAdapter{
    
    private static final String TAG = ZoomAdapter.class.getName();
    
    private ArrayList<UserPhoto> photos;
    
    private FragmentActivity mActivity; 
    
    private String user_name;
    
    private String user_image;
    
    public UserZoomAdapter(Context c, FragmentManager fm, ArrayList<UserPhoto> photos, FragmentActivity activity) {
        super(fm);
        mActivity = activity;
        this.photos = photos;
    }

    @Override
    public ZoomImageFragment getItem(int index) {
        
        // Only the index, the photo and the activity are passed; the other arguments are null.
        return ZoomImageFragment.newInstance(index, null, null, photos.get(index), mActivity, null);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

}
