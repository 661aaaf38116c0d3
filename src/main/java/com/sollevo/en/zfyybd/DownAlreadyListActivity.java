/*
 * Lists the .mp4 files found in the browser's video download folder and opens the player on the
 * tapped one. onCreate rescans the folder into App.app.downMp4TitleList, the shared list that the
 * adapter shows; onItemClick marks the chosen entry in that same list and passes its title and
 * position to the player.
 */
package com.sollevo.en.zfyybd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollevo.en.zfyybd.adapter.DownAlreadyListAdapter;
import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.utils.BaseUtils;

/**
 * The downloaded videos: the .mp4 files the QQ browser saved under QQBrowser/视频. A tap plays one.
 */
public class DownAlreadyListActivity extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_already_list);
		// Rescanned on every create, so a file downloaded meanwhile appears when the screen is
		// opened again; the shared list is replaced, not merged.
		App.app.downMp4TitleList = BaseUtils.getDownVedioList(BaseUtils.sdRoot + "/QQBrowser/视频/");
		ListView down_already_listview = (ListView) findViewById(R.id.down_already_listview);
		down_already_listview.setAdapter(new DownAlreadyListAdapter(this, App.app.downMp4TitleList));
		down_already_listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Leaves exactly the tapped entry selected, e.g. tapping position 2 of four entries gives
		// false, false, true, false.
		for (int i = 0; i < App.app.downMp4TitleList.size(); i++) {
			App.app.downMp4TitleList.get(i).setSelect(i == position);
		}
		Intent intent = new Intent(this, VedioMp4PlayActivity.class);
		// The title and the position both index the same shared list, so the player gets the file
		// name and where it sits in that list.
		intent.putExtra("vedioTitle", App.app.downMp4TitleList.get(position).getTitle());
		intent.putExtra("position", position);
		startActivity(intent);
	}

	public void back(View view) {
		finish();
	}
}
