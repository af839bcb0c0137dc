/*
 * Its whole content is one ImageView. onCreate starts the picker under request code 1, and on a
 * RESULT_OK reply Picasso loads the "collection" extra into the view as an image URL.
 */
package com.evlalor.happy_paryushan.imagetag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

// The launcher: opens the picker and shows the image that it returns.
public class imagetag_MainActivity extends Activity {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        setContentView(imageView);
        startActivityForResult(new Intent(this, imagetag_StaggeredGridActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result leaves the view empty; the request code is not checked.
        if (resultCode == RESULT_OK) {
            Picasso.with(this).load(data.getStringExtra("collection")).into(imageView);
        }
    }
}
