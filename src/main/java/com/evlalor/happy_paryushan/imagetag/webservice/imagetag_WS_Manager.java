/*
 * Three public calls choose a table, a starting offset and an optional filter formula, and all of
 * them run through call on a new thread. Pages are read in turn and each record is saved to the
 * SQLite cache. Only then is the callback posted, with the whole JsonArray, through a main-looper
 * Handler. An IOException is printed and the callback never runs.
 */
package com.evlalor.happy_paryushan.imagetag.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evlalor.happy_paryushan.R;
import com.evlalor.happy_paryushan.imagetag.Database.imagetag_DatabaseHandler;
import com.evlalor.happy_paryushan.imagetag.pojo.category.imagetag_Category_Records_pojo;
import com.evlalor.happy_paryushan.imagetag.pojo.gallery.imagetag_Gallery_RecordsItem;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;

// Fetches a table off the main thread, stores it, then calls back on the main thread.
public class imagetag_WS_Manager {

    private final String apiUrl;
    private final imagetag_DatabaseHandler db;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public imagetag_WS_Manager(Context context) {
        apiUrl = context.getString(R.string.api_url);
        db = new imagetag_DatabaseHandler(context);
    }

    public void call_getCategory(imagetag_WebserviceCallBack callBack) {
        call(callBack, "Category", "", "");
    }

    public void call_getGallery(String offset, imagetag_WebserviceCallBack callBack) {
        call(callBack, "Gallery", offset, "");
    }

    public void call_getGallery_RecentData(imagetag_WebserviceCallBack callBack) {
        // Asks only for images newer than the newest cached one: getAllGalleryData is newest
        // first, so its first row's createdTime goes into the formula. An empty gallery makes
        // get(0) throw, and this read runs on the caller's thread.
        call(callBack, "Gallery", "", "IS_AFTER(CREATED_TIME(),'" + db.getAllGalleryData().get(0).getCreatedTime() + "')");
    }

    // Every page from the offset on: a page has an "offset" while more remain.
    private void call(imagetag_WebserviceCallBack callBack, String table, String firstOffset, String formula) {
        new Thread(() -> {
            try {
                JsonArray records = new JsonArray();
                String offset = firstOffset;
                while (offset != null) {
                    // An empty offset and formula are still sent, as "offset=&filterByFormula=";
                    // when a page returns offset "2", the next Gallery request is
                    // "Gallery?offset=2&filterByFormula=".
                    URL url = new URL(apiUrl + table + "?offset=" + URLEncoder.encode(offset, "UTF-8") + "&filterByFormula=" + URLEncoder.encode(formula, "UTF-8"));
                    JsonObject page;
                    try (Reader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
                        page = gson.fromJson(reader, JsonObject.class);
                    }
                    records.addAll(page.getAsJsonArray("records"));
                    offset = page.has("offset") ? page.get("offset").getAsString() : null;
                }
                // Saving starts only after every page has been read, so a failure on any page
                // saves nothing.
                for (JsonElement record : records) {
                    if (table.equals("Category")) {
                        db.addCategory(gson.fromJson(record, imagetag_Category_Records_pojo.class));
                    } else {
                        db.addGallery(gson.fromJson(record, imagetag_Gallery_RecordsItem.class));
                    }
                }
                handler.post(() -> callBack.onResponse(records));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }
}
