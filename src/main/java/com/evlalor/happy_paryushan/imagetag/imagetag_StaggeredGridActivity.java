/*
 * Shows a staggered grid of gallery images read from a local database, filtered by a category
 * spinner, and returns the chosen image's URL to the calling activity as its result. On creation
 * it uses the stored last-fetch time and the network state to decide whether to refresh categories
 * and gallery records from the web service first. Each completed fetch path ends in setupAdapter,
 * which reloads both lists from the database. Records whose isfree is "1" are locked: tapping one
 * offers a rewarded video ad, and the onRewarded callback unlocks the record remembered in
 * clickPostion, both in the database and in memory. Shared preferences hold the last category
 * fetch time and the version code saved at the last full gallery fetch.
 */
package com.evlalor.happy_paryushan.imagetag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evlalor.happy_paryushan.R;
import com.evlalor.happy_paryushan.imagetag.Adapter.imagetag_Adpt_Category;
import com.evlalor.happy_paryushan.imagetag.Adapter.imagetag_Adpt_Gallery;
import com.evlalor.happy_paryushan.imagetag.Database.imagetag_DatabaseHandler;
import com.evlalor.happy_paryushan.imagetag.pojo.category.imagetag_Category_Records_pojo;
import com.evlalor.happy_paryushan.imagetag.pojo.gallery.imagetag_Gallery_RecordsItem;
import com.evlalor.happy_paryushan.imagetag.webservice.imagetag_ApiKeys;
import com.evlalor.happy_paryushan.imagetag.webservice.imagetag_WS_Manager;
import com.evlalor.happy_paryushan.imagetag.webservice.imagetag_WebserviceCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class imagetag_StaggeredGridActivity extends Activity implements AdapterView.OnItemClickListener, RewardedVideoAdListener {

    public static final String SAVED_DATA_KEY = "SAVED_DATA";

    private static final String TAG = "StaggeredGridActivity";
    private StaggeredGridView mGridView;
    private boolean mHasRequestedMore;
    private imagetag_Adpt_Gallery mAdapter;
    private ArrayList<String> mData;
    imagetag_DatabaseHandler db;
    /**
     * The list currently bound to the grid; onItemClick and onRewarded index into it by grid
     * position, so every caller of setGalleryAdapter first assigns the list it passes to this
     * field.
     */
    List<imagetag_Gallery_RecordsItem> arrayList_gallery_recordsItems = new ArrayList<>();
    /**
     * Categories from the database; index 0 acts as the "all" entry, since the spinner handler
     * shows the whole gallery for position 0 and onItemClick starts matching at index 1.
     */
    List<imagetag_Category_Records_pojo> arrayList_category = new ArrayList<>();
    private Spinner spn_category;
    private imagetag_Adpt_Category adpt_category;
    imagetag_WS_Manager ws_manager;
    /**
     * Swallows the first onItemSelected call, which a spinner fires when an adapter is first
     * attached, so the sorted full list from setupAdapter is not replaced straight away.
     */
    private boolean isfirsttiem = true;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Grid position of the locked item whose ad the user agreed to watch; onRewarded reads it
     * because the reward callback carries no position of its own.
     */
    private int clickPostion = 0;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imagetag_activity_gallery);
        setTitle("Select Image");
        mGridView = findViewById(R.id.grid_view);
        spn_category = findViewById(R.id.spn_category);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // MyPref holds LASTAPIDATE, the millisecond time of the last category response, and
        // SP_VERSION_CODE, the app version code saved at the last full gallery fetch.
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();

        ws_manager = new imagetag_WS_Manager(this);
        db = new imagetag_DatabaseHandler(this);

        /*
         * Initilize ADMob
         */
        MobileAds.initialize(this, getResources().getString(R.string.ads_id));
        AdView mAdView = findViewById(R.id.adViewGallery);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("E341EBF6EE44551C1542CB907603DBC5")
                .build();
        mAdView.loadAd(adRequest);


        /*  =============================  */
     /*  Rewaded videos AD section start   */
    /*  =============================  */
        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Reward callbacks come back to this activity; of them only onRewarded does any work.
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        /*
         * OnItemClickListner
         */
        mGridView.setOnItemClickListener(this);

        spn_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if (!isfirsttiem) {
                    // Position 0 reloads the full list straight from the database without the
                    // newest-first sort that setupAdapter applies.
                    if (position == 0) {
                        arrayList_gallery_recordsItems = db.getAllGalleryData();
                        setGalleryAdapter(arrayList_gallery_recordsItems);
                    } else {
                        // The filter is logged under the selected category's name before that
                        // category's records are loaded by its id.
                        firebaseEvent(imagetag_FirebaseString.FILTER_IMAGE, arrayList_category.get(position).getFields().getName());

                        String catID = arrayList_category.get(position).getId();
                        arrayList_gallery_recordsItems = db.getAllGalleryByID(catID);
                        setGalleryAdapter(arrayList_gallery_recordsItems);
                    }


                } else {
                    isfirsttiem = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // With cached rows, the network is used only when isOldThenOneDay reports the saved
        // timestamp as stale, and a missing timestamp is passed in as 0; otherwise the cached rows
        // are shown and the offline toast is only a warning.
        if (db.isDataInGallery()) {
            // Here  we need to call service based on some logic. We need to check date is Convenient or not.

            if (imagetag_Utility.isOldThenOneDay(pref.getLong(imagetag_ApiKeys.LASTAPIDATE, 0))) {

                if (imagetag_Utility.isNetworkAvailable(this)) {
                    ws_callCategoryData();
                } else {
                    setupAdapter();
                    Toast.makeText(this, "Please Check your internet Connection", Toast.LENGTH_SHORT).show();
                }

            } else {
                if (!imagetag_Utility.isNetworkAvailable(this)) {
                    Toast.makeText(this, "Please Check your internet Connection", Toast.LENGTH_SHORT).show();
                }
                setupAdapter();
            }

        } else {
            if (imagetag_Utility.isNetworkAvailable(this)) {
                ws_callCategoryData();
            } else {
                // No adapter is set on this path, so with an empty database and no network the
                // grid and spinner stay empty.
                Toast.makeText(this, "Please Check your internet Connection", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /*
    * Firebase send event
    * */

    private void firebaseEvent(String key, String type) {
        // Logs the event named by key with the value under content_type; the call sites pass
        // either a category name or one of the lock-dialog constants.
        Bundle bundle = new Bundle();
        bundle.putString("content_type", type);
        this.mFirebaseAnalytics.logEvent(key, bundle);
    }


       /*
    * Loading  Ad
    * */

    private void loadAd() {
        // Called from every onResume so that an ad can be ready by the time the unlock dialog is
        // accepted.
        mRewardedVideoAd.loadAd(getResources().getString(R.string.ads_id),
                new AdRequest.Builder()
                        .addTestDevice("E341EBF6EE44551C1542CB907603DBC5")
                        .build());
    }

    /*
    * Call Category
    * */
    private void ws_callCategoryData() {
        ws_manager.call_getCategory(new imagetag_WebserviceCallBack() {
            @Override
            public void onResponse(Object obj) {

                // The fetch time is saved as soon as categories arrive, before any gallery call,
                // so a launch that finds the time fresh skips the network even if the gallery call
                // that follows does not complete.
                editor.putLong(imagetag_ApiKeys.LASTAPIDATE, new Date().getTime());
                editor.commit();

                // An empty gallery, or a current version code higher than the saved one, leads to
                // a full gallery fetch and saves the current version; otherwise only the
                // recent-data call is made.
                if (!db.isDataInGallery()) {
                    editor.putInt(imagetag_Utility.SP_VERSION_CODE, getCurrentVersionCode());
                    editor.commit();

                    ws_callGalleryData();
                } else {

                    if (isAppIsUpdate()) {
                        editor.putInt(imagetag_Utility.SP_VERSION_CODE, getCurrentVersionCode());
                        editor.commit();
                        ws_callGalleryData();
                    } else {
                        ws_callGalleryDataRecentData();
                    }
                }


            }
        });
    }

    /*
    * Call Gallery Data NEW
    * */

    private void ws_callGalleryDataRecentData() {
        ws_manager.call_getGallery_RecentData(new imagetag_WebserviceCallBack() {
            @Override
            public void onResponse(Object obj) {

                // obj is not used; setupAdapter reads both lists back from the database.
                setupAdapter();
            }
        });
    }

    /*
    * Call Gallery Data
    * */
    private void ws_callGalleryData() {
        ws_manager.call_getGallery("", new imagetag_WebserviceCallBack() {
            @Override
            public void onResponse(Object obj) {
                setupAdapter();
            }
        });
    }


    /*
    * Setup Adapter
    * */
    private void setupAdapter() {
        arrayList_category = db.getAllCategoryData();
        arrayList_gallery_recordsItems = db.getAllGalleryData();

        // Sorts newest first using createdTime's own compareTo with the arguments swapped: if A's
        // createdTime compares after B's, compare(A, B) is negative, so A is placed ahead of B.
        Collections.sort(arrayList_gallery_recordsItems, new Comparator<imagetag_Gallery_RecordsItem>() {
            @Override
            public int compare(imagetag_Gallery_RecordsItem item1, imagetag_Gallery_RecordsItem item2) {
                return item2.getCreatedTime().compareTo(item1.getCreatedTime());
            }
        });


        // Attaching this adapter triggers the spinner's first selection, which isfirsttiem lets
        // pass without a reload.
        adpt_category = new imagetag_Adpt_Category(this, arrayList_category);
        spn_category.setAdapter(adpt_category);
        setGalleryAdapter(arrayList_gallery_recordsItems);
    }

    /*
    * Set gallery Adapter
    * */
    private void setGalleryAdapter(List<imagetag_Gallery_RecordsItem> list) {
        // A new adapter is built on every call instead of updating the old one, so the grid always
        // shows exactly the list passed in.
        mAdapter = new imagetag_Adpt_Gallery(this, list);
        mGridView.setAdapter(mAdapter);
    }

    /*
    *
    * Item Data set
    *
    * */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int postion, long id) {

        // Starts at 1 to skip the "all" entry and logs the first category whose id matches the
        // item's first catid, ignoring case; an item with no match logs nothing.
        for (int i = 1; i < arrayList_category.size(); i++) {
            if (arrayList_category.get(i).getId().equalsIgnoreCase(arrayList_gallery_recordsItems.get(postion).getFields().getCatid().get(0))) {
                /// Specific category
                firebaseEvent(imagetag_FirebaseString.SELECT_IMAGE_COLLECTION, arrayList_category.get(i).getFields().getName());
                break;
            }
        }

        // "1" marks a locked image and onRewarded sets "0" to unlock it; any value other than "1"
        // skips the dialog and returns the image at once.
        if (arrayList_gallery_recordsItems.get(postion).getFields().getIsfree().equalsIgnoreCase("1")) {

            AlertDialog.Builder builder;
            // The Material alert theme is applied only on API 21 and above, where that style
            // exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setTitle("Want to unlock?")
                    .setMessage("For unlock image you need to watch one ad video. After finish whole video it will automatically unlocked")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (imagetag_Utility.isNetworkAvailable(imagetag_StaggeredGridActivity.this)) {
                                // The position is stored only after the user agrees and the
                                // network check passes, so onRewarded unlocks the item most
                                // recently agreed to.
                                clickPostion = postion;
                                firebaseEvent(imagetag_FirebaseString.LOCK_DIALOG, imagetag_FirebaseString.LOCK_DIALOG_VALVE_YES);
                                // If no ad has loaded yet the user is asked to retry; loadAd in
                                // onResume is the only load request in this activity.
                                if (mRewardedVideoAd.isLoaded()) {
                                    mRewardedVideoAd.show();

                                } else {
                                    Toast.makeText(imagetag_StaggeredGridActivity.this, "Sorry! Something went wrong. Please try after 10 seconds", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(imagetag_StaggeredGridActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            /// Don't need to see this ads
                            firebaseEvent(imagetag_FirebaseString.LOCK_DIALOG, imagetag_FirebaseString.LOCK_DIALOG_VALVE_NO);
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            // The open event is logged right after show(), before the user picks an answer.
            firebaseEvent(imagetag_FirebaseString.LOCK_DIALOG, imagetag_FirebaseString.LOCK_DIALOG_VALVE_OPEN);
        } else {
            // The image URL goes back under the extra "collection" with RESULT_OK, and finish()
            // closes the picker.
            Intent intent = new Intent(this, imagetag_MainActivity.class);
            intent.putExtra("collection", arrayList_gallery_recordsItems.get(postion).getFields().getUrl());
            setResult(RESULT_OK, intent);
            this.finish();
        }

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Persists the unlock by record id, then changes the in-memory flag and refreshes the
        // current adapter so the tile updates without reloading the list.
        db.updateGalleryLock(arrayList_gallery_recordsItems.get(clickPostion).getId());
        arrayList_gallery_recordsItems.get(clickPostion).getFields().setIsfree("0");
        mAdapter.notifyDataSetChanged();
        Toast.makeText(this, "Image unlocked. Now you can use that image. Thank you", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onResume() {
        // A new ad is requested before the rewarded ad object is resumed, on every return to this
        // screen.
        loadAd();
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        // The rewarded ad object is paused and destroyed in step with the activity lifecycle.
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

  /*
  * Check App Data update
  *
  * */

    private boolean isAppIsUpdate() {
        // -1 means no version was ever saved. Example: saved 3 and current 4 gives true, an
        // upgrade; saved 5 and current 4 gives false. A current lookup that fails also yields -1,
        // which is never higher than a saved value.
        int savedVersionCode = pref.getInt(imagetag_Utility.SP_VERSION_CODE, -1);
        int currentVersionCode = getCurrentVersionCode();

        if (savedVersionCode == currentVersionCode) {
            return false;
            //This is just a normal run
        } else if (savedVersionCode < currentVersionCode) {
            return true;
            //This is an upgrade

        } else {
            return false;
        }
    }

    /**
     * Reads versionCode from the PackageInfo of this package; any exception is printed and -1 is
     * returned.
     */
    private int getCurrentVersionCode() {
        int versionCode = -1;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
