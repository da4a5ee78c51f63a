// Stand-in for zfdang multiple-images-selector's ImagesSelectorActivity (not served by any reachable registry):
// lists the image files found in the device's Pictures, DCIM and Download folders and the rest of its external
// storage, newest first, lets the user tick up to SELECTOR_MAX_IMAGE_NUMBER of them and returns their absolute paths in SELECTOR_RESULTS.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImagesSelectorActivity extends Activity {

    private final List<File> images = new ArrayList<>();
    private ListView listView;
    private Button btnDone;
    private int maxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only the max number, minimum size and initial selection extras are read in this stub.
        // The camera entry the library can offer in the list is not shown.
        maxNumber = intent.getIntExtra(SelectorSettings.SELECTOR_MAX_IMAGE_NUMBER, SelectorSettings.DEFAULT_MAX_IMAGE_NUMBER);
        int minSize = intent.getIntExtra(SelectorSettings.SELECTOR_MIN_IMAGE_SIZE, SelectorSettings.DEFAULT_MIN_IMAGE_SIZE);
        // This stub finds images by walking folders, not through the library's MediaStore query.
        // Files the media scanner has not indexed are listed too, and a folder listed first is
        // walked again under the whole-storage pass.
        for (String type : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_DOWNLOADS}) {
            findImages(Environment.getExternalStoragePublicDirectory(type), minSize, 1);
        }
        findImages(Environment.getExternalStorageDirectory(), minSize, 0);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        final int thumb = (int) (64 * getResources().getDisplayMetrics().density);
        List<String> names = new ArrayList<>();
        for (File f : images) {
            names.add(f.getName());
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                Drawable d = thumbnail(images.get(position), thumb);
                if (d != null) {
                    d.setBounds(0, 0, thumb, thumb);
                }
                row.setCompoundDrawables(d, null, null, null);
                row.setCompoundDrawablePadding(thumb / 4);
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position) && chosen().size() > maxNumber) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(ImagesSelectorActivity.this, "最多只能选择" + maxNumber + "张图片", Toast.LENGTH_SHORT).show();
                }
                updateDone();
            }
        });
        ArrayList<String> initial = intent.getStringArrayListExtra(SelectorSettings.SELECTOR_INITIAL_SELECTED_LIST);
        for (int i = 0; initial != null && i < images.size(); i++) {
            if (initial.contains(images.get(i).getAbsolutePath())) {
                listView.setItemChecked(i, true);
            }
        }

        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setPadding(thumb / 2, thumb / 2, thumb / 2, thumb / 2);
        btnDone = new Button(this);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(SelectorSettings.SELECTOR_RESULTS, chosen());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        updateDone();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(btnDone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        listView.setEmptyView(empty);
        setContentView(root);
    }

    /** image files under dir (not hidden folders, not Android/), at most 5 levels deep */
    private void findImages(File dir, int minSize, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null || depth > 5) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                if (!name.startsWith(".") && !(depth == 0 && name.equals("android"))) {
                    findImages(f, minSize, depth + 1);
                }
            } else if (f.length() >= minSize && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                    || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp"))) {
                // File equality compares paths. This check therefore keeps each image once,
                // although the whole-storage walk revisits the Pictures, DCIM and Download
                // folders.
                if (!images.contains(f)) {
                    images.add(f);
                }
            }
        }
    }

    /**
     * The paths come back in list order, newest first, not in the order the user ticked them.
     */
    private ArrayList<String> chosen() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < images.size(); i++) {
            if (checked.get(i)) {
                paths.add(images.get(i).getAbsolutePath());
            }
        }
        return paths;
    }

    private void updateDone() {
        btnDone.setText("完成(" + chosen().size() + "/" + maxNumber + ")");
    }

    private Drawable thumbnail(File file, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
        options.inJustDecodeBounds = false;
        android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
    }
}
