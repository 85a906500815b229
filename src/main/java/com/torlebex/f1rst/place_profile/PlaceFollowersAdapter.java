/*
 * Backs a list of a place's followers, one row per entry in mData, showing the user's name, the
 * city name upper-cased in the device locale, and a profile avatar loaded through an ImageFetcher.
 * Rows are recycled: a Holder kept as the view's default tag caches the child views, and a second
 * tag keyed by the layout id carries the follower's user id.
 */
package com.torlebex.f1rst.place_profile;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.types.PlaceFollowers;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class PlaceFollowersAdapter extends BaseAdapter implements APIConnectionConstants {

    private Context mContext;
    private LayoutInflater inflater = null;
    private ArrayList<PlaceFollowers> mData;
    ImageFetcher mImageFetcher;

    public PlaceFollowersAdapter(FragmentActivity fAct, Context context, ArrayList<PlaceFollowers> mData) {
        this.mContext = context;
        this.mData = mData;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mImageFetcher = Utils.getImageFetcher(fAct);
    }

    public int getCount() {
        return this.mData.size();
    }

    /**
     * Returns the position itself, not the follower, so callers must look the follower up in mData
     * by position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only a null convertView causes inflation; a recycled row reuses the Holder from its tag and
     * gets all of its content rebound below.
     */
    public View getView(int position, View v, ViewGroup parent) {
        Holder holder;
        PlaceFollowers follower = mData.get(position);
        if (v == null) {
            v = inflater.inflate(R.layout.user_friends_list_item, null);
            holder = new Holder();

            holder.caption = (TextView) v.findViewById(R.id.userCaption);
            holder.address = (TextView) v.findViewById(R.id.userAddress);
            holder.imagePlacePhoto = (ImageView) v.findViewById(R.id.userPhoto);
            //set all tags
            v.setTag(holder);
            v.setTag(R.layout.user_friends_list_item, follower.user_id);
        } else {
            holder = (Holder) v.getTag();
        }
        // Rewritten on every call, not only on inflation, so a recycled row never keeps the user
        // id of the follower it showed before.
        v.setTag(R.layout.user_friends_list_item, follower.user_id);

        holder.caption.setText(follower.user_name);
        // Case conversion follows the current configuration locale rather than the JVM default.
        holder.address.setText(follower.city_name.toUpperCase(mContext.getResources().getConfiguration().locale));
        // The avatar map's "profile" entry is used as the image key.
        mImageFetcher.loadImage(follower.avatar.get("profile"), holder.imagePlacePhoto);
        return v;
    }

    private class Holder {
        TextView caption;
        TextView address;
        ImageView imagePlacePhoto;
    }
}
