package com.torlebex.f1rst.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Helper methods for working with views.
 */
public final class ViewUtils {

    /**
     * Static helpers only, so the class is never instantiated.
     */
    private ViewUtils() {
    }


    /**
     * Find a view with provided viewId.
     *
     * @param activity - instance of activity.
     * @param viewId   - id of the view.
     * @param <T>      - View.
     * @return instance of the view.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int viewId) {
        // The unchecked cast is checked only when the result is assigned. A wrong T throws
        // ClassCastException at the caller, and a missing id returns null.
        return (T) activity.findViewById(viewId);
    }

    /**
     * Find a view with provided viewId.
     *
     * @param parent - parent view.
     * @param viewId - id of the view.
     * @param <T>    - View.
     * @return instance of the view.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int viewId) {
        return (T) parent.findViewById(viewId);
    }

    /**
     * generic method that set correct background
     * @param drawableId
     * @param activity
     * @param viewId
     */
    public static void setBackground(int drawableId, Activity activity, int viewId){
        final View view = findView(activity, viewId);
        view.setBackgroundResource(drawableId);
    }

    /**
     * Throws NullPointerException when the view does not exist, and ClassCastException when it is
     * not a TextView.
     */
    public static String getText(Activity activity, int viewId) {
        final TextView view = (TextView) findView(activity, viewId);
        return view.getText().toString();
    }

    /**
     * Set text to a text view.
     *
     * @param text     - text to be set.
     * @param activity - instance of activity.
     * @param viewId   - id of the view.
     */
    public static void setText(CharSequence text, Activity activity, int viewId) {
        final TextView view = (TextView) findView(activity, viewId);
        view.setText(text);
    }

    /**
     * Set text to a text view.
     *
     * @param text   - text to be set.
     * @param parent - parent view.
     * @param viewId - id of the view.
     */
    public static void setText(CharSequence text, View parent, int viewId) {
        final TextView view = (TextView) findView(parent, viewId);
        view.setText(text);
    }

    /**
     * Set text to a text view.
     *
     * @param stringResId - resource id of the text to be set.
     * @param activity    - instance of activity.
     * @param viewId      - id of the view.
     */
    public static void setText(int stringResId, Activity activity, int viewId) {
        final TextView view = (TextView) findView(activity, viewId);
        view.setText(stringResId);
    }

    /**
     * Set text to a text view.
     *
     * @param stringResId - resource id of the text to be set.
     * @param parent      - parent view.
     * @param viewId      - id of the view.
     */
    public static void setText(int stringResId, View parent, int viewId) {
        final TextView view = (TextView) findView(parent, viewId);
        view.setText(stringResId);
    }

    /**
     * Set image to a imageView.
     *
     * @param resId    - resource id of the image to be set.
     * @param activity - instance of activity.
     * @param viewId   - id of the view.
     */
    public static void setImage(int resId, Activity activity, int viewId) {
        final ImageView view = (ImageView) findView(activity, viewId);
        view.setImageResource(resId);
    }

    /**
     * Set image to a imageView.
     *
     * @param resId  - resource id of the image to be set.
     * @param parent - parent view.
     * @param viewId - id of the view.
     */
    public static void setImage(int resId, View parent, int viewId) {
        final ImageView view = (ImageView) findView(parent, viewId);
        view.setImageResource(resId);
    }

    /**
     * Set image to a imageView.
     *
     * @param bitmap - the image to be set.
     * @param parent - parent view.
     * @param viewId - id of the view.
     */
    public static void setImage(Bitmap bitmap, View parent, int viewId) {
        final ImageView view = (ImageView) findView(parent, viewId);
        view.setImageBitmap(bitmap);
    }

