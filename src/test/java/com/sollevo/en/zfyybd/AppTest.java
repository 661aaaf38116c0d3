package com.sollevo.en.zfyybd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.sollevo.en.zfyybd.fragment.MusicFmFragment;
import com.sollevo.en.zfyybd.service.MusicPlayService;
import com.sollevo.en.zfyybd.utils.BaseUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * What every test needs: a backend folder and port of its own (bmob.data, bmob.port), a fresh
 * storage root, a media player told about every source, and ways to wait for the app's threads.
 */
public abstract class AppTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected File data;

	@Before
	public void setUpHost() throws IOException {
		data = tmp.newFolder("bmob");
		System.setProperty("bmob.data", data.getPath());
		ServerSocket socket = new ServerSocket(0);
		System.setProperty("bmob.port", String.valueOf(socket.getLocalPort()));
		socket.close();
		BaseUtils.sdRoot = Environment.getExternalStorageDirectory().toString();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MusicFmFragment.songEntitys = null;
		MusicPlayService.player = null;
		MusicFmFragment.musicPlayPostion = 0;
		ReflectionHelpers.setStaticField(MusicFmFragment.class, "isPlay", false);
		ReflectionHelpers.setStaticField(MusicFmFragment.class, "isPause", false);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(65000, 0);
			}
		});
	}

	/** Writes a backend table: a JSON array of rows, with ' for ". */
	protected void table(String name, String rows) throws IOException {
		file(name + ".json", rows.replace('\'', '"'));
	}

	protected File file(String name, String content) throws IOException {
		File f = new File(data, name);
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** A VoiceCourses row whose list file holds the given lessons, each with its mp3 and lyric. */
	protected void course(String id, int fileVer, String... titles) throws IOException {
		StringBuilder xml = new StringBuilder("<chapters>");
		for (String title : titles) {
			String name = title.replace(' ', '_');
			xml.append("<lesson><title>").append(title).append("</title><voiceUrl>{base}/").append(name)
					.append(".mp3</voiceUrl><classId>").append(id).append("</classId><lrcId></lrcId><lrcUrl>{base}/")
					.append(name).append(".lrc</lrcUrl></lesson>");
			file(name + ".mp3", "mp3 of " + title);
			file(name + ".lrc", "[00:00.00]" + title + "\n[00:05.00]second line\n[00:10.00]third line\n");
		}
		voiceCourse(id, fileVer, xml.append("</chapters>").toString());
	}

	/** A VoiceCourses row and its list file. */
	protected void voiceCourse(String id, int fileVer, String xml) throws IOException {
		file(id + ".xml", xml);
		rows.append(rows.length() == 0 ? "" : ",").append("{'objectId':'").append(id).append("','fileVer':")
				.append(fileVer).append(",'VoiceCourseFile':{'filename':'").append(id).append(".xml'}}");
		table("VoiceCourses", "[" + rows + "]");
	}

	private final StringBuilder rows = new StringBuilder();

	/** A user of the given vipType on the backend, logged in as the login dialog does it. */
	protected void loggedIn(String name, int vipType) throws IOException {
		table("_User", "[{'objectId':'u1','username':'" + name + "','password':'pw','vipType':" + vipType + "}]");
		Bmob.initialize(RuntimeEnvironment.getApplication(), "test");
		BmobUser user = new BmobUser();
		user.setUsername(name);
		user.setPassword("pw");
		user.login(new SaveListener<BmobUser>() {
			@Override
			public void done(BmobUser result, BmobException e) {
			}
		});
		idle();
	}

	protected static File sd(String path) {
		return new File(BaseUtils.sdRoot + "/" + path);
	}

	protected static android.widget.PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	protected static android.app.Dialog dialog() {
		return org.robolectric.shadows.ShadowDialog.getLatestDialog();
	}

	protected static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** Lays the list out and returns the view of row i. */
	protected static android.view.View row(android.widget.ListView list, int i) {
		shadowOf(list).populateItems();
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	protected static String decoded(File f) {
		try {
			return new String(android.util.Base64.decode(Files.readAllBytes(f.toPath()), 0), StandardCharsets.UTF_8);
		} catch (IOException | IllegalArgumentException e) {
			return "";
		}
	}

	/** How many listeners the telephony service calls on a call state change. */
	protected static int callListeners() {
		Object shadow = shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE));
		int n = 0;
		for (Object listener : (Iterable<?>) ReflectionHelpers.callInstanceMethod(shadow, "getListenersForFlags",
				ReflectionHelpers.ClassParameter.from(int.class, android.telephony.PhoneStateListener.LISTEN_CALL_STATE))) {
			n++;
		}
		return n;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the app the way the launcher does and returns the tabs it opens. */
	protected static MainTabActivity launch() {
		Robolectric.buildActivity(IntoActivity.class).setup();
		Intent tabs = nextStarted();
		return start(MainTabActivity.class, tabs);
	}
}
