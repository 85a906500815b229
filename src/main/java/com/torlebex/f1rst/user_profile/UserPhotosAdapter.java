/*
 * Backs a grid of a user's photos: each position maps to one UserPhoto, getView inflates or reuses
 * a grid_item cell, and the shared ImageFetcher loads the "profile" image into its gridImage view.
 * The inflater and fetcher are obtained once in the constructor and reused for every cell.
 */
package com.torlebex.f1rst.user_profile;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.types.UserPhoto;

import java.util.ArrayList;

/**
 * Grid of a user's photos, one cell (grid_item, as for a place's photos) per photo showing its
 * "profile" image. Taps are handled by UserPhotosActivity, which opens the zoom pager.
 */
public class UserPhotosAdapter extends BaseAdapter implements APIConnectionConstants {

    private Context mContext;
    private ArrayList<UserPhoto> mData;
    /**
     * Set in the constructor from the context's layout inflater service.
     */
    private LayoutInflater inflater = null;
    private ImageFetcher mImageFetcher;

    public UserPhotosAdapter(FragmentActivity activity, Context context, ArrayList<UserPhoto> photos) {
        this.mContext = context;
        this.mData = photos;
        // Looked up once here so getView doesn't fetch the service per cell.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageFetcher = Utils.getImageFetcher(activity);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            // With a null root the inflated cell's own layout_ attributes aren't applied as layout
            // params; the grid gives it its defaults.
            v = inflater.inflate(R.layout.grid_item, null);
        }
        // Looked up on every call, recycled or new, because no view holder is kept.
        ImageView imageView = (ImageView) v.findViewById(R.id.gridImage);
        // Runs for recycled cells as well, replacing whatever image the reused cell last showed.
        mImageFetcher.loadImage(mData.get(position).images.get("profile"), imageView);
        return v;
    }
}
