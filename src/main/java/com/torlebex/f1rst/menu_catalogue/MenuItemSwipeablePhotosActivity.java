/*
 * Full-screen swipeable viewer for a listing item's photos. IntentBuilder parcels the item and the
 * image to open at. onCreate reads both back, installs a MenuItemSwipeablePhotosAdapter over the
 * item's images, and moves the pager to the chosen image's position.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.utils.ViewUtils;

public final class MenuItemSwipeablePhotosActivity extends BaseActivity {

    private ListingItem item;
    private ListingItem.Image selectedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before the pager is set up, because the adapter and the starting page
        // both come from item.
        loadExtras();

        setContentView(R.layout.menu_item_swipeable_photos);
        initPhotosPager();
    }

    private void loadExtras() {
        item = getIntent().getParcelableExtra("item");
        selectedImage = getIntent().getParcelableExtra("selectedImage");
    }

    private void initPhotosPager() {
        ViewPager photosPager =
                (ViewPager) ViewUtils.findView(this, R.id.menu_item_swipeable_photos_pager);
        // Leaves a gap the size of the common form margin between neighbouring photos while
        // swiping.
        photosPager.setPageMargin(getResources()
                .getDimensionPixelSize(R.dimen.common_form_margin));
        photosPager.setAdapter(new MenuItemSwipeablePhotosAdapter(item));
        // indexOf compares with equals, so the image passed to the builder must equal one in the
        // item's list; it yields -1 when none matches.
        int selectedImageIndex = item.getImages().indexOf(selectedImage);
        photosPager.setCurrentItem(selectedImageIndex);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static final class IntentBuilder {

        private final Context context;

        private ListingItem item;

        private ListingItem.Image selectedImage;

        /**
         * Private, so instances come only from intent(Context).
         */
        private IntentBuilder(Context context) {
            this.context = context;
        }

        public IntentBuilder item(ListingItem item) {
            this.item = item;
            return this;
        }

        public IntentBuilder selectedImage(ListingItem.Image image) {
            selectedImage = image;
            return this;
        }

        public void start() {
            Intent intent =
                    new Intent(context, MenuItemSwipeablePhotosActivity.class);
            // Both casts require the values to be Parcelable at runtime.
            intent.putExtra("item", (Parcelable) item);
            intent.putExtra("selectedImage", (Parcelable) selectedImage);
            context.startActivity(intent);
        }

    }

}
