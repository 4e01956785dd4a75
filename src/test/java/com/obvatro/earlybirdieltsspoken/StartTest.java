/*
 * Launch-path tests: a returning user reaches MainActivity after one welcome dialog, with two
 * pager tabs and a side menu that back closes, while a first start swipes through three intro
 * pages and two buttons before the same dialog.
 */
package com.obvatro.earlybirdieltsspoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.obvatro.earlybirdieltsspoken.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void returningUserLandsOnMainWithTwoTabsAndSideMenu() throws Exception {
		// Setting this flag before launch makes the app skip the intro pages.
		RuntimeEnvironment.getApplication().getSharedPreferences("isFirstStart", Context.MODE_PRIVATE)
				.edit().putBoolean("isstarted", true).commit();
		Device device = new Device().launch();
		device.step("tap 我知道了"); // the day's welcome dialog

		assertEquals(MainActivity.class, device.top().getClass());
		assertEquals(2, ((ViewPager) device.top().findViewById(R.id.id_viewpager)).getAdapter().getCount());
		device.step("tap imv_cebianlan");
		// The menu is a static field of MainActivity, so its state is read without a reference to
		// the activity.
		assertTrue(MainActivity.menu.isMenuShowing());
		device.step("back");
		assertFalse(MainActivity.menu.isMenuShowing());
		assertEquals(MainActivity.class, device.top().getClass());
	}

	@Test
	public void firstStartLeadsThroughTheIntroToMain() throws Exception {
		Device device = new Device().launch();
		// Each intro page is found by its caption and swiped left to reach the next.
		device.step("swipe Part 1 真题练习 left");
		device.step("swipe Part 2 & 3 参考答案 left");
		device.step("swipe 录音对比 纠正发音 left");
		device.step("tap 立即体验");
		device.step("tap 开始体验");
		device.step("tap 我知道了");

		assertEquals(MainActivity.class, device.top().getClass());
	}
}
