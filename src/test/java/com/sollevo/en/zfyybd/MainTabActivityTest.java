package com.sollevo.en.zfyybd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sollevo.en.zfyybd.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest extends AppTest {

	@Test
	public void startOpensFourTabsAndCountsStarts() {
		MainTabActivity tabs = launch();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.main_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(0, App.app.into_app_number);
		launch();
		assertEquals(1, App.app.into_app_number);
	}
}
