/*
 * Checks three helpers on their own: list storage in SharedPreferencesUtil, in-place Base64 coding
 * of a file, and LrcParser timing. Each test uses its own key, temporary file or string.
 */
package com.sollevo.en.zfyybd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sollevo.en.zfyybd.utils.Base64;
import com.sollevo.en.zfyybd.utils.SharedPreferencesUtil;
import com.sollevo.en.zfyybd.utils.lrc.LrcInfo;
import com.sollevo.en.zfyybd.utils.lrc.LrcParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The storage and parsing rules the lesson jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void collectedEntriesWithColonsSurviveAndAnAbsentListIsEmpty() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(SharedPreferencesUtil.getArrayList(context, "sharePer_shoucang_voice").isEmpty());
		// The second entry holds two colons, so entries must come back whole; an unset key reads
		// back as an empty list.
		ArrayList<String> list = new ArrayList<String>(Arrays.asList("bk1:Book One", "bk2:Title: with colon"));
		SharedPreferencesUtil.putArrayList(context, "sharePer_shoucang_voice", list);
		assertEquals(list, SharedPreferencesUtil.getArrayList(context, "sharePer_shoucang_voice"));
	}

	@Test
	public void encodeThenDecodeGivesTheFileBackByteForByte() throws Exception {
		File file = tmp.newFile();
		byte[] bytes = new byte[300];
		for (int i = 0; i < bytes.length; i++) {
			// i * 7 wraps when cast to byte, so negative values are covered too: i = 20 gives 140,
			// stored as -116.
			bytes[i] = (byte) (i * 7);
		}
		Files.write(file.toPath(), bytes);
		// encode replaces the file's contents with Base64 text, which may hold no line breaks or
		// other characters, and decode turns it back in place.
		Base64.encode(file);
		String encoded = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
		assertTrue(encoded.matches("[A-Za-z0-9+/=]+"));
		Base64.decode(file);
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void lyricTagsWithAndWithoutHundredthsAndPauseLinesBecomeMilliseconds() {
		// A leading BOM and the [ti:] tag add no entries. [00:01.50] reads .50 as hundredths, 1500
		// ms; [01:02] has no fraction, 62000 ms; [00:03.250] reads three digits as milliseconds,
		// 3250 ms; [00:04.00] with no text gives an empty line. Entries keep file order and are
		// not sorted.
		String lrc = "\ufeff[ti:Lesson]\n[00:01.50]first\n[01:02]second\n[00:03.250]third\n[00:04.00]\n";
		LrcInfo info = new LrcParser().parser(new ByteArrayInputStream(lrc.getBytes(StandardCharsets.UTF_8)));
		assertEquals(Arrays.asList(1500L, 62000L, 3250L, 4000L), info.getTimeList());
		assertEquals(Arrays.asList("first", "second", "third", ""), info.getLrcList());
	}
}
