/*
 * Spinner adapter over category records that draws each one with the platform's simple dropdown
 * row; ArrayAdapter takes the row's text from each record's toString, which is the category name.
 */
package com.evlalor.happy_paryushan.imagetag.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.evlalor.happy_paryushan.imagetag.pojo.category.imagetag_Category_Records_pojo;

import java.util.List;

public class imagetag_Adpt_Category extends ArrayAdapter<imagetag_Category_Records_pojo> {

    public imagetag_Adpt_Category(Context context, List<imagetag_Category_Records_pojo> list) {
        super(context, android.R.layout.simple_spinner_dropdown_item, list);
    }
}
