package com.sollevo.en.zfyybd.utils.lrc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sollevo.en.zfyybd.R;

/**
 * Lyric view of the lesson player: a list of the lyric lines (view_lrc) fed by LrcAdapter. The
 * line for the playing time is highlighted and kept in view; tapping a line reports its time.
 */
public class LrcView extends LinearLayout {

	public interface LrcSelectedListener {
		void lrcSelected(int index, long time);
	}

	private ListView lrcListView;
	private LrcAdapter lrcAdapter;
	private LrcInfo lrcInfo;
	private int selectedIndex = -1;

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_lrc, this);
		lrcListView = (ListView) findViewById(R.id.lrcListView);
		lrcAdapter = new LrcAdapter(context);
		lrcListView.setAdapter(lrcAdapter);
	}

	public void initLrcListView(LrcInfo info, final LrcSelectedListener listener) {
		lrcInfo = info;
		selectedIndex = -1;
		lrcAdapter.setLrcInfo(info);
		lrcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null && lrcInfo != null) {
					listener.lrcSelected(position, lrcInfo.getTimeList().get(position));
				}
			}
		});
	}

	/**
	 * Selects the last line whose time is at or before timeMs and scrolls it to the fixed row;
	 * a user's move scrolls faster than playback does.
	 */
	public void setItemSelected(long timeMs, boolean fromUser) {
		if (lrcInfo == null || lrcInfo.getTimeList() == null || lrcAdapter.getCount() == 0) {
			return;
		}
		int index = 0;
		for (int i = 0; i < lrcInfo.getTimeList().size(); i++) {
			if (lrcInfo.getTimeList().get(i) <= timeMs) {
				index = i;
			}
		}
		if (index != selectedIndex) {
			selectedIndex = index;
			lrcAdapter.setSelectedIndex(index);
			int top = Config.dp2px(getContext(), Config.LRC_DEF_TEXT_SIZE * 2) * Config.FIX_INDEX;
			lrcListView.smoothScrollToPositionFromTop(index, top,
					fromUser ? Config.SCROLL_DURATION_400 : Config.SCROLL_DURATION_850);
		}
	}
}
