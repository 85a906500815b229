/*
 * Binds a list of UserFriends to rows and owns the friend request call. getView sets the button
 * state from the user's flags. addFriend posts the request and, when the task reports back,
 * updates those same flags and calls notifyDataSetChanged so getView redraws the button. The
 * signed-in user's id and auth token are read once from user_prefs in the constructor, so a later
 * change is not seen by an existing adapter. AllFriendsActivity and SearchFriendsActivity call
 * canAdd and addFriend directly.
 */
package com.torlebex.f1rst.find_friends;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.torlebex.f1rst.tasks.AddFriendTask;
import com.torlebex.f1rst.types.UserFriends;

import java.util.ArrayList;

/**
 * Rows of F1RST users found by a search or through Facebook (friends_first_list_item): avatar,
 * name, city and a button that sends a friend request. The button reads "Friends" or "Friendship
 * requested" (disabled) when the user's flags say so, and is hidden on the signed-in user's own row.
 */
public class F1rstFriendsAdapter extends BaseAdapter implements APIConnectionConstants {

    private Context context;
    private ArrayList<UserFriends> friends;
    private LayoutInflater inflater = null;
    private ImageFetcher mImageFetcher;
    private String userId;
    private String auth_token;

    public F1rstFriendsAdapter(FragmentActivity activity, Context context, ArrayList<UserFriends> result) {
        this.context = context;
        this.friends = result;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageFetcher = Utils.getImageFetcher(activity);
        SharedPreferences prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        // With no stored id the default is an empty string, so the own-row check then only hides a
        // row whose id is empty too.
        userId = prefs.getString("id", "");
        auth_token = prefs.getString("auth_token", "");
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public UserFriends getItem(int position) {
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
            // The views are looked up once per inflated row and cached in the tag, so a recycled
            // convertView only rebinds data.
            rowView = inflater.inflate(R.layout.friends_first_list_item, null);
            holder = new Holder();
            holder.image = (ImageView) rowView.findViewById(R.id.userImage);
            holder.name = (TextView) rowView.findViewById(R.id.userName);
            holder.address = (TextView) rowView.findViewById(R.id.userAddress);
            holder.button = (Button) rowView.findViewById(R.id.button_view);
            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        final UserFriends friend = friends.get(position);
        holder.name.setText(friend.display_name);
        holder.address.setText(friend.city_name);
        // Reads the "profile" entry of the avatar map, so every user must carry that map.
        mImageFetcher.loadImage(friend.avatar.get("profile"), holder.image);

        if (friend.id.equals(userId)) {
            holder.button.setVisibility(View.GONE);
        } else {
            holder.button.setVisibility(View.VISIBLE);
            // Friends wins over request sent when both flags are set. Each branch sets enabled
            // explicitly because a recycled row may still carry the previous user's state.
            if (friend.flagFriends) {
                holder.button.setText(R.string.friends);
                holder.button.setEnabled(false);
            } else if (friend.flagRequestSent) {
                holder.button.setText(R.string.friendship_requested);
                holder.button.setEnabled(false);
            } else {
                holder.button.setText(R.string.add_friend);
                holder.button.setEnabled(true);
            }
        }
        // The listener is attached on every bind, even to a hidden or disabled button, because the
        // row may be recycled for another user and the captured friend must match this position.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling on click stops a double tap. After the task, the redraw re-enables the
                // button only if the flags still allow adding, so a failed request shows Add
                // friend again.
                v.setEnabled(false);
                addFriend(friend);
            }
        });

        return rowView;
    }

    /**
     * True when a friend request can still be sent to this user.
     */
    public boolean canAdd(UserFriends friend) {
        return !friend.id.equals(userId) && !friend.flagFriends && !friend.flagRequestSent;
    }

    /**
     * Sends a friend request. A user who had already asked the signed-in user becomes a friend at
     * once, as on the profile screen.
     */
    public void addFriend(final UserFriends friend) {
        String[] addFriendParams = new String[2];
        // The auth token and friend id go into the query string unencoded, and the friend id is
        // passed again as the second task argument.
        addFriendParams[0] = NEW_API_F1RST + "users/me/friendships?auth_token=" + auth_token + "&friend_id=" + friend.id;
        addFriendParams[1] = friend.id;
        new AddFriendTask() {
            @Override
            protected void onPostExecute(Boolean status) {
                if (status) {
                    // Example: a user with flagRequestReceived true gets flagFriends and the row
                    // reads Friends. Otherwise flagRequestSent is set and the row reads Friendship
                    // requested.
                    if (friend.flagRequestReceived)
                        friend.flagFriends = true;
                    else
                        friend.flagRequestSent = true;
                    Toast.makeText(context, context.getResources().getString(R.string.add_friend_success),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.add_friend_failed),
                            Toast.LENGTH_SHORT).show();
                }
                // Runs on success and failure alike, so the button left disabled by the click is
                // redrawn from the current flags.
                notifyDataSetChanged();
            }
        }.execute(addFriendParams);
    }

    private static class Holder {
        ImageView image;
        TextView name, address;
        Button button;
    }
}
