/*
 * Shows a grid of a listing item's photos in one of two modes, chosen by the "selectionReturns"
 * extra. The static builders pack the item and the mode into an Intent, and onCreate reads them
 * back before wiring the title, back button, grid and select header. In browse mode a tap opens
 * MenuItemSwipeablePhotosActivity at the tapped photo. In selection mode the tapped image is sent
 * back as the activity result, which the caller unpacks with imageFromData.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.utils.ViewUtils;

public final class MenuItemPhotosActivity extends BaseActivity {

    /**
     * True only when started through a builder with a positive request code; it controls both
     * whether the select header is shown and what a photo tap does.
     */
    private boolean selectionReturns;
    private ListingItem item;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every init step looks its views up in
        // it.
        setContentView(R.layout.menu_item_photos_activity);

        // Extras are read first because the title, the grid and the tap handler all read item and
        // selectionReturns.
        updateValuesFromExtras();
        initViews();
    }

    private void updateValuesFromExtras() {
        item = getIntent().getParcelableExtra ("item");
        selectionReturns = getIntent().getBooleanExtra("selectionReturns", false);
    }

    private void initViews() {
        setNavigationTitle();
        initNavigationBack();
        initPhotosGrid();
        hideSelectHeader();
    }

    private void hideSelectHeader() {
        // The select header stays visible only in selection mode.
        if (!selectionReturns) {
            ViewUtils.hideView(this, R.id.menu_item_photos_select_header);
        }
    }

    private void initPhotosGrid() {
        final GridView photosGrid = (GridView) ViewUtils.findView(this, R.id.menu_item_photos_grid);
        photosGrid.setAdapter(new MenuItemPhotosAdapter(item));
        photosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handlePhotoClick(position);
            }
        });
    }

    /**
     * The grid position also serves as an index into item.getImages(), because
     * MenuItemPhotosAdapter adds one row per image in list order.
     */
    private void handlePhotoClick(int position) {
        if (selectionReturns) {
            returnSelectedPhoto(position);
        } else {
            showSwipeablePhotos(position);
        }
    }

    private void returnSelectedPhoto(int position) {
        ListingItem.Image image = item.getImages().get(position);
        Intent data = new Intent();
        // The cast picks the Parcelable overload of putExtra and requires the image to be
        // Parcelable at runtime.
        data.putExtra("image", (Parcelable) image);
        setResult(RESULT_OK, data);
        finish();
    }

    private void showSwipeablePhotos(int position) {
        ListingItem.Image image = item.getImages().get(position);
        MenuItemSwipeablePhotosActivity.intent(this)
                .item(item)
                .selectedImage(image)
                .start();
    }

    /**
     * Reads the image that a selection-mode instance put into its result; getParcelableExtra gives
     * null when the Intent has no "image" extra.
     */
    public static ListingItem.Image imageFromData(Intent data) {
        return data.getParcelableExtra("image");
    }

    private void initNavigationBack() {

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        };

        ViewUtils.setOnClickListener(listener, this, R.id.menu_item_photos_back);
    }

    private void setNavigationTitle() {
        // count is passed twice, once to pick the plural form and once as the format argument, so
        // 1 photo and 3 photos each get their own wording with the number filled in.
        final int count = item.getImages().size();
        ViewUtils.setText(getResources().getQuantityString(R.plurals.menu_catalogue_item_photos_count, count, count), this, R.id.menu_item_photos_title);
    }

    public static IntentBuilder intentForPhotoSelection(Activity activity, int requestId) {
        return new IntentBuilder(activity, requestId);
    }

    public static IntentBuilder intent(Context context) {
        // -1 fails the requestId > 0 test in IntentBuilder, so builders from here always start
        // browse mode.
        return new IntentBuilder(context, -1);
    }

    public static final class IntentBuilder {

        private ListingItem item;

        private final Context context;

        private final int requestId;

        private final boolean selectionReturns;

        IntentBuilder(Context context, int requestId) {
            this.context = context;
            this.requestId = requestId;
            // Selection mode needs a positive code, so a request code of 0 passed to
            // intentForPhotoSelection also falls back to browse mode.
            selectionReturns = requestId > 0;
        }

        public IntentBuilder item(ListingItem item) {
            this.item = item;
            return this;
        }

        public void start() {
            Intent intent = new Intent(context, MenuItemPhotosActivity.class);
            intent.putExtra("item", (Parcelable) item);
            intent.putExtra("selectionReturns", selectionReturns);
            // Builders from intentForPhotoSelection always wrap an Activity, so the cast holds for
            // them; startActivityForResult is what later delivers the chosen image to that
            // activity's onActivityResult.
            if (selectionReturns) {
                ((Activity) context).startActivityForResult(intent, requestId);
            } else {
                context.startActivity(intent);
            }
        }

    }

}
