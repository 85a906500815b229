/*
 * Keeps the category list in one SQLite table. insertAllCategories wipes the table and refills it
 * inside one transaction. getAllCategories reads every row back into Category objects, ordered by
 * the auto-increment row key. onCreate builds the table and onUpgrade drops and rebuilds it, so
 * any version bump discards the stored rows until the next insert. CATEGORY_COLUMNS fixes the
 * column order that the index-based reads depend on.
 */
package com.torlebex.f1rst;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torlebex.f1rst.types.Category;

import java.util.ArrayList;

/**
 * Local SQLite store of the place categories downloaded by GetCategoriesTask, so the category
 * screens can show them without asking the server again.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which drops every
     * stored category.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Name of the database file; a different name would start with an empty store.
     */
    private static final String DATABASE_NAME = "f1rst";

    private static final String TABLE_CATEGORIES = "categories";

    // Columns: an own row key that keeps the server's order, then the fields of Category.
    private static final String KEY_ROW = "_id";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_ICON_65 = "icon_65";
    private static final String KEY_ICON_85 = "icon_85";
    private static final String KEY_DARK_62 = "dark_62";
    private static final String KEY_ICON_NORMAL = "icon_normal";
    private static final String KEY_ICON_SMALL = "icon_small";
    private static final String KEY_ICON_MARKER = "icon_marker";
    private static final String KEY_TRANSPARENT = "transparent";

    /**
     * The order matters: getAllCategories reads columns by index 0 to 8 in exactly this order, so
     * adding or moving a name here shifts every read. _id is left out because only the ORDER BY
     * uses it.
     */
    private static final String[] CATEGORY_COLUMNS = {KEY_ID, KEY_NAME, KEY_ICON_65, KEY_ICON_85,
            KEY_DARK_62, KEY_ICON_NORMAL, KEY_ICON_SMALL, KEY_ICON_MARKER, KEY_TRANSPARENT};

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every Category field is stored as TEXT with no constraint, so duplicate ids and null
        // values are kept as given. _id grows with each insert and gives the read order.
        db.execSQL("CREATE TABLE " + TABLE_CATEGORIES + " ("
                + KEY_ROW + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_ID + " TEXT, "
                + KEY_NAME + " TEXT, "
                + KEY_ICON_65 + " TEXT, "
                + KEY_ICON_85 + " TEXT, "
                + KEY_DARK_62 + " TEXT, "
                + KEY_ICON_NORMAL + " TEXT, "
                + KEY_ICON_SMALL + " TEXT, "
                + KEY_ICON_MARKER + " TEXT, "
                + KEY_TRANSPARENT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Data is dropped rather than migrated; the categories must be inserted again afterwards.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
        onCreate(db);
    }

    /**
     * Replaces the stored categories with the given list, in one transaction.
     */
    public void insertAllCategories(ArrayList<Category> categories) {
        // On first use this runs onCreate to build the table.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting every row first makes the call a full replacement, so an empty list leaves
            // the table empty. The delete and the inserts commit together, so a reader never sees
            // a half-written set.
            db.delete(TABLE_CATEGORIES, null, null);
            for (Category category : categories) {
                // insert() binds each value as a parameter.
                ContentValues values = new ContentValues();
                values.put(KEY_ID, category.id);
                values.put(KEY_NAME, category.name);
                values.put(KEY_ICON_65, category.icon_65);
                values.put(KEY_ICON_85, category.icon_85);
                values.put(KEY_DARK_62, category.dark_62);
                values.put(KEY_ICON_NORMAL, category.icon_normal);
                values.put(KEY_ICON_SMALL, category.icon_small);
                values.put(KEY_ICON_MARKER, category.icon_marker);
                values.put(KEY_TRANSPARENT, category.transparent);
                db.insert(TABLE_CATEGORIES, null, values);
            }
            // Without this mark, endTransaction rolls back. An exception in the loop, such as the
            // one a null list throws, therefore restores the previous rows despite the delete.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored categories in the order they were inserted; an empty list when none are stored.
     */
    public ArrayList<Category> getAllCategories() {
        ArrayList<Category> categories = new ArrayList<Category>();
        SQLiteDatabase db = getReadableDatabase();
        // Ordering by _id returns rows in insert order, which is the list order given to the last
        // insertAllCategories.
        Cursor cursor = db.query(TABLE_CATEGORIES, CATEGORY_COLUMNS, null, null, null, null, KEY_ROW);
        try {
            while (cursor.moveToNext()) {
                Category category = new Category();
                // Indexes follow CATEGORY_COLUMNS; a NULL column reads back as null.
                category.id = cursor.getString(0);
                category.name = cursor.getString(1);
                category.icon_65 = cursor.getString(2);
                category.icon_85 = cursor.getString(3);
                category.dark_62 = cursor.getString(4);
                category.icon_normal = cursor.getString(5);
                category.icon_small = cursor.getString(6);
                category.icon_marker = cursor.getString(7);
                category.transparent = cursor.getString(8);
                categories.add(category);
            }
        } finally {
            // Closing in finally releases the cursor even if a read throws.
            cursor.close();
        }
        return categories;
    }
}
