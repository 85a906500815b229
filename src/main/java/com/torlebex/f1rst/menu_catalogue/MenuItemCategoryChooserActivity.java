/*
 * Shows a category list that the text field filters, and returns the tapped category to the caller
 * as an activity result. Callers launch it through IntentBuilder.startForResult, which writes the
 * categories, the current selection and the restaurant flag under the KEY_ constants that
 * getIntentExtras reads back. A tapped row whose item is null opens CatalogueAddCategoryActivity
 * instead, with the filter text as its default value. When that screen returns RESULT_OK, the
 * typed name is wrapped in a new MenuItemCategory with a null id and returned the same way as a
 * picked one.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.dto.MenuItemCategory;
import com.torlebex.f1rst.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class MenuItemCategoryChooserActivity extends BaseActivity {
    /**
     * Extra keys shared by IntentBuilder, getIntentExtras and the caller. KEY_SELECTED_CATEGORY is
     * used both for the incoming selection and for the returned result.
     */
    static final String KEY_CATEGORIES = "categories";
    static final String KEY_SELECTED_CATEGORY = "selectedCategory";
    static final String KEY_IS_RESTAURANT = "restaurant";

    /**
     * Request code used to recognise the add-category screen's answer in onActivityResult.
     */
    private static final int REQUEST_CREATE_CATEGORY = 1;

    private boolean isRestaurant;

    private MenuItemCategoriesAdapter adapter;
    private MenuItemCategory selectedCategory;
    private ArrayList<MenuItemCategory> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_item_category_chooser_activity);
        // The extras must be read before setupCategoriesList, because the adapter is built from
        // the categories, selectedCategory and isRestaurant fields.
        getIntentExtras();
        updateNavigationBar();
        setupCategoriesList();
    }

    private void setupCategoriesList() {
        ListView listView = (ListView) ViewUtils.findView(this, R.id.menu_item_category_chooser_list);
        adapter = new MenuItemCategoriesAdapter(categories, selectedCategory, isRestaurant);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCategoryClick(position);
            }
        });

        EditText edit = (EditText) ViewUtils.findView(this, R.id.menu_item_filter_edit);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit after the change re-filters the adapter with the full current text, so
                // clearing the field passes an empty string.
                adapter.filter(s.toString());
            }
        });
    }

    /**
     * A null item at the tapped position means the add-category screen opens; any non-null item
     * ends this screen with that category as the result.
     */
    private void onCategoryClick(int position) {
        MenuItemCategory newSelectedCategory = (MenuItemCategory)adapter.getItem(position);

        if (newSelectedCategory != null) {
            returnWithCategory(newSelectedCategory);
        } else {
            showAddCategoryActivity();
        }
    }

    /**
     * Puts the category under KEY_SELECTED_CATEGORY, sets RESULT_OK and finishes, so the caller's
     * onActivityResult receives it.
     */
    private void returnWithCategory(Parcelable newSelectedCategory) {
        Intent intent = new Intent();
        intent.putExtra(KEY_SELECTED_CATEGORY, newSelectedCategory);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showAddCategoryActivity() {
        Intent intent = new Intent(this, CatalogueAddCategoryActivity.class);
        // The current filter text becomes the new category's default value, so a name typed while
        // searching does not need to be typed again.
        intent.putExtra("defaultValue", ViewUtils.getText(this, R.id.menu_item_filter_edit));
        startActivityForResult(intent, REQUEST_CREATE_CATEGORY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the add-category request is handled; a cancelled add leaves this
        // screen open on the list.
        if (requestCode == REQUEST_CREATE_CATEGORY) {
            if (resultCode == Activity.RESULT_OK) {
                String category = CatalogueAddCategoryActivity.categoryFromIntent(data);
                createCategory(category);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void createCategory(String category) {
        // The new category has a null id and only the typed name; it is returned at once rather
        // than added to the list here.
        MenuItemCategory menuItemCategory = new MenuItemCategory(null, category);
        returnWithCategory(menuItemCategory);
    }

    private void updateNavigationBar() {
        // Reuses the shared navigation bar: the menu button becomes a back arrow that only
        // finishes this screen, and the separator and filter button are hidden.
        ViewUtils.setImage(R.drawable.arrow_left_icon, this, R.id.menu_btn);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, this, R.id.menu_btn);
        ViewUtils.setText(R.string.menu_catalogue_categories, this, R.id.navigationCaption);
        ViewUtils.hideViews(this, R.id.separator, R.id.filterBtn);
    }

    /**
     * Reads the categories, the selected category and the restaurant flag from the launching intent.
     */
    public void getIntentExtras() {
        Intent intent = getIntent();
        categories = intent.getParcelableArrayListExtra(KEY_CATEGORIES);
        selectedCategory = intent.getParcelableExtra(KEY_SELECTED_CATEGORY);
        isRestaurant = intent.getBooleanExtra(KEY_IS_RESTAURANT, false);
    }

    public static IntentBuilder intent(Activity activity) {
        return new IntentBuilder(activity);
    }

    public static final class IntentBuilder {
        private ArrayList<MenuItemCategory> categories;
        private MenuItemCategory selectedCategory;
        private boolean isRestaurant;

        private Activity activity;

        IntentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IntentBuilder categories(List<MenuItemCategory> categories) {
            // Copies the given list into an ArrayList, which putParcelableArrayListExtra requires.
            this.categories = new ArrayList<MenuItemCategory>(categories);
            return this;
        }

        public IntentBuilder selectedCategory(MenuItemCategory selectedCategory) {
            this.selectedCategory = selectedCategory;
            return this;
        }

        public IntentBuilder isRestaurant(boolean isRestaurant) {
            this.isRestaurant = isRestaurant;
            return this;
        }

        public void startForResult(int requestCode) {
            Intent intent = new Intent(activity, MenuItemCategoryChooserActivity.class);
            intent.putParcelableArrayListExtra(KEY_CATEGORIES, categories);
            // The cast selects the Parcelable overload of putExtra so the selection is read back
            // with getParcelableExtra; a null selection is allowed.
            intent.putExtra(KEY_SELECTED_CATEGORY, (Parcelable) selectedCategory);
            intent.putExtra(KEY_IS_RESTAURANT, isRestaurant);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
