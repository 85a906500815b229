/*
 * Binds FacebookFriend entries to recycled rows and handles the Invite tap itself. Each tap starts
 * a PostFacebookInviteTask aimed at that friend's Facebook id, with the token from the constructor
 * and the message, name and link text from resources, and reports the outcome in a toast. Nothing
 * in the list changes after an invite, so the rows never need redrawing.
 */
package com.torlebex.f1rst.find_friends;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.tasks.PostFacebookInviteTask;
import com.torlebex.f1rst.types.FacebookFriend;

import java.util.ArrayList;

/**
 * Rows of Facebook friends who are not on F1RST (friends_facebook_list_item): picture, name, city
 * and an Invite button that posts the F1RST invitation on that friend's feed.
 */
public class FacebookFriendsAdapter extends BaseAdapter implements APIConnectionConstants {

    private Context context;
    private ArrayList<FacebookFriend> friends;
    private LayoutInflater inflater = null;
    private ImageFetcher mImageFetcher;
    private String facebookToken;

    public FacebookFriendsAdapter(FragmentActivity activity, Context context, ArrayList<FacebookFriend> result,
                                  String facebookToken) {
        this.context = context;
        this.friends = result;
        // The token is kept as given. AllFriendsActivity passes the value from its Intent, which
        // is null if that extra is missing.
        this.facebookToken = facebookToken;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageFetcher = Utils.getImageFetcher(activity);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public FacebookFriend getItem(int position) {
        return friends.get(position);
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
            // The views are found once per inflated row and cached in the tag, so a recycled row
            // skips straight to binding.
            rowView = inflater.inflate(R.layout.friends_facebook_list_item, null);
            holder = new Holder();
            holder.image = (ImageView) rowView.findViewById(R.id.userImage);
            holder.name = (TextView) rowView.findViewById(R.id.userName);
            holder.city = (TextView) rowView.findViewById(R.id.userAddress);
            holder.invite = (Button) rowView.findViewById(R.id.button_invite);
            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        final FacebookFriend friend = friends.get(position);
        holder.name.setText(friend.name);
        holder.city.setText(friend.city);
        mImageFetcher.loadImage(friend.imageUrl, holder.image);
        // A new listener on each bind keeps the captured friend in step with the row's current
        // position after recycling.
        holder.invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is not disabled, so every tap starts a separate post.
                invite(friend);
            }
        });

        return rowView;
    }

    private void invite(FacebookFriend friend) {
        new PostFacebookInviteTask(facebookToken,
                context.getResources().getString(R.string.f1rst_facebook_invite_msg),
                context.getResources().getString(R.string.fb_post_name),
                context.getResources().getString(R.string.f1rst_share_url)) {
            @Override
            protected void onPostExecute(Boolean posted) {
                // Toast only: the result is not stored, so the row looks the same after a failed
                // or a successful post.
                Toast.makeText(context, context.getResources().getString(
                        posted ? R.string.share_success : R.string.facebook_post_fail), Toast.LENGTH_SHORT).show();
            }
        }.execute(friend.id);
    }

    private static class Holder {
        ImageView image;
        TextView name, city;
        Button invite;
    }
}
