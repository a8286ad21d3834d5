// Stand-in for the multi-image-selector library, which no registry serves: only the members this app calls.
// Its screen is built in code (no resources of its own).
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the image files (jpg, jpeg, png, gif, webp) of the shared pictures folder by name. In single
 * mode a tap returns that image; in multi mode taps choose up to the maximum and "完成" returns them.
 * The paths come back as a String ArrayList extra under EXTRA_RESULT with RESULT_OK.
 */
public class MultiImageSelectorActivity extends Activity {

    /** Largest number of images to choose, int. */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /** MODE_SINGLE or MODE_MULTI, int. */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /** Accepted, but there is no camera entry here. */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** The chosen paths, a String ArrayList. */
    public static final String EXTRA_RESULT = "select_result";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private static final List<String> IMAGE_SUFFIXES = Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".webp");

    private int maxCount;
    private int mode;
    private List<File> imageFiles = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);

        loadImageFiles();
        List<String> names = new ArrayList<>();
        for (File file : imageFiles) {
            names.add(file.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        if (MODE_SINGLE == mode) {
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<String> result = new ArrayList<>();
                    result.add(imageFiles.get(position).getAbsolutePath());
                    returnResult(result);
                }
            });
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxCount) {
                        listView.setItemChecked(position, false);
                        Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            Button doneButton = new Button(this);
            doneButton.setText("完成");
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> result = new ArrayList<>();
                    for (int i = 0; i < imageFiles.size(); i++) {
                        if (listView.isItemChecked(i)) {
                            result.add(imageFiles.get(i).getAbsolutePath());
                        }
                    }
                    returnResult(result);
                }
            });
            root.addView(doneButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
    }

    private void loadImageFiles() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir.listFiles();
        if (null == files) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && isImage(file.getName())) {
                imageFiles.add(file);
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase();
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private void returnResult(ArrayList<String> result) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
