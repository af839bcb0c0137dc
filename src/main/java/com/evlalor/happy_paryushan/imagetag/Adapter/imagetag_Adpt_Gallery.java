/*
 * Grid adapter that builds one cell per gallery record, loads the record's URL into the cell's
 * image with Picasso and sets the lock mark from the record's isfree flag.
 */
package com.evlalor.happy_paryushan.imagetag.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evlalor.happy_paryushan.R;
import com.evlalor.happy_paryushan.imagetag.pojo.gallery.imagetag_Gallery_RecordsItem;
import com.squareup.picasso.Picasso;

import java.util.List;

// Each image, with a lock mark while it is locked.
public class imagetag_Adpt_Gallery extends ArrayAdapter<imagetag_Gallery_RecordsItem> {

    public imagetag_Adpt_Gallery(Context context, List<imagetag_Gallery_RecordsItem> list) {
        super(context, R.layout.imagetag_item_gallery, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell, so only new cells are inflated.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.imagetag_item_gallery, parent, false);
        imagetag_Gallery_RecordsItem item = getItem(position);
        Picasso.with(getContext()).load(item.getFields().getUrl()).into((ImageView) view.findViewById(R.id.img_gallery));
        // Exactly "1" shows the lock and any other value hides it; both branches set visibility,
        // so a reused cell never keeps the previous record's mark.
        view.findViewById(R.id.img_lock).setVisibility(item.getFields().getIsfree().equals("1") ? View.VISIBLE : View.GONE);
        return view;
    }
}
