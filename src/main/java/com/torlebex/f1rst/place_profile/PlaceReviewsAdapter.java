/*
 * Binds each PlaceReview to a row showing the reviewer's name, the date, the avatar, the comment
 * and the rating. Rows are recycled, with a Holder cached in each view's tag. The adapter keeps
 * the caller's list reference, so when the activity appends to that list and calls
 * notifyDataSetChanged the new rows appear.
 */
package com.torlebex.f1rst.place_profile;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.types.PlaceReview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PlaceReviewsAdapter extends BaseAdapter implements
        APIConnectionConstants {
    private Context mContext = null;
    private LayoutInflater inflater = null;
    private ArrayList<PlaceReview> mData;
    /**
     * Obtained from the activity through Utils and used to load each row's avatar into its
     * ImageView.
     */
    ImageFetcher mImageFetcher;

    public PlaceReviewsAdapter(FragmentActivity activity, Context context,
                               ArrayList<PlaceReview> data) {

        mContext = context;
        mData = data;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mImageFetcher = Utils.getImageFetcher(activity);

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the review; review data is read from mData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        Holder holder;
        // The review is looked up before the recycling branch, so fresh and reused rows are both
        // filled from it.
        final PlaceReview userReview = mData.get(position);
        if (convertView == null) {
            vi = inflater.inflate(R.layout.place_review_list_item, null);

            holder = new Holder();
            holder.caption = (TextView) vi.findViewById(R.id.placeCaption);
            holder.time = (TextView) vi.findViewById(R.id.date);
            holder.imagePlacePhoto = (ImageView) vi.findViewById(R.id.placePhoto);
            holder.comment = (TextView) vi.findViewById(R.id.reviewComment);
            holder.ratingBar = (RatingBar) vi.findViewById(R.id.ratingBar_reviews);

            // The plain tag holds the Holder, and the keyed tag set below holds the user id, so
            // the two never overwrite each other.
            vi.setTag(holder);
        } else {
            holder = (Holder) vi.getTag();
        }
        // Row keeps the reviewer's id so a click can open the user profile
        vi.setTag(R.layout.user_reviews_list_item, userReview.user_id);
        holder.caption.setText(userReview.user_name);
        // created_at is in seconds
        Date date_mark = new Date(userReview.created_at * 1000);
        // Two-digit day and month and a four-digit year, separated by dots.
        SimpleDateFormat date_markFormat = new SimpleDateFormat("dd.MM.yyyy");
        holder.time.setText(date_markFormat.format(date_mark));
        // The avatar map is read under the "profile" key, and the fetcher places that image into
        // the row's ImageView.
        mImageFetcher.loadImage(userReview.avatar.get("profile"), holder.imagePlacePhoto);

        holder.comment.setText(userReview.comment);
        holder.ratingBar.setRating(userReview.rating);

        return vi;
    }

    private class Holder {
        TextView caption;
        TextView time;
        public RatingBar ratingBar;
        ImageView imagePlacePhoto;
        public TextView comment;
    }


}
