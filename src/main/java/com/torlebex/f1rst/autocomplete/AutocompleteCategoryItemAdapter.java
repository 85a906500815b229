/*
 * Represents one category hit in the autocomplete list. Its row shows a single grey name line with
 * the category's dark icon. A click records a search event and closes the screen, handing the
 * category id back to whoever opened it.
 */
package com.torlebex.f1rst.autocomplete;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torlebex.f1rst.MainActivity;
import com.torlebex.f1rst.MixpanelEventsAndProperties;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.types.Category;
import com.torlebex.f1rst.utils.ViewUtils;

public final class AutocompleteCategoryItemAdapter
        implements ItemAdapter, AutocompleteClickableItem, MixpanelEventsAndProperties {
    private final Category category;
    private final MixpanelHandlerInterface mixpanelHandler;

    public AutocompleteCategoryItemAdapter(final Category category, final MixpanelHandlerInterface mixpanelHandler) {
        this.category = category;
        this.mixpanelHandler = mixpanelHandler;
    }

    @Override
    public Object getItem() {
        return category;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public int getItemLayout() {
        return R.layout.autocomplete_list_item;
    }

    @Override
    public void bindView(final View view) {
        // Both the second text line and the distance are hidden, so the row shows only the name
        // and the thumbnail.
        ViewUtils.hideView(view, R.id.auto_text2);
        ViewUtils.hideView(view, R.id.distance);
        TextView textView = (TextView) ViewUtils.findView(view, R.id.auto_text1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setTextColor(Color.parseColor("#999999"));
        ViewUtils.setText(category.name, view, R.id.auto_text1);
        ViewUtils.loadImage(category.dark_62, view, R.id.thumbImage);
    }

    @Override
    public int getItemViewType() {
        // View type 2 marks category rows. The sibling adapters use 0 for places, 1 for items and
        // 3 for users, so each kind stays distinct within the shared layout.
        return 2;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onClick(final Activity activity) {
        mixpanelHandler.trackGenericEvents("Search", "AutoCompleteText", category.name);
        // Handed back as Browse does: to the old home through MainActivity, to the caller as a
        // result under "category_id".
        MainActivity.categoryId = category.id;
        MainActivity.browseSearch = true;
        final Intent intent = new Intent();
        intent.putExtra("category_id", category.id);
        // The result has to be set before finish so that the caller receives RESULT_OK together
        // with the id.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
