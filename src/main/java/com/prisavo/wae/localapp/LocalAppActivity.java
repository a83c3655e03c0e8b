/*
 * Queries once, in onCreate, for every activity that answers a launcher main intent, and lists
 * their labels in the same order. onListItemClick uses the clicked position to index that same
 * list, so labels and apps must stay in step. It then starts the chosen activity by explicit
 * package and class name.
 */
package com.prisavo.wae.localapp;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed apps that can be launched and starts the one chosen.
 */
public class LocalAppActivity extends ListActivity {
	List<ResolveInfo> apps = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PackageManager pm = getPackageManager();
		apps = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
		ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
		for (ResolveInfo app : apps) {
			labels.add(app.loadLabel(pm));
		}
		setListAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ActivityInfo info = apps.get(position).activityInfo;
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(info.packageName, info.name);
		// The new-task flag lets the chosen app start in its own task rather than on top of this
		// list.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
