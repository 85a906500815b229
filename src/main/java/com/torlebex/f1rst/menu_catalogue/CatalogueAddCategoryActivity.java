/*
 * Screen where the user types a category name and hands it back to the calling activity. The text
 * field starts with the intent's defaultValue extra. The add button trims the text and either
 * shows a toast when it is empty, or finishes with RESULT_OK and the name under the category
 * extra, which callers read back with categoryFromIntent. The back button finishes without setting
 * a result, so the caller receives the default cancelled result.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public final class CatalogueAddCategoryActivity extends BaseActivity {

    @SuppressWarnings({"UnusedDeclaration"})
    @Inject
    EventBus eventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before the init helpers, since they look up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_category_activity);
        initBackButton();
        initAddButton();
        initDefaultValue();
    }

    private void initDefaultValue() {
        ViewUtils.setText(getIntent().getStringExtra("defaultValue"), this, R.id.add_category_edit);
    }

    private void initAddButton() {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnNewCategory();
            }
        }, this, R.id.add_category_button);
    }

    private void initBackButton() {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, this, R.id.view_navigation_bar_add_category_back);
    }

    private void returnNewCategory() {
        // Because of the trim, input made only of spaces counts as empty and is rejected.
        final String category = ViewUtils.getText(this, R.id.add_category_edit).trim();
        if (TextUtils.isEmpty(category)) {
            Toast.makeText(this, "Category cannot be empty.", Toast.LENGTH_SHORT).show();
        } else {
            setResult(Activity.RESULT_OK, dataForCategory(category));
            finish();
        }
    }

    private Intent dataForCategory(String category) {
        Intent data = new Intent();
        data.putExtra("category", category);
        return data;
    }

    /**
     * Reads the key written by dataForCategory; getStringExtra yields null if that key is absent.
     */
    public static String categoryFromIntent(Intent intent) {
        return intent.getStringExtra("category");
    }
}
