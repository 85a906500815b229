package com.torlebex.f1rst.menu_catalogue;

import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.dto.ItemLike;
import com.torlebex.f1rst.dto.User;
import com.torlebex.f1rst.utils.ViewUtils;

import lombok.Value;

@Value
public class ItemLikeItemAdapter implements ItemAdapter {

    private final ItemLike like;

    @Override
    public ItemLike getItem() {
        return like;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_like_item;
    }

    @Override
    public void bindView(View convertView) {
        // The like must carry a user, since its avatar and name are read without a null check.
        User user = like.getUser();
        ViewUtils.loadImage(user.getAvatarThumb(), convertView, R.id.item_like_item_user_avatar);
        ViewUtils.setText(user.getDisplayName(), convertView, R.id.item_like_item_user_name);
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
