/*
 * Adapter that turns each Review into a user_reviews_list_item row. It reuses recycled rows
 * through a Holder stored as the view tag. It shares its list with the caller, so reviews the
 * activity appends appear once notifyDataSetChanged is called. Each row shows the place name,
 * upper-cased street, date, comment, rating and an image loaded through the image fetcher.
 */
package com.torlebex.f1rst.user_profile;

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
import com.torlebex.f1rst.types.Review;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserReviewsAdapter extends BaseAdapter implements APIConnectionConstants {

    private Context mContext;

    ImageFetcher mImageFetcher;

    private LayoutInflater inflater = null;

    private ArrayList<Review> mData;

    /**
     * The activity is only passed to Utils.getImageFetcher; the context serves the inflater and
     * locale lookups.
     */
    public UserReviewsAdapter(FragmentActivity activity, Context context, ArrayList<Review> arrayList) {
        mContext = context;
        mData = arrayList;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageFetcher = Utils.getImageFetcher(activity);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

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
        Holder holder = null;

        View view = convertView;

        Review review = mData.get(position);

        // Views are looked up once per new row and cached in a Holder, so recycled rows skip
        // findViewById.
        if (view == null) {

            view = inflater.inflate(R.layout.user_reviews_list_item, null);
            holder = new Holder();

            holder.caption = (TextView) view.findViewById(R.id.placeCaption);
            holder.address = (TextView) view.findViewById(R.id.placeAddress);
            holder.time = (TextView) view.findViewById(R.id.date);
            holder.imagePlacePhoto = (ImageView) view.findViewById(R.id.placePhoto);
            holder.comment = (TextView) view.findViewById(R.id.reviewComment);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar_reviews);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Stores the row's place_id under a keyed tag so it doesn't overwrite the Holder kept in
        // the plain tag.
        view.setTag(R.layout.user_reviews_list_item, review.place_id);

        holder.caption.setText(review.place_name);
        // Upper-cases the street using the device configuration's locale rather than a fixed one.
        holder.address.setText(review.address.get("street").toUpperCase(mContext.getResources().getConfiguration().locale));

        // created_at is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
        // e.g. 86400 becomes 86,400,000 ms, one day after the epoch.
        Date d = new Date(review.created_at * 1000L);

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

        holder.time.setText(sdf.format(d));

        // The image shown is the review's avatar under the "profile" key.
        mImageFetcher.loadImage(review.avatar.get("profile"), holder.imagePlacePhoto);
        
        holder.comment.setText(review.comment);
        
        holder.ratingBar.setRating(review.rating);
        


        return view;
    }

    /**
     * Caches one row's child views so they're looked up only when the row is first inflated.
     */
    private class Holder {

        TextView caption;

        TextView address;

        TextView time;

        ImageView imagePlacePhoto;

        TextView comment;

        RatingBar ratingBar;

    }
}
