/*
 * Full-screen swipeable view of a user's photos. It reads the photo list from the "photos" intent
 * extra and the starting index from "position", which defaults to 0. It then sets a
 * UserZoomAdapter on the ViewPager and jumps to that page.
 */
package com.torlebex.f1rst.user_profile;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.types.UserPhoto;

import java.util.ArrayList;

public class UserZoomImagesActivity extends BaseActivity implements APIConnectionConstants {
    
    private ViewPager mZoomView;
    
    private ArrayList<UserPhoto> photos;
    
    private int currerntposition;
    
    private String user_name;
    
    private String user_image;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zoom_images);
        
        // The position is read only when photos are supplied; otherwise currerntposition stays 0.
        if(getIntent().hasExtra("photos")){
            photos = (ArrayList<UserPhoto>) getIntent().getSerializableExtra("photos");
            currerntposition = getIntent().getIntExtra("position", 0);
        }
        
        mZoomView = (ViewPager) findViewById(R.id.zoomView);
        mZoomView.setAdapter(new UserZoomAdapter(UserZoomImagesActivity.this, getSupportFragmentManager(), photos, UserZoomImagesActivity.this));
        // Called after setAdapter, so the index refers to the adapter's pages.
        mZoomView.setCurrentItem(currerntposition);

    }
    

}
