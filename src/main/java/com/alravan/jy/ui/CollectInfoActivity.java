/*
 * Shows the users in a collect relationship with the current user. onCreate reads the follow
 * extra, sets CollectAdapter as both the list's adapter and its scroll listener, and puts a custom
 * header with a title, a back button and a progress bar into the action bar. onResume starts a
 * single CollectLoadTask. showCollectList takes a loaded list and either shows an alert or
 * refreshes the adapter.
 */
package com.alravan.jy.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.LayoutParams;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alravan.jy.R;
import com.alravan.jy.json.CollectList;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class CollectInfoActivity extends SherlockFragmentActivity {
	ProgressBar progressBar;
	CollectList collectList = new CollectList();
	private CollectLoadTask loadTask;
	private ListView listView;
	private CollectAdapter adapter;
	// 0: people I collected; any other value: people who collected me
	int followType = -1;

	/**
	 * A null or empty list only shows an alert whose text depends on followType, and no click
	 * listener is set.
	 */
	public final void showCollectList(CollectList list) {
		if (list.list == null || list.list.size() == 0) {
			if (followType == 0) {
				Crouton.makeText(CollectInfoActivity.this, "你还没有收藏谁的动态", Style.ALERT).show();
			} else {
				Crouton.makeText(CollectInfoActivity.this, "还没有人收藏你的动态", Style.ALERT).show();
			}
		} else {
			adapter.notifyDataSetChanged();
			listView.setOnItemClickListener(new CollectItemClickListener(CollectInfoActivity.this, list));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_info_view);
		listView = (ListView) findViewById(R.id.collect_container);
		// A missing extra gives -1, which, like any nonzero value, selects the collected-me mode.
		followType = getIntent().getIntExtra("follow", -1);
		adapter = new CollectAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		// The header is inflated with no parent because it becomes the action bar's custom view
		// below.
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.collect_info_headview, null);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setCustomView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (followType == 0) {
			((TextView) view.findViewById(R.id.collect_info_detail)).setText("我收藏的人");
		} else {
			((TextView) view.findViewById(R.id.collect_info_detail)).setText("收藏我的人");
		}
		view.findViewById(R.id.collect_info_back).setOnClickListener(new BackClickListener(this));
		progressBar = (ProgressBar) view.findViewById(R.id.collect_info_progress);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears this activity's pending Croutons so they do not outlive it.
		Crouton.clearCroutonsForActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because of the null check, later resumes reuse the existing task, so each activity
		// instance starts only one load.
		if (loadTask == null) {
			loadTask = new CollectLoadTask(this);
			loadTask.execute(1);
		}
	}
}
