/*
 * Adapter for incoming friend requests. Each row shows the requester's name, upper-cased city and
 * "profile" avatar, bound and recycled the same way as UserFriendsAdapter. It uses the requests
 * row layout, which has approve and delete image buttons. Both buttons are tagged with the
 * requester's id on every bind. UserFriendsActivity's onApproveFriendClick and onRejectFriendClick
 * read that id from the clicked view's tag and send it to the server.
 */
package com.torlebex.f1rst.user_profile;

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
import com.torlebex.f1rst.types.UserFriends;

import java.util.ArrayList;

public class UserFriendsRequestsAdaprer extends BaseAdapter implements APIConnectionConstants {
    private Context context;
    private ArrayList<UserFriends> friends;
    private LayoutInflater inflater = null;
    private ImageView imageView;
    private ImageFetcher mImageFetcher;

    /**
     * Keeps the result list by reference; activity gives the image fetcher, context gives the
     * inflater.
     */
    public UserFriendsRequestsAdaprer(FragmentActivity activity, Context context, ArrayList<UserFriends> result) {
        this.context = context;
        this.friends = result;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageFetcher = Utils.getImageFetcher(activity);

    }

    @Override
    public int getCount() {
        return friends.size();
    }

    /**
     * Returns the position, not the entry, as in UserFriendsAdapter.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        Holder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.user_friends_requests_list_item, null);
            holder = new Holder();

            holder.caption = (TextView) rowView.findViewById(R.id.userCaption);
            holder.address = (TextView) rowView.findViewById(R.id.userAddress);
            holder.image = (ImageView) rowView.findViewById(R.id.userPhoto);

            rowView.setTag(holder);
        } else {
            // A recycled row reuses its Holder; the buttons are not in the Holder, so they are
            // looked up on each bind.
            holder = (Holder) rowView.getTag();
        }
        // The approve and delete buttons carry the requesting user's id
        ImageView approveFriend = (ImageView) rowView.findViewById(R.id.approve);
        ImageView deleteFriend = (ImageView) rowView.findViewById(R.id.delete);
        // Both tags are set again on every bind, so a recycled row's buttons never keep a previous
        // requester's id.
        approveFriend.setTag(friends.get(position).id);
        deleteFriend.setTag(friends.get(position).id);

        holder.caption.setText(friends.get(position).display_name);
        holder.address.setText(friends.get(position).city_name.toUpperCase());

        // The avatar is requested again on every bind from the "profile" entry of the avatar map.
        mImageFetcher.loadImage(friends.get(position).avatar.get("profile"), holder.image);


        return rowView;
    }

    private static class Holder {
        TextView caption, address;
        ImageView image;
    }
}
