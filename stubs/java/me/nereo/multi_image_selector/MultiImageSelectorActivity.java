/*
 * Stand-in for the multi-image-selector library's picker screen
 * (me.nereo.multi_image_selector.MultiImageSelectorActivity), which no registry here serves. A small
 * working picker built in code: it lists the picture files (jpg, jpeg, png) under the external storage
 * DCIM and Pictures folders; tapping one ends it with RESULT_OK and the ArrayList<String> extra
 * "select_result" holding that path. Back ends it with RESULT_CANCELED (the default). One picture is
 * picked per visit, as the app asks ("max_select_count" 1); there is no camera, so "show_camera" shows
 * none.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MultiImageSelectorActivity extends Activity {

	private static final int MAX_DEPTH = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<String> pictures = new ArrayList<String>();
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), pictures, 0);
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pictures, 0);

		if (pictures.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("没有照片");
			empty.setGravity(Gravity.CENTER);
			setContentView(empty);
			return;
		}

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, pictures));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<String> result = new ArrayList<String>();
				result.add(pictures.get(position));
				Intent data = new Intent();
				data.putStringArrayListExtra("select_result", result);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setContentView(list);
	}

	/** Adds the pictures in dir and its folders (a few levels down) to out, by path. */
	private static void collect(File dir, List<String> out, int depth) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				if (depth < MAX_DEPTH && !f.getName().startsWith(".")) {
					collect(f, out, depth + 1);
				}
			} else if (isPicture(f.getName())) {
				out.add(f.getAbsolutePath());
			}
		}
	}

	private static boolean isPicture(String name) {
		String n = name.toLowerCase(Locale.US);
		return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png");
	}
}
