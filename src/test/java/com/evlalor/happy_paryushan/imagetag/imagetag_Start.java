/*
 * Prints the spinner's categories and each grid image's URL with its lock state after a first
 * launch, using launch, waitFor and grid from the test class through the static import.
 */
package com.evlalor.happy_paryushan.imagetag;

import static com.evlalor.happy_paryushan.imagetag.imagetag_StaggeredGridActivityTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import com.evlalor.happy_paryushan.R;
import com.evlalor.happy_paryushan.imagetag.pojo.gallery.imagetag_Gallery_RecordsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The README's start, which prints the picker screen; its name keeps it out of mvn test.
@RunWith(RobolectricTestRunner.class)
public class imagetag_Start {

    @Test
    public void start() throws Exception {
        imagetag_MainActivity main = Robolectric.buildActivity(imagetag_MainActivity.class).setup().get();
        // The host's part: start the picker that the launcher asked for.
        imagetag_StaggeredGridActivity picker = launch(shadowOf(main).getNextStartedActivityForResult().intent);
        // Waits only for the grid to exist, not for a count, so it prints whatever the first
        // filled grid holds.
        waitFor(() -> grid(picker) != null);
        Spinner spinner = picker.findViewById(R.id.spn_category);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The first line is the "All" entry.
            System.out.println("category: " + spinner.getItemAtPosition(i));
        }
        for (int i = 0; i < grid(picker).getCount(); i++) {
            imagetag_Gallery_RecordsItem.Fields image = ((imagetag_Gallery_RecordsItem) grid(picker).getItem(i)).getFields();
            // "1" prints as locked, matching the adapter's lock mark.
            System.out.println("image: " + image.getUrl() + (image.getIsfree().equals("1") ? " locked" : " free"));
        }
    }
}
