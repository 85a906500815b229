/*
 * Runs one form that either creates a new menu or catalogue item for a place or edits an existing
 * one, and the mode depends only on whether an edited item came in the launch intent. onCreate
 * restores the photo file, category and picked image from saved state, reads the place and item
 * from the intent, and wires the views. A new item then needs a photo first, through the limit
 * screen when the listing's limit is hit, while an edit shows the current image. Posting checks
 * the fields and hands them to the client. The onEvent handlers get the upload or edit responses
 * from the event bus, return the item to the caller and close the form; static helpers build the
 * launch intents and read those results.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.dto.MenuItemCategory;
import com.torlebex.f1rst.event.PlaceMenuItemUploadResponseEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemEditResponseEvent;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.utils.PriceFormatter;
import com.torlebex.f1rst.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.mime.TypedFile;

public final class CreateOrEditMenuItemFormActivity extends BaseActivity {

    /**
     * Request codes for the screens this form starts; onActivityResult tells their results apart
     * only by these values, so each must stay distinct.
     */
    private static final int REQUEST_CODE_CATEGORY = 1;
    private static final int REQUEST_PHOTO = 2;
    private static final int REQUEST_PHOTO_SELECTION = 3;
    private static final int REQUEST_OVERRIDE_ITEM = 4;

    /**
     * Intent extra keys written by both builders below and read back in getIntentExtras.
     */
    static final String KEY_PLACE = "place";
    static final String KEY_EDITED_ITEM = "edited_item";

    /**
     * Line count of the review box above which touching it stops the parent from taking the
     * gesture, so the box can scroll its own text.
     */
    private static final int MAX_LINES = 3;

    /**
     * Photo for a new item, set from the photo screen's result and restored after rotation;
     * createItem uploads it.
     */
    private File imageFile;

    private Place place;

    /**
     * Stays null until the chooser returns or an edited item's category is matched, and showErrors
     * blocks posting while it is null.
     */
    private MenuItemCategory selectedCategory;

    @Inject
    EventBus eventBus;

    @Inject
    MenuCatalogueClient client;

    /**
     * Non-null means edit mode; isEditing and every mode branch test only this.
     */
    private ListingItem editedItem;

    /**
     * Image picked on the photo selection screen while editing; showImage prefers it over the
     * item's own image, and updateItem sends it.
     */
    private ListingItem.Image primaryImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring must come before the imageFile check below, and getIntentExtras must run
        // before the calls that read place or editedItem.
        updateState(savedInstanceState);
        setContentView(R.layout.create_menu_item_form_activity);
        getIntentExtras();
        updateNavigationBar();
        initDescriptionHint();
        setPriceFormatter();
        setPostButtonClickListener();
        setCategoryClickListener();
        loadProfileImage();
        initReviewEditText();
        // New item without a photo yet: a fresh start goes to the limit screen when the limit is
        // hit and to the photo screen otherwise. For example, imageFile null, no edited item, no
        // saved state and limitHit false leads to requestPhoto.
        if (imageFile == null && !isEditing()) {
            if (savedInstanceState != null) {
                // After a rotation the screen asked for earlier is still open and returns its
                // result to this form.
            } else if (limitHit()) {
                showMenuLimitReachedScreen();
            } else {
                requestPhoto();
            }
        } else {
            // This branch means a photo file exists or an item is being edited, which is the case
            // showImage needs to avoid its exception.
            showImage();
        }
        // Editing fills the fields from the item. The category is matched only when none was
        // restored, so a restored choice is kept.
        if (isEditing()) {
            initFieldFromItem();
            hideReview();
            if (selectedCategory == null) {
                initSelectedCategory();
            }
            initPhotoSelection();
        }
        updateCategoryView();
        // Subscribes both onEvent handlers; onDestroy unregisters, so responses reach only a live
        // form.
        eventBus.register(this);
    }

    private void showMenuLimitReachedScreen() {
        MenuLimitReachedActivity.intentForResult(this, REQUEST_OVERRIDE_ITEM)
                .place(place).start();
    }

    /**
     * Reads the place's listing flag; when true, a new item goes through the limit screen before
     * the photo screen.
     */
    private boolean limitHit() {
        return place.listing.getListing().limitHit();
    }

    private void initPhotoSelection() {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoSelectionScreen();
            }
        }, this, R.id.create_menu_item_form_image);
    }

    private void showPhotoSelectionScreen() {
        MenuItemPhotosActivity.intentForPhotoSelection(this, REQUEST_PHOTO_SELECTION).item(editedItem)
                .start();
    }

    /**
     * Matches the edited item's category name against each category's best identifier and keeps
     * the first match. When nothing matches, selectedCategory stays null and posting is refused
     * until a category is chosen.
     */
    private void initSelectedCategory() {
        String categoryId = editedItem.getCategoryName();
        for (MenuItemCategory category : place.listing.getCategories()) {
            if (category.getBestIdentifier().equals(categoryId)) {
                selectedCategory = category;
                break;
            }
        }
    }

    private void hideReview() {
        ViewUtils.hideView(this, R.id.create_menu_item_review_container);
    }

    private void initFieldFromItem() {
        ViewUtils.setText(editedItem.getName(), this, R.id.create_menu_item_name);
        ViewUtils.setText(editedItem.getDescription(), this, R.id.create_menu_item_description);
        ViewUtils.setText(editedItem.getPrice(), this, R.id.create_menu_item_price);
    }

    private void initDescriptionHint() {
        int hintResId;
        if (place.isRestaurant()) {
            hintResId = R.string.menu_catalogue_menu_description_hint;
        } else {
            hintResId = R.string.menu_catalogue_catalogue_description_hint;
        }
        ViewUtils.setHint(hintResId, this, R.id.create_menu_item_description);
    }

    private void initReviewEditText() {
        // The listener returns false, so the text box still handles every touch itself. It only
        // changes whether the parent may intercept.
        final EditText review = (EditText) ViewUtils.findView(this, R.id.create_menu_item_form_review_edit);
        review.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK strips the pointer index bits so the action can be compared with
                // DOWN and UP. DOWN on a box with more than three lines holds the gesture in the
                // box, and UP gives it back to the parent.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (review.getLineCount() > MAX_LINES) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    private void requestPhoto() {
        UploadMenuItemPhotoActivity.intentForResult(this, REQUEST_PHOTO).start();
    }

    /**
     * After each change the whole text is rewritten with PriceFormatter's output. setText calls
     * this watcher again, and that pass stops once the text equals what the formatter returns for
     * it.
     */
    private void setPriceFormatter() {
        final EditText priceEdit = (EditText) ViewUtils.findView(this, R.id.create_menu_item_price);
        priceEdit.addTextChangedListener(new TextWatcher() {

            private String oldValue;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                oldValue = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = priceEdit.getText().toString();
                String newValue = new PriceFormatter().formatPrice(value);
                if (!value.equals(newValue)) {
                    int selection = priceEdit.getSelectionStart();
                    priceEdit.setText(newValue);
                    // A single typed character that formats to two characters puts the cursor at
                    // 2, after both of them. When the old text begins with the new text, the old
                    // cursor is kept but capped, so cursor 5 in a text cut to 4 moves to 4.
                    if (value.length() == 1 && selection == 1 && newValue.length() == 2) {
                        priceEdit.setSelection(2);
                    } else if (value.startsWith(newValue)) {
                        priceEdit.setSelection(Math.min(selection, newValue.length()));
                    }
                }
            }
        });
    }

    /**
     * The keys here must match those written in onSaveInstanceState. There is nothing to restore
     * on a fresh start.
     */
    private void updateState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            imageFile = (File) savedInstanceState.getSerializable("photo_file");
            selectedCategory = savedInstanceState.getParcelable("selectedCategory");
            primaryImage = savedInstanceState.getParcelable("primaryImage");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the photo, category and picked image across rotation; null values are stored as
        // they are.
        outState.putSerializable("photo_file", imageFile);
        outState.putParcelable("selectedCategory", selectedCategory);
        outState.putParcelable("primaryImage", primaryImage);
    }

    private void setCategoryClickListener() {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategoryChooser();
            }
        }, this, R.id.create_menu_item_category_parent);
    }

    private void openCategoryChooser() {
        MenuItemCategoryChooserActivity
                .intent(this)
                .categories(place.listing.getCategories())
                .selectedCategory(selectedCategory)
                .isRestaurant(place.isRestaurant())
                .startForResult(REQUEST_CODE_CATEGORY);
    }

    /**
     * The navigation bar button and the form button share one listener, so both post the same way.
     */
    private void setPostButtonClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrUpdateItem();
            }
        };

        ViewUtils.setOnClickListener(listener, this, R.id.create_menu_item_navigation_post_button);
        ViewUtils.setOnClickListener(listener, this, R.id.create_menu_item_post_button);
    }

    /**
     * The keyboard is hidden after a post attempt whether or not validation passed.
     */
    private void createOrUpdateItem() {
        if (isEditing()) {
            updateItem();
        } else {
            createItem();
        }
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    /**
     * Builds a new item that keeps the edited item's id and takes everything else from the form.
     * primaryImage is null unless a photo was picked on the selection screen.
     */
    private void updateItem() {
        String name = ViewUtils.getText(this, R.id.create_menu_item_name);
        String description = ViewUtils.getText(this, R.id.create_menu_item_description);
        String price = ViewUtils.getText(this, R.id.create_menu_item_price);
        if (!showErrors(name, description, price)) {
            // Drops the first character of the formatted price, so "x5" becomes "5". showErrors
            // has ensured the price holds a non-blank character, so substring(1) cannot throw.
            String priceWithoutDollar = price.substring(1);
            ListingItem item = ListingItem.builder()
                    .id(editedItem.getId())
                    .name(name)
                    .description(description)
                    .price(priceWithoutDollar)
                    .categoryName(selectedCategory.getBestIdentifier())
                    .primaryImage(primaryImage)
                    .build();
            client.editMenuItem(item);
        }
    }

    /**
     * Uploads the photo as an application/octet-stream part together with the trimmed review text.
     * It then shows a progress overlay and disables both post buttons so a second upload cannot
     * start; nothing here undoes that, and the form closes when the response event arrives.
     */
    private void createItem() {
        String name = ViewUtils.getText(this, R.id.create_menu_item_name);
        String description = ViewUtils.getText(this, R.id.create_menu_item_description);
        String price = ViewUtils.getText(this, R.id.create_menu_item_price);

        if (!showErrors(name, description, price)) {
            String priceWithoutDollar = price.substring(1);
            String reviewText = ViewUtils.getText(this, R.id.create_menu_item_form_review_edit).trim();
            client.uploadMenuItem(place, name, description, priceWithoutDollar, selectedCategory.getBestIdentifier(),
                    new TypedFile("application/octet-stream", imageFile), reviewText);
            ViewUtils.setVisible(this, R.id.create_menu_item_upload_progress_overlay);
            ViewUtils.findView(this, R.id.create_menu_item_upload_progress_overlay).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming every touch keeps the form beneath the overlay from reacting while
                    // the upload runs.
                    return true;
                }
            });
            ViewUtils.setDisabled(this, R.id.create_menu_item_post_button);
            ViewUtils.setDisabled(this, R.id.create_menu_item_navigation_post_button);
        }
    }

    /**
     * Returns true when any check fails and shows all failures in one toast, one message per line.
     * For example, a blank name with no category gives a two-line toast.
     */
    private boolean showErrors(String name, String description, String price) {
        boolean hasErrors = false;
        List<String> errors = new ArrayList<String>();
        if (isEmpty(name)) {
            errors.add(getString(R.string.menu_catalogue_error_empty_name));
        }
        if (isEmpty(description)) {
            errors.add(getString(R.string.menu_catalogue_error_empty_description));
        }
        if (isEmpty(price)) {
            errors.add(getString(R.string.menu_catalogue_error_empty_price));
        }
        if (selectedCategory == null) {
            errors.add(getString(R.string.menu_catalogue_error_empty_category));
        }
        if (errors.size() > 0) {
            String message = TextUtils.join("\n", errors);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            hasErrors = true;
        }
        return hasErrors;
    }

    /**
     * Returns the uploaded item under "item", the key itemFromData reads. The Parcelable cast
     * selects that putExtra overload.
     */
    public void onEvent(PlaceMenuItemUploadResponseEvent event) {
        Intent data = new Intent();
        data.putExtra("item", (Parcelable) event.getItem());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Same as the upload handler, but under the "updatedItem" key that updatedItemFromData reads.
     */
    public void onEvent(MenuItemEditResponseEvent event) {
        Intent data = new Intent();
        data.putExtra("updatedItem", (Parcelable) event.getUpdatedItem());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Trims first, so a whitespace-only field counts as empty; value must not be null.
     */
    private static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value.trim());
    }

    /**
     * In create mode the edited item extra is absent, so editedItem is null and isEditing is
     * false.
     */
    private void getIntentExtras() {
        Intent intent = getIntent();
        place = intent.getParcelableExtra(KEY_PLACE);
        editedItem = intent.getParcelableExtra(KEY_EDITED_ITEM);
    }

    private void updateNavigationBar() {
        ViewUtils.setImage(R.drawable.white_cross_icon, this, R.id.menu_btn);
        // Closing with finish and no setResult hands the caller RESULT_CANCELED.
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, this, R.id.menu_btn);
        int titleId;
        // Edit mode takes precedence, and only new items get a title that depends on the place
        // type.
        if (isEditing()) {
            titleId = R.string.suggest_edit_title;
        } else if (place.isRestaurant()) {
            titleId = R.string.create_menu_item_title;
        } else {
            titleId = R.string.create_catalogue_item_title;
        }
        ViewUtils.setText(titleId, this, R.id.navigationCaption);
    }

    private boolean isEditing() {
        return editedItem != null;
    }

    /**
     * Picks the source in this order: the new photo file, then the picked primaryImage, then the
     * edited item's own image.
     */
    private void showImage() {
        if (imageFile != null) {
            ViewUtils.setImage(imageFile, this, R.id.create_menu_item_form_image);
        } else if (isEditing()) {
            ImageView photoView = (ImageView) ViewUtils.findView(this, R.id.create_menu_item_form_image);
            ListingItem.Image image = primaryImage != null ? primaryImage : editedItem.getPrimaryImage();
            Picasso.with(this).load(image.getUrl()).into(photoView);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Only OK and CANCELED results are handled, and any other result code is ignored. A cancelled
     * category or photo selection leaves the form as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CATEGORY) {
                handleCategoryChoice(data);
            } else if (requestCode == REQUEST_PHOTO) {
                handlePhotoChosen(data);
            } else if (requestCode == REQUEST_PHOTO_SELECTION) {
                handlePhotoSelected(data);
            } else if (requestCode == REQUEST_OVERRIDE_ITEM) {
                // call requestPhoto() to get file
                requestPhoto();
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A new item cannot be posted without a photo, so cancelling the photo or limit screen
            // closes the form.
            if (requestCode == REQUEST_PHOTO) {
                finish();
            } else if (requestCode == REQUEST_OVERRIDE_ITEM) {
                finish();
            }
        }
    }

    private void handlePhotoSelected(Intent data) {
        primaryImage = MenuItemPhotosActivity.imageFromData(data);
        showImage();
    }

    private void handlePhotoChosen(Intent data) {
        imageFile = UploadMenuItemPhotoActivity.photoFile(data);
        showImage();
    }

    private void handleCategoryChoice(Intent data) {
        // Reads the chooser's result under the "selectedCategory" extra and shows it at once.
        selectedCategory = data.getParcelableExtra("selectedCategory");
        updateCategoryView();
    }

    /**
     * While no category is chosen, the view keeps its layout text and drawables; once one is
     * chosen, its name replaces them and the drawables are removed.
     */
    private void updateCategoryView() {
        if (selectedCategory != null) {
            ViewUtils.setText(selectedCategory.getName(), this, R.id.create_menu_item_category);
            ViewUtils.removeCompoundDrawables(this, R.id.create_menu_item_category);
        }
    }

    private void loadProfileImage() {
        // The profile photo URL comes from private "user_prefs" preferences, and an empty string
        // is used when the key is missing.
        SharedPreferences preferences = getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        String profilePhotoUrl = preferences.getString("profile_photo_url", "");

        final ImageView profileImage = (ImageView) ViewUtils.findView(this, R.id.create_menu_item_profile_image);
        Picasso.with(this).load(profilePhotoUrl).into(profileImage);
    }

    /**
     * Read the result in the caller's onActivityResult; each key matches one onEvent handler.
     */
    public static ListingItem itemFromData(Intent data) {
        return data.getParcelableExtra("item");
    }

    public static ListingItem updatedItemFromData(Intent data) {
        return data.getParcelableExtra("updatedItem");
    }

    /**
     * Negative request ids are rejected here, so a builder made through this method always starts
     * for a result.
     */
    public static IntentBuilder intentForResult(Activity activity, int requestId) {
        if (requestId < 0) {
            throw new IllegalArgumentException("requestId");
        }
        return new IntentBuilder(activity, requestId);
    }

    public static EditIntentBuilder editIntentForResult(Activity activity, int requestId) {
        return new EditIntentBuilder(activity, requestId);
    }

    /**
     * Launches the form for a result with the place and the item to edit. Nothing is checked, and
     * leaving the item null opens the form in create mode.
     */
    public static final class EditIntentBuilder {

        private final Activity activity;
        private final int requestId;

        private Place place;

        private ListingItem editedItem;

        public EditIntentBuilder(Activity activity, int requestId) {
            this.activity = activity;
            this.requestId = requestId;
        }

        public EditIntentBuilder place(Place place) {
            this.place = place;
            return this;
        }

        public EditIntentBuilder editedItem(ListingItem editedItem) {
            this.editedItem = editedItem;
            return this;
        }

        public void start() {
            Intent intent = new Intent(activity, CreateOrEditMenuItemFormActivity.class);
            intent.putExtra(KEY_PLACE, (Parcelable) place);
            intent.putExtra(KEY_EDITED_ITEM, (Parcelable) editedItem);
            activity.startActivityForResult(intent, requestId);
        }
    }

    /**
     * Launches the form in create mode with only a place. start throws IllegalStateException when
     * no place was set. A non-negative requestId casts the context to Activity to start for a
     * result, while a negative one uses plain startActivity.
     */
    public static final class IntentBuilder {
        private final Context context;
        private final int requestId;

        private Place place;

        IntentBuilder(Context context, int requestId) {
            this.context = context;
            this.requestId = requestId;
        }

        public IntentBuilder place(Place place) {
            this.place = place;
            return this;
        }

        public void start() {
            if (place == null) {
                throw new IllegalStateException();
            }

            Intent intent = new Intent(context, CreateOrEditMenuItemFormActivity.class);
            intent.putExtra(KEY_PLACE, (Parcelable) place);

            if (requestId < 0) {
                context.startActivity(intent);
            } else {
                ((Activity) context).startActivityForResult(intent, requestId);
            }
        }
    }

}
