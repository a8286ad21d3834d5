package com.seltazo.cyworker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.tc.utils.extra.Extra;
import com.seltazo.cyworker.event.SelectHeaderEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Picks one image and posts a SelectHeaderEvent with a copy of it in the cache, tagged with the
 * caller's EXTRA_UPLOAD_TAG. The uploaders delete the file they are given after a good upload, so
 * they never get the user's own photo.
 */
public class ImageSelectorActivity extends AppCompatActivity {

    private static final int REQUEST_IMAGE = 1;

    private int tag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getIntent().getIntExtra(Extra.EXTRA_UPLOAD_TAG, 0);

        // A recreated activity is still waiting for the picker it started.
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
            startActivityForResult(intent, REQUEST_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_IMAGE == requestCode && RESULT_OK == resultCode && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            if (pathList != null && !pathList.isEmpty()) {
                String copyPath = copyToCache(pathList.get(0));
                if (copyPath != null) {
                    EventBus.getDefault().post(new SelectHeaderEvent(tag, copyPath));
                }
            }
        }
        finish();
    }

    private String copyToCache(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot) : "";
        InputStream in = null;
        OutputStream out = null;
        File copy = null;
        try {
            copy = File.createTempFile("select_", extension, getCacheDir());
            in = new FileInputStream(path);
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            if (copy != null) {
                copy.delete();
            }
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
