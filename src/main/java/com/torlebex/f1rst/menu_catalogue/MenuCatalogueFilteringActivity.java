/*
 * Lets the user edit a FilteringOptions value and sends the edited value back to the caller as an
 * activity result. A caller launches the screen with intentForResult and IntentBuilder and reads
 * the answer with filteringOptionsFromData, both through the FILTERING_OPTIONS extra key. The
 * options are shown through a MenuCatalogueFilteringAdapter, whose data-set observer copies each
 * new value into the activity field. Done, up and the system back key all return that field with
 * RESULT_OK.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.menu_catalogue.dto.FilteringOptions;
import com.torlebex.f1rst.utils.ViewUtils;

public final class MenuCatalogueFilteringActivity extends BaseActivity {

    public static final String FILTERING_OPTIONS = "filteringOptions";

    private FilteringOptions filteringOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A saved value is restored first, and initExtras only reads the launch intent while the
        // field is still null, so edits made before the activity was recreated are not
        // overwritten.
        if(savedInstanceState != null) {
            filteringOptions = savedInstanceState.getParcelable(FILTERING_OPTIONS);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_catalogue_filtering_activity);
        // initExtras has to run before initList, because the adapter is built from the options
        // field.
        initExtras();
        initList();
        initUpNavigation();
        initDoneButton();
    }

    private void initDoneButton() {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                returnFilteringOptions();
            }
        }, this, R.id.view_navigation_bar_done_button);
    }

    private void initUpNavigation() {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                returnFilteringOptions();
            }
        }, this, R.id.view_navigation_bar_filtering_back);
    }

    @Override
    public void onBackPressed() {
        // Back returns the current options with RESULT_OK instead of cancelling, so edits made so
        // far are kept.
        returnFilteringOptions();
    }

    private void initList() {
        ListView list = (ListView) ViewUtils.findView(this, R.id.menu_catalogue_filtering_list);
        list.setAdapter(createAdapterFromOptions());
    }

    private MenuCatalogueFilteringAdapter createAdapterFromOptions() {
        final MenuCatalogueFilteringAdapter adapter = new MenuCatalogueFilteringAdapter(filteringOptions);
        // The adapter replaces its own options object on each toggle or sort choice and then
        // notifies its observers; copying it here lets returnFilteringOptions and
        // onSaveInstanceState send the latest choices.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                filteringOptions = adapter.getFilteringOptions();
            }
        });
        return adapter;
    }

    private void initExtras() {
        if(filteringOptions == null) {
            filteringOptions = getIntent().getParcelableExtra(FILTERING_OPTIONS);
        }
    }

    private void returnFilteringOptions() {
        Intent data = new Intent();
        data.putExtra(FILTERING_OPTIONS, filteringOptions);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    public static FilteringOptions filteringOptionsFromData(Intent data) {
        return data.getParcelableExtra(MenuCatalogueFilteringActivity.FILTERING_OPTIONS);
    }

    public static IntentBuilder intentForResult(Activity activity, int requestCode) {
        return new IntentBuilder(activity, requestCode);
    }

    public static final class IntentBuilder {

        private final Activity activity;
        private final int requestCode;
        private FilteringOptions filteringOptions;

        public IntentBuilder(final Activity activity, final int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        public IntentBuilder filteringOptions(final FilteringOptions filteringOptions) {
            this.filteringOptions = filteringOptions;
            return this;
        }

        /**
         * The result comes back to the given activity's onActivityResult under the same
         * requestCode.
         */
        public void start() {
            Intent intent = new Intent(activity, MenuCatalogueFilteringActivity.class);
            intent.putExtra(MenuCatalogueFilteringActivity.FILTERING_OPTIONS, filteringOptions);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The edited options are saved, not the launch extra, so a recreated screen resumes with
        // the latest choices.
        outState.putParcelable(FILTERING_OPTIONS, filteringOptions);
        super.onSaveInstanceState(outState);
    }
}
