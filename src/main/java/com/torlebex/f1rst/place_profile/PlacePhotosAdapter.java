/*
 * Feeds a grid with one cell per PlacePhotos entry. Each cell is a grid_item layout whose image is
 * loaded through ImageFetcher. getView reuses a recycled cell when the grid passes one and only
 * swaps its image, whose load Picasso ties to the view.
 */
package com.torlebex.f1rst.place_profile;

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
import com.torlebex.f1rst.types.PlacePhotos;

import java.util.ArrayList;

/**
 * Grid adapter for a place's photos, one thumbnail per cell. The list is the caller's own, so
 * pages appended to it show after notifyDataSetChanged.
 */
public class PlacePhotosAdapter extends BaseAdapter implements APIConnectionConstants {

    private Context mContext;
    private ArrayList<PlacePhotos> mData;
    private LayoutInflater inflater = null;
    ImageFetcher mImageFetcher;

    public PlacePhotosAdapter(FragmentActivity activity, Context context, ArrayList<PlacePhotos> photos) {
        this.mContext = context;
        this.mData = photos;
        // The inflater comes from context, while the image loader below is built from the
        // activity.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One fetcher serves all cells.
        this.mImageFetcher = Utils.getImageFetcher(activity);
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
        // Ids are positions, so they shift when entries are inserted ahead of others.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ImageView imageView;
        // A recycled cell is reused, and a new one is inflated only when the grid has none to
        // give.
        if (v == null) {
            v = inflater.inflate(R.layout.grid_item, null);
        }
        imageView = (ImageView) v.findViewById(R.id.gridImage);
        // The grid shows the small "thumb" size; the zoom screen loads "gallery".
        mImageFetcher.loadImage(mData.get(position).images.get("thumb"), imageView);
        return v;
    }
}
