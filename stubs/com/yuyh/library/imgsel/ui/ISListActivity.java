// Stand-in for the yuyh image selector's ISListActivity (library): lists the device's jpg/png files and returns the tapped path under "result".
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ISListActivity extends Activity {
    private static final String EXTRA_CONFIG = "config";
    private final List<String> paths = new ArrayList<>();

    public static void startForResult(Activity activity, ISListConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ISListActivity.class).putExtra(EXTRA_CONFIG, config), requestCode);
    }

    public static void startForResult(Fragment fragment, ISListConfig config, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ISListActivity.class).putExtra(EXTRA_CONFIG, config), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the status-bar, title and all-images options are read; multi-select, maximum count,
        // crop, camera and button colours are ignored, and a missing config falls back to an
        // all-default one.
        ISListConfig config = (ISListConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config == null) config = new ISListConfig.Builder().build();
        getWindow().setStatusBarColor(config.statusBarColor);

        Set<File> found = new LinkedHashSet<>();
        // Images come from walking these folders recursively for .jpg, .jpeg and .png names,
        // skipping names that start with a dot, newest first, not from the device's media store as
        // the library does.
        collect(getFilesDir(), found);
        collect(getExternalFilesDir(null), found);
        collect(Environment.getExternalStorageDirectory(), found);
        List<File> files = new ArrayList<>(found);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) paths.add(file.getAbsolutePath());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(config.title);
        title.setTextColor(config.titleColor);
        title.setBackgroundColor(config.titleBgColor);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        TextView all = new TextView(this);
        all.setText((config.allImagesText == null ? "" : config.allImagesText) + " (" + paths.size() + ")");
        all.setPadding(24, 8, 24, 8);
        root.addView(all);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ISListActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ISNav.getInstance().displayImage(ISListActivity.this, paths.get(position), view);
                return view;
            }
        });
        // One tap ends the picker with a one-path list under "result", with no confirm step.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> result = new ArrayList<>();
            result.add(paths.get(position));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", result));
            finish();
        });
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private static void collect(File dir, Set<File> found) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            String name = child.getName().toLowerCase();
            if (name.startsWith(".")) continue;
            if (child.isDirectory()) collect(child, found);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) found.add(child);
        }
    }
}
