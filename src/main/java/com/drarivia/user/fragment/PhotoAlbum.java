/*
 * Lists the paths of every picture in the device's external image store in a grid, ordered by last
 * modification, newest first. Only the confirm button reports RESULT_OK; the back button closes
 * with the default result.
 */
package com.drarivia.user.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.drarivia.user.custom.phone.help.MyAdapter;
import com.drarivia.user.patient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the phone's album, newest first. The choice is kept in
 * MyAdapter.mSelectedImage; "确定" returns RESULT_OK.
 */
public class PhotoAlbum extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but before setContentView, because Android rejects window
        // features requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_album);
        List<String> paths = new ArrayList<String>();
        // Only the DATA column is requested, so index 0 in the loop below is always the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the list empty and the grid shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        ((GridView) findViewById(R.id.album_grid)).setAdapter(new MyAdapter(this, paths));
        findViewById(R.id.album_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.album_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result carries no data; the caller reads the choice elsewhere.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
