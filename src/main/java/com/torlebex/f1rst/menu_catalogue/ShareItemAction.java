/*
 * Shares a listing item through an ACTION_SEND Intent. The text holds the item's name, price, like
 * count and web URL on separate lines. When a bitmap is given, it is first written to a JPEG in
 * the public Downloads folder and attached as a file Uri.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.torlebex.f1rst.dto.ListingItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ShareItemAction {

    private final Context context;
    private final ListingItem item;
    private final Bitmap bitmap;

    public ShareItemAction(Context context, ListingItem item, Bitmap bitmap) {
        this.context = context;
        this.item = item;
        this.bitmap = bitmap;
    }

    public void share(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, createText());
        if (this.bitmap != null) {
            intent.putExtra(Intent.EXTRA_STREAM, createUri());
        }
        context.startActivity(intent);
    }

    private String createText() {
        return this.item.getName() + "\n" +
                this.item.getPrice() + "\n" +
                "Likes: " + this.item.getStatistics().getLikes() + "\n" +
                this.item.getWebUrl();
    }

    private Uri createUri() {
        Uri imageUri = null;
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The millisecond timestamp in the name gives each share its own file, so shares made
            // at least a millisecond apart never overwrite each other.
            File file = new File(dir, "f1rst_share_" + System.currentTimeMillis() + ".jpg");
            // The folder is created before the stream is opened, because FileOutputStream cannot
            // create missing parent directories.
            dir.mkdirs();

            FileOutputStream fos = new FileOutputStream(file);
            this.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            imageUri = Uri.fromFile(file);
        } catch (IOException e) {}
        return imageUri;
    }
}
