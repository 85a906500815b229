/*
 * Feeds a grid of friends' thumbnail avatars: each position maps to one UserFriends entry, and
 * getView reuses recycled image views and asks the shared ImageFetcher to fill them. The square
 * cell size is computed once from a dp constant so every cell matches.
 */
package com.torlebex.f1rst.user_profile;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.types.UserFriends;

import java.util.ArrayList;

/**
 * Grid of the friends' avatars on the user profile header. Each cell is a square thumbnail; the
 * profile opens the friends list on any tap.
 */
public class UserFriendsPhotosAdapter extends BaseAdapter implements APIConnectionConstants {

    /**
     * Side of each square cell in density-independent pixels.
     */
    private static final float CELL_SIZE_DP = 64.0f;

    private Context context;
    private ArrayList<UserFriends> friends;
    private ImageFetcher mImageFetcher;
    /**
     * Pixel side of a cell, converted once in the constructor so getView doesn't redo it.
     */
    private int cellSize;

    public UserFriendsPhotosAdapter(FragmentActivity activity, Context context, ArrayList<UserFriends> result) {
        this.context = context;
        this.friends = result;
        mImageFetcher = Utils.getImageFetcher(activity);
        cellSize = UserProfile.convertDpToPixels(CELL_SIZE_DP, context);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; the list has no stable ids of its own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // New cells are set up once; a recycled view already has the size and scale type.
        if (convertView == null) {
            imageView = new ImageView(context);
            // AbsListView.LayoutParams is the kind a grid expects of its children; both sides use
            // cellSize, so cells stay square.
            imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            // Center crop fills the square and trims the edges of non-square avatars.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // A recycled view must be an ImageView, since this adapter only ever builds those.
            imageView = (ImageView) convertView;
        }

        // Called for recycled views too, so a reused cell gets the new position's "thumb" image
        // rather than keeping the old one.
        mImageFetcher.loadImage(friends.get(position).avatar.get("thumb"), imageView);

        return imageView;
    }
}
