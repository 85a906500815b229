/*
 * Shows who liked one menu item and opens a user's profile when a row is tapped. onCreate reads
 * the item from the "item" extra and asks MenuCatalogueClient for its likes. The activity then
 * registers on the EventBus, and the answer arrives later as a MenuItemLikesResponseEvent that
 * fills the list. Other screens start it through IntentBuilder.start, which writes that same
 * extra.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.dto.ItemLike;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemLikesResponseEvent;
import com.torlebex.f1rst.user_profile.UserProfile;
import com.torlebex.f1rst.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public final class MenuItemLikesActivity extends BaseActivity {

    @Inject
    MenuCatalogueClient client;

    @Inject
    EventBus eventBus;

    private ListingItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item must be loaded before loadLikes, which passes it to the client.
        loadExtras();
        setContentView(R.layout.menu_item_likes);
        initViews();
        loadLikes();
        // From registration until onDestroy unregisters it, onEvent receives
        // MenuItemLikesResponseEvent posts.
        eventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    private void initViews() {
        initNavigation();
        initLikesListClickListener();
    }

    private void initLikesListClickListener() {
        ListView likesList = (ListView) ViewUtils.findView(this, R.id.menu_item_likes_list);
        likesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows hold ItemLike objects from MenuItemLikesAdapter, and the liking user's id
                // is read from each one.
                ItemLike itemLike = (ItemLike) parent.getAdapter().getItem(position);
                onLikeClick(itemLike);
            }
        });
    }

    private void onLikeClick(ItemLike itemLike) {
        String userId = itemLike.getUser().getId();
        Intent intent = new Intent(this, UserProfile.class);
        // UserProfile receives the user's id under the "id" extra.
        intent.putExtra("id", userId);
        startActivity(intent);
    }

    private void loadLikes() {
        client.requestLikes(item);
    }

    /**
     * Each response replaces the list adapter with a new one built from the event's likes, so a
     * later response overwrites the earlier rows.
     */
    public void onEvent(MenuItemLikesResponseEvent event) {
        ListView likesList = (ListView) ViewUtils.findView(this, R.id.menu_item_likes_list);
        likesList.setAdapter(new MenuItemLikesAdapter(event.getLikes()));
    }

    private void initNavigation() {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, this, R.id.menu_item_likes_back_button);
    }

    private void loadExtras() {
        item = getIntent().getParcelableExtra("item");
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static final class IntentBuilder {
        private final Context context;
        private ListingItem item;

        public IntentBuilder(Context context) {
            this.context = context;
        }

        public IntentBuilder item(ListingItem item) {
            this.item = item;
            return this;
        }

        public void start() {
            Intent intent = new Intent(context, MenuItemLikesActivity.class);
            // The cast selects the Parcelable overload of putExtra, matching getParcelableExtra in
            // loadExtras.
            intent.putExtra("item", (Parcelable) item);
            context.startActivity(intent);
        }
    }
}
