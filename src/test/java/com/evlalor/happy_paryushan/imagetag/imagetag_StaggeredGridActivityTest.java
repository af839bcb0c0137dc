/*
 * Robolectric tests launch the picker against the local HTTP server from imagetag_WS_StandIn and
 * check its grid, spinner, preferences, cache, toasts and analytics log. Fetches run on background
 * threads, so every check after a launch goes through waitFor, which sleeps and idles the main
 * looper until the posted callback has filled the grid. Each test's first launch finds an empty
 * cache.
 */
package com.evlalor.happy_paryushan.imagetag;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.etsy.android.grid.StaggeredGridView;
import com.evlalor.happy_paryushan.R;
import com.evlalor.happy_paryushan.imagetag.Database.imagetag_DatabaseHandler;
import com.evlalor.happy_paryushan.imagetag.pojo.gallery.imagetag_Gallery_RecordsItem;
import com.evlalor.happy_paryushan.imagetag.webservice.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.concurrent.Callable;

// The stand-in's images, newest first: recImg5 free, 4 locked, 3 free, 2 locked, 1 free.
@RunWith(RobolectricTestRunner.class)
public class imagetag_StaggeredGridActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    /**
     * A second helper on the same database file, so edits made here are seen by the next launch.
     */
    private final imagetag_DatabaseHandler db = new imagetag_DatabaseHandler(app);

    /**
     * Starts the server before the activity exists so that its first fetch finds it; the intent is
     * either null or the one imagetag_MainActivity started.
     */
    static imagetag_StaggeredGridActivity launch(Intent intent) throws Exception {
        imagetag_WS_StandIn.start(RuntimeEnvironment.getApplication().getString(R.string.api_url));
        return Robolectric.buildActivity(imagetag_StaggeredGridActivity.class, intent).setup().get();
    }

    static ListAdapter grid(Activity activity) {
        return ((StaggeredGridView) activity.findViewById(R.id.grid_view)).getAdapter();
    }

    // Runs the main thread until the web service's callback makes the condition hold.
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 25 ms, about five seconds; idling the main looper runs the
        // callback the web service posted there.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static <T extends Activity> T waitForGrid(T activity, int count) throws Exception {
        waitFor(() -> grid(activity) != null && grid(activity).getCount() == count);
        return activity;
    }

    private static String id(Activity activity, int position) {
        return ((imagetag_Gallery_RecordsItem) grid(activity).getItem(position)).getId();
    }

    /**
     * A button of 0 only clicks the cell and returns the latest dialog; otherwise that button is
     * pressed and the looper idled so its work completes.
     */
    private static AlertDialog click(Activity activity, int position, int button) {
        ((StaggeredGridView) activity.findViewById(R.id.grid_view)).performItemClick(null, position, position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (button != 0) {
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    private static boolean logged(String event, String value) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals(event + " Bundle[{content_type=" + value + "}]"));
    }

    @Test
    public void firstRunFetchesEveryPageAndShowsNewestFirst() throws Exception {
        Activity activity = waitForGrid(launch(null), 5);
        assertEquals("recImg5", id(activity, 0));
        Spinner spinner = activity.findViewById(R.id.spn_category);
        assertEquals("All", spinner.getItemAtPosition(0).toString());
        assertEquals("Rangoli", spinner.getItemAtPosition(3).toString());
        assertTrue(pref.getLong(imagetag_ApiKeys.LASTAPIDATE, 0) > 0);
        assertEquals(1, pref.getInt(imagetag_Utility.SP_VERSION_CODE, -1));
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adViewGallery)).getText());
    }

    @Test
    public void firstRunOfflineOnlyToasts() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(grid(launch(null)));
        assertEquals("Please Check your internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cacheIsShownUntilADayOldThenRefreshed() throws Exception {
        waitForGrid(launch(null), 5);
        // Leaves recImg4, 3 and 2, with recImg4 unlocked; within a day the relaunch shows these 3
        // at once, from the cache.
        db.getWritableDatabase().execSQL("DELETE FROM gallery WHERE id IN ('recImg5', 'recImg1')");
        db.updateGalleryLock("recImg4");
        assertEquals(3, grid(launch(null)).getCount());

        // A LASTAPIDATE of 0 is over a day old, so the refresh should bring only images newer than
        // recImg4, now the newest cached: recImg5 returns and the older recImg1 does not.
        pref.edit().putLong(imagetag_ApiKeys.LASTAPIDATE, 0).commit();
        assertEquals("recImg5", id(waitForGrid(launch(null), 4), 0));

        // Resetting the version code as well brings all five back, and recImg4 stays "0" although
        // it is fetched locked, since addGallery keeps the smaller isfree.
        pref.edit().putLong(imagetag_ApiKeys.LASTAPIDATE, 0).putInt(imagetag_Utility.SP_VERSION_CODE, 0).commit();
        waitForGrid(launch(null), 5);
        assertEquals("0", db.getAllGalleryData().get(1).getFields().getIsfree());
    }

    @Test
    public void categoryPickFiltersTheGrid() throws Exception {
        Activity activity = waitForGrid(launch(null), 5);
        Spinner spinner = activity.findViewById(R.id.spn_category);
        spinner.setSelection(3);
        assertEquals("recImg4", id(waitForGrid(activity, 2), 0));
        assertTrue(logged("FILTER_IMAGE", "Rangoli"));
        // Position 0, "All", has an empty id and brings back all five.
        spinner.setSelection(0);
        waitForGrid(activity, 5);
    }

    @Test
    public void pickedFreeImageIsShownByMain() throws Exception {
        imagetag_MainActivity main = Robolectric.buildActivity(imagetag_MainActivity.class).setup().get();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        imagetag_StaggeredGridActivity picker = waitForGrid(launch(pick), 5);
        // recImg5 at position 0 is free, so a plain click needs no dialog: the picker finishes
        // with the image URL in "collection".
        click(picker, 0, 0);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("http://localhost:8765/img5.png", result.getStringExtra("collection"));
        assertTrue(logged("SELECT_IMAGE_COLLECTION", "Quotes"));

        // Returns the result to the launcher, whose only child Picasso then fills asynchronously
        // from the server.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), result);
        ImageView image = (ImageView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void lockedImageIsUnlockedByRewardedVideo() throws Exception {
        Activity activity = waitForGrid(launch(null), 5);
        // Position 1 is recImg4, which is locked; accepting the dialog plays the rewarded video,
        // whose reward unlocks it in the database and in a newly built cell.
        click(activity, 1, BUTTON_POSITIVE);
        assertTrue(logged("LOCK_DIALOG", "open"));
        assertEquals("Image unlocked. Now you can use that image. Thank you", ShadowToast.getTextOfLatestToast());
        assertEquals("0", db.getAllGalleryData().get(1).getFields().getIsfree());
        assertEquals(View.GONE, grid(activity).getView(1, null, null).findViewById(R.id.img_lock).getVisibility());

        // The video is used up until the next resume.
        click(activity, 3, BUTTON_POSITIVE);
        // recImg2 at position 3 is locked too; since the video has already been shown, accepting
        // only gives this toast, and declining closes the dialog.
        assertEquals("Sorry! Something went wrong. Please try after 10 seconds", ShadowToast.getTextOfLatestToast());
        assertFalse(click(activity, 3, BUTTON_NEGATIVE).isShowing());
        assertTrue(logged("LOCK_DIALOG", "no"));
    }
}