    /**
     * Set image to a imageView.
     *
     * @param file     - the image to be set.
     * @param activity - instance of activity.
     * @param id       - id of the view.
     */
    public static void setImage(File file, Activity activity, int id) {
        // No size sampling is applied, so large files decode at full resolution in ARGB_8888, 4
        // bytes per pixel. For example, a 4000x3000 image takes about 48 MB.
        final ImageView imageView = findView(activity, id);
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null when the file cannot be decoded, which leaves the ImageView
        // empty.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Set OnClickListener to a view.
     *
     * @param listener - OnClickListener.
     * @param activity - instance of activity.
     * @param viewId   - id of the view.
     */
    public static void setOnClickListener(View.OnClickListener listener, Activity activity, int viewId) {
        final View view = findView(activity, viewId);
        view.setOnClickListener(listener);
    }

    /**
     * Set OnClickListener to a view.
     *
     * @param listener - OnClickListener.
     * @param parent   - parent view.
     * @param viewId   - id of the view.
     */
    public static void setOnClickListener(View.OnClickListener listener, View parent, int viewId) {
        final View view = findView(parent, viewId);
        view.setOnClickListener(listener);
    }

    /**
     * Set view visibility to gone.
     *
     * @param activity - instance of activity.
     * @param viewIds  - id of the view.
     */
    public static void hideViews(Activity activity, int... viewIds) {
        // Each id is hidden in order. An id that is not found stops the loop with an exception, so
        // later ids stay visible.
        for (int viewId : viewIds) {
            hideView(activity, viewId);
        }
    }

    /**
     * Set view visibility to gone.
     *
     * @param activity - instance of activity.
     * @param viewId   - id of the view.
     */
    public static void hideView(Activity activity, int viewId) {
        final View view = findView(activity, viewId);
        view.setVisibility(View.GONE);
    }

    /**
     * Set view visibility to gone.
     *
     * @param parent - parent view.
     * @param viewId - id of the view.
     */
    public static void hideView(View parent, int viewId) {
        final View view = findView(parent, viewId);
        view.setVisibility(View.GONE);
    }

    /**
     * Show view.
     *
     * @param parent - parent view.
     * @param viewId - id of the view.
     */
    public static void showView(View parent, int viewId) {
        final View view = findView(parent, viewId);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Show view.
     *
     * @param activity - activity that holds the view.
     * @param viewId   - id of the view.
     */
    public static void showView(Activity activity, int viewId) {
        final View view = findView(activity, viewId);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Removes {@link android.widget.TextView#getCompoundDrawables()} from a {@link android.widget.TextView}
     *
     * @param activity - the instance of the activity.
     * @param viewId   - the id of the view.
     */
    public static void removeCompoundDrawables(Activity activity, int viewId) {
        final TextView view = (TextView) findView(activity, viewId);
        // This clears all four drawables. Passing nulls is what removes them.
        view.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Removes {@link android.widget.TextView#getCompoundDrawables()} from a {@link android.widget.TextView}
     *
     * @param parent   - parent view.
     * @param viewId   - the id of the view.
     */
    public static void removeCompoundDrawables(View parent, int viewId) {
        final TextView view = (TextView) findView(parent, viewId);
        view.setCompoundDrawables(null, null, null, null);
    }


    /**
     * Sets a left compound drawable only to a {@link android.widget.TextView}
     * @param resId    - the id of the resource that will be set.
     * @param parent   - the parent view.
     * @param viewId   - the id of the view that the drawable will be set.
     */
    public static void setLeftCompoundDrawable(int resId, View parent, int viewId) {
        final TextView view = (TextView) findView(parent, viewId);
        // The argument order is left, top, right, bottom. A 0 means no drawable, so any other
        // compound drawables are cleared too.
        view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * Sets a right compound drawable only to a {@link android.widget.TextView}
     * @param resId    - the id of the resource that will be set.
     * @param parent   - the parent view.
     * @param viewId   - the id of the view that the drawable will be set.
     */
    public static void setRightCompoundDrawable(int resId, View parent, int viewId) {
        final TextView view = (TextView) findView(parent, viewId);
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * Sets a left compound drawable only to a {@link android.widget.TextView}
     * @param resId    - the id of the resource that will be set.
     * @param activity - instance of activity.
     * @param viewId   - the id of the view that the drawable will be set.
     */
    public static void setLeftCompoundDrawable(int resId, Activity activity, int viewId) {
        final TextView view = (TextView) findView(activity, viewId);
        view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * Sets a top compound drawable only to a {@link android.widget.TextView}
     * @param resId    - the id of the resource that will be set.
     * @param parent   - the parent view.
     * @param viewId   - the id of the view that the drawable will be set.
     */
    public static void setTopCompoundDrawable(int resId, View parent, int viewId) {
        final TextView view = (TextView) findView(parent, viewId);
        view.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    /**
     * Sets a top compound drawable only to a {@link android.widget.TextView}
     * @param resId    - the id of the resource that will be set.
     * @param activity - instance of activity.
     * @param viewId   - the id of the view that the drawable will be set.
     */
    public static void setTopCompoundDrawable(int resId, Activity activity, int viewId) {
        final TextView view = (TextView) findView(activity, viewId);
        view.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }


    /**
     * Set view visibility to visible.
     *
     * @param activity - instance of activity.
     * @param viewId   - id of the view.
     */
    public static void setVisible(Activity activity, int viewId) {
        final View view = findView(activity, viewId);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Set view visibility to visible.
     *
     * @param parent - parent view.
     * @param viewId - id of the view.
     */
    public static void setVisible(View parent, int viewId) {
        final View view = findView(parent, viewId);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Disable a view.
     *
     * @param activity - instance of activity.
     * @param viewId   - id of the view.
     */
    public static void setDisabled(Activity activity, int viewId) {
        final View view = findView(activity, viewId);
        view.setEnabled(false);
    }

    /**
     * Set text color to text view.
     *
     * @param resId    - resource id of the color.
     * @param activity - instance of activity.
     * @param viewId   - id of the view.
     */
    public static void setTextColorRes(int resId, Activity activity, int viewId) {
        // No cast is needed because the generic return type is inferred from the assignment.
        final TextView view = findView(activity, viewId);
        // The color is resolved from the activity's resources and then applied as a color value,
        // not a resource id.
        final int color = activity.getResources().getColor(resId);
        view.setTextColor(color);
    }

    /**
     * Set text color to text view.
     *
     * @param resId  - resource id of the color.
     * @param parent - parent view.
     * @param viewId - id of the view.
     */
    public static void setTextColorRes(int resId, View parent, int viewId) {
        final TextView view = findView(parent, viewId);
        final int color = parent.getResources().getColor(resId);
        view.setTextColor(color);
    }

    /**
     * Set view selected state to true.
     *
     * @param activity - instance of activity.
     * @param viewId   - id of the view.
     */
    public static void setSelected(Activity activity, int viewId) {
        setSelected(true, activity, viewId);
    }

    /**
     * Set view selected state to true.
     *
     * @param parent - parent view.
     * @param viewId - id of the view.
     */
    public static void setSelected(View parent, int viewId) {
        setSelected(true, parent, viewId);
    }

    /**
     * Set view selected state to false.
     *
     * @param activity - instance of activity.
     * @param viewId   - id of the view.
     */
    public static void setUnselected(Activity activity, int viewId) {
        setSelected(false, activity, viewId);
    }

    /**
     * Set view selected state.
     *
     * @param selected - selection state.
     * @param activity - instance of activity.
     * @param viewId   - id of the view.
     */
    public static void setSelected(boolean selected, Activity activity, int viewId) {
        final View view = findView(activity, viewId);
        view.setSelected(selected);
    }

    /**
     * Set view selected state.
     *
     * @param selected - selection state.
     * @param parent   - parent view.
     * @param viewId   - id of the view.
     */
    public static void setSelected(boolean selected, View parent, int viewId) {
        final View view = findView(parent, viewId);
        view.setSelected(selected);
    }

    public static void loadImage(String url, View parent, int viewId) {
        final ImageView imageView = findView(parent, viewId);
        // Loading runs asynchronously, and the image arrives after this method returns.
        Picasso.with(parent.getContext()).load(url).into(imageView);
    }

    public static void loadImage(String url, Activity parent, int viewId) {
        final ImageView imageView = findView(parent, viewId);
        Picasso.with(parent).load(url).into(imageView);
    }

    public static void setHint(int hintRes, Activity activity, int viewId) {
        final EditText view = findView(activity, viewId);
        view.setHint(hintRes);
    }

    public static void setVisibility(int visibility, Activity activity, int viewId) {
        final View view = findView(activity, viewId);
        view.setVisibility(visibility);
    }

    public static void setVisibility(int visibility, View parent, int viewId) {
        final View view = findView(parent, viewId);
        view.setVisibility(visibility);
    }

    public static void setVisible(boolean visible, View parent, int viewId) {
        // False maps to GONE rather than INVISIBLE, so the view also gives up its layout space.
        ViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, parent, viewId);
    }

    public static void setVisible(boolean visible, Activity activity, int viewId) {
        ViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, activity, viewId);
    }

    public static void animate(int animRes, final Animation.AnimationListener listener, Activity activity, int viewId) {
        // The listener is attached before the animation starts, so it receives the start callback.
        final Animation anim = AnimationUtils.loadAnimation(activity, animRes);
        anim.setAnimationListener(listener);

        final View view = findView(activity, viewId);
        view.startAnimation(anim);
    }

    public static void animate(int animRes, final Animation.AnimationListener listener, View parent, int viewId) {
        final Animation anim = AnimationUtils.loadAnimation(parent.getContext(), animRes);
        anim.setAnimationListener(listener);

        final View view = findView(parent, viewId);
        view.startAnimation(anim);
    }

    /**
     * view is the parent that is searched for viewId, not the TextView itself.
     */
    public static void setMaxLines(int maxLines, View view, int viewId) {
        TextView tv = findView(view, viewId);
        tv.setMaxLines(maxLines);
    }
}
