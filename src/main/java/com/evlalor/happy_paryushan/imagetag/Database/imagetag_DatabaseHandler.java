/*
 * Caches categories and gallery images in a local SQLite file with two all-text tables. Records
 * are added one at a time and read back as model objects. An image's category ids are stored as
 * one comma-joined string, which is split again on reading and searched with instr by the category
 * filter.
 */
package com.evlalor.happy_paryushan.imagetag.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.evlalor.happy_paryushan.imagetag.pojo.category.imagetag_Category_Records_pojo;
import com.evlalor.happy_paryushan.imagetag.pojo.gallery.imagetag_Gallery_RecordsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class imagetag_DatabaseHandler extends SQLiteOpenHelper {

    public imagetag_DatabaseHandler(Context context) {
        super(context, "imagetag.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category (id TEXT PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE gallery (id TEXT PRIMARY KEY, createdTime TEXT, catid TEXT, isfree TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addCategory(imagetag_Category_Records_pojo item) {
        // Re-adding a stored id replaces that row, so a refetch never duplicates a category.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO category VALUES (?, ?)", new Object[]{item.getId(), item.getFields().getName()});
    }

    // A stored image keeps its unlock: "0" sorts before "1".
    public void addGallery(imagetag_Gallery_RecordsItem item) {
        imagetag_Gallery_RecordsItem.Fields fields = item.getFields();
        // On an existing id the other columns are overwritten, but isfree keeps the smaller value:
        // a stored "0" with an incoming "1" stays "0".
        getWritableDatabase().execSQL("INSERT INTO gallery VALUES (?, ?, ?, ?, ?) ON CONFLICT (id) DO UPDATE SET createdTime = excluded.createdTime,"
                        + " catid = excluded.catid, url = excluded.url, isfree = MIN(isfree, excluded.isfree)",
                new Object[]{item.getId(), item.getCreatedTime(), TextUtils.join(",", fields.getCatid()), fields.getIsfree(), fields.getUrl()});
    }

    // Position 0 is the "All" entry.
    public List<imagetag_Category_Records_pojo> getAllCategoryData() {
        List<imagetag_Category_Records_pojo> list = new ArrayList<>();
        // Its empty id, passed to getAllGalleryByID, matches every image.
        list.add(new imagetag_Category_Records_pojo("", "All"));
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM category", null)) {
            while (cursor.moveToNext()) {
                list.add(new imagetag_Category_Records_pojo(cursor.getString(0), cursor.getString(1)));
            }
        }
        return list;
    }

    public List<imagetag_Gallery_RecordsItem> getAllGalleryData() {
        return getAllGalleryByID("");
    }

    // Newest first; an empty catID matches every image.
    public List<imagetag_Gallery_RecordsItem> getAllGalleryByID(String catID) {
        List<imagetag_Gallery_RecordsItem> list = new ArrayList<>();
        // Wrapping both sides in commas matches whole ids only: stored "a,ab" becomes ",a,ab,",
        // which holds ",a," but not ",b,". An empty catID searches for ",", which every row
        // contains.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM gallery WHERE instr(',' || catid || ',', ?) > 0 ORDER BY createdTime DESC",
                new String[]{catID.isEmpty() ? "," : "," + catID + ","})) {
            while (cursor.moveToNext()) {
                // The indexes follow the CREATE TABLE order: id, createdTime, catid, isfree, url.
                // An empty stored catid splits into one empty string, not an empty list.
                list.add(new imagetag_Gallery_RecordsItem(cursor.getString(0), cursor.getString(1),
                        Arrays.asList(cursor.getString(2).split(",")), cursor.getString(3), cursor.getString(4)));
            }
        }
        return list;
    }

    public boolean isDataInGallery() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "gallery") > 0;
    }

    public void updateGalleryLock(String id) {
        // An unknown id changes nothing. Because addGallery keeps the smaller isfree, this unlock
        // survives later refetches.
        getWritableDatabase().execSQL("UPDATE gallery SET isfree = '0' WHERE id = ?", new Object[]{id});
    }
}
