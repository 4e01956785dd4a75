/*
 * Robolectric tests of recording answers on Part 1 and Part 2 pages, and of Mp3Recorder on its
 * own. setUp writes the same preference values as the other tests and records every created media
 * player, so assertPlayed can check the newest player's source. The page tests check that record,
 * replay (audition) and model-answer play buttons interlock: one take at a time, and a tap during
 * another action stops that action instead of starting a new one. recording() checks that a
 * finished take is an MP3 in the app's audio folder, and the encoder test decodes a real take to
 * check it holds the recorded tone.
 */
package com.obvatro.earlybirdieltsspoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.czt.mp3recorder.Mp3EncodeThread;
import com.czt.mp3recorder.Mp3Recorder;
import com.obvatro.earlybirdieltsspoken.adapter.Part2Content2Adapter;
import com.obvatro.earlybirdieltsspoken.utils.Contant;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import de.sciss.jump3r.lowlevel.LameDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.Backend;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start();
		app.getSharedPreferences("isFirstStart", Context.MODE_PRIVATE).edit().putBoolean("isstarted", true).commit();
		app.getSharedPreferences("isLogin", Context.MODE_PRIVATE).edit().putString("mobile", "13800138000").commit();
		// Installed before any screen exists, so every player the app creates is listed.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void part1PageRecordsAndReplaysWithoutPlayingOverTheModelAnswer() throws Exception {
		Device d = open("tap Work and Study", "tap Work", "tap 1.What do you do?", "tap 我知道了");
		// File.delete removes a folder only when it is empty, so this passes only with an empty
		// folder, and the take must recreate it.
		assertTrue(new File(Contant.getPath(app), "bnys/audio").delete()); // as "clear cache" leaves it
		ImageView record = (ImageView) d.find("img_record_q");
		View audition = ((View) record.getParent()).findViewById(R.id.img_audition_q);
		// The first tap starts the take: the icon animates and the replay button hides.
		d.step("tap img_record_q");
		assertTrue(((AnimationDrawable) record.getDrawable()).isRunning());
		assertEquals(View.GONE, audition.getVisibility());
		d.step("tap img_record_q");
		// The replay button's tag holds the take's file name.
		File take = recording(audition.getTag());
		d.step("tap img_audition_q");
		assertPlayed(take);

		audition.performClick(); // replaying when the next tap comes: record only stops it
		d.step("tap img_record_q");
		// The newest player, the replay, must have stopped, and the record icon must not animate,
		// so no new take began.
		assertFalse(players.get(players.size() - 1).isReallyPlaying());
		assertFalse(record.getDrawable() instanceof AnimationDrawable);
		// Starts a fresh take, so the play tap below meets a recording.
		d.step("tap img_record_q");
		int played = players.size();
		d.step("tap img_play_q"); // recording: the model answer's play only stops it
		// No player was created, so the model answer did not start.
		assertEquals(played, players.size());
		assertEquals(View.VISIBLE, audition.getVisibility());
	}

	@Test
	public void part2CardAndAnswerRowRecordOneAtATime() throws Exception {
		Device d = open("tap Part 2 & 3", "tap People", "tap Describe a teacher who influenced you", "tap 我知道了");
		ImageView card = (ImageView) d.find("img_record_q");
		View cardAudition = d.top().findViewById(R.id.img_audition_q);
		d.step("tap img_record_q");
		assertTrue(((AnimationDrawable) card.getDrawable()).isRunning());
		// A row's record tap while the card records only ends the card's take, leaving the row
		// idle.
		d.step("tap img_record_qq"); // the card is recording: a row's record only ends that take
		assertFalse(((ImageView) d.find("img_record_qq")).getDrawable() instanceof AnimationDrawable);
		File cardTake = recording(cardAudition.getTag());
		d.step("tap img_audition_q");
		assertPlayed(cardTake);

		d.step("tap img_record_qq");
		ImageView row = (ImageView) d.find("img_record_qq");
		assertTrue(((AnimationDrawable) row.getDrawable()).isRunning());
		d.step("tap img_record_q"); // the row is recording: the card's record only ends that take
		assertFalse(card.getDrawable() instanceof AnimationDrawable);
		ListView list = (ListView) d.top().findViewById(R.id.list_part2_third);
		Part2Content2Adapter answers = (Part2Content2Adapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The row's tag is its adapter position, and the item's auditionPath names its take.
		File rowTake = recording(answers.getItem((Integer) row.getTag()).auditionPath);
		d.step("tap img_audition_qq");
		assertPlayed(rowTake);
	}

	@Test
	public void stoppedRecordingIsAnMp3OfTheMicrophoneSamples() throws Exception {
		AtomicInteger given = new AtomicInteger();
		// Feeds 44100 samples, one second at 44.1 kHz, of a 1 kHz sine with amplitude 10000; size
		// is capped so the total never exceeds that, and reads return 0 afterwards.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
				size = Math.min(size, 44100 - given.get()); // one second of a 1 kHz tone
				for (int i = 0; i < size; i++)
					audio[offset + i] = (short) (10000 * Math.sin(2 * Math.PI * 1000 * given.getAndIncrement() / 44100));
				return size;
			}
		});
		File file = new File(app.getFilesDir(), "take.mp3");
		Mp3Recorder recorder = new Mp3Recorder(file);
		recorder.start();
		while (given.get() < 44100) Thread.sleep(10);
		recorder.stop();
		// Joins each encoder thread for up to 10 seconds, so the file is complete before it is
		// read.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof Mp3EncodeThread) t.join(10000);

		byte[] mp3 = Files.readAllBytes(file.toPath());
		// The first 11 bits of an MPEG audio frame header are all set: byte 0 is 0xFF and the top
		// three bits of byte 1 are set.
		assertTrue(mp3[0] == (byte) 0xFF && (mp3[1] & 0xE0) == 0xE0);
		// Bytes times 8 over 32 gives milliseconds at 32 kbit/s; 4000 bytes give 1000 ms, and 150
		// ms either way is accepted.
		assertEquals(1000, mp3.length * 8 / 32, 150); // at 32 kbit/s: the whole second
		LameDecoder decoder = new LameDecoder(file.getPath());
		// Sized for 1152 samples per MPEG frame at 4 bytes each; the loop reads the first 1152
		// little-endian 16-bit values.
		ByteBuffer pcm = ByteBuffer.allocate(1152 * 4).order(ByteOrder.LITTLE_ENDIAN);
		int peak = 0;
		// Decodes 20 frames and keeps the largest absolute sample; a peak above 5000 against the
		// source's 10000 shows the tone survived.
		for (int frame = 0; frame < 20; frame++) {
			decoder.decode(pcm, true);
			for (int i = 0; i < 1152; i++) peak = Math.max(peak, Math.abs(pcm.getShort(2 * i)));
		}
		assertTrue("peak " + peak, peak > 5000); // the tone, not silence
	}

	@Test
	public void part2CardRecordsAgainAfterATakeThatCouldNotStart() throws Exception {
		Device d = open("tap Part 2 & 3", "tap People", "tap Describe a teacher who influenced you", "tap 我知道了");
		File folder = new File(Contant.getPath(app), "bnys/audio");
		// A plain file takes the folder's place, so the take cannot be created.
		assertTrue(folder.delete() && folder.createNewFile()); // a file where the take's folder goes: the take cannot start
		ImageView card = (ImageView) d.find("img_record_q");
		d.step("tap img_record_q");
		// The failed start leaves the icon idle; once the file is removed, the next tap must
		// record and the last tap stops it.
		assertFalse(card.getDrawable() instanceof AnimationDrawable);
		assertTrue(folder.delete());
		d.step("tap img_record_q");
		assertTrue(((AnimationDrawable) card.getDrawable()).isRunning());
		d.step("tap img_record_q");
	}

	@Test
	public void part2CardAudioArrivingWhileTheTakeReplaysLeavesTheTakeAndThePlayButton() throws Exception {
		Device d = open("tap Part 2 & 3", "tap People", "tap Describe a teacher who influenced you", "tap 我知道了");
		d.step("tap img_record_q");
		d.step("tap img_record_q");
		File take = recording(d.top().findViewById(R.id.img_audition_q).getTag());
		View play = d.find("img_play_q");
		// Clicked without a step, so the card's download is still in flight when the replay is
		// tapped.
		play.performClick(); // the card's audio is still downloading when the take's replay is tapped
		d.step("tap img_audition_q");
		// Once the download lands, the play button must be enabled again and the newest player
		// must still be the take.
		assertTrue(play.isEnabled());
		assertPlayed(take);
	}

	@Test
	public void answerRowWhoseTakeCouldNotStartGoesBackToIdle() throws Exception {
		Device d = open("tap Part 2 & 3", "tap People", "tap Describe a teacher who influenced you", "tap 我知道了");
		File folder = new File(Contant.getPath(app), "bnys/audio");
		assertTrue(folder.delete() && folder.createNewFile()); // a file where the takes' folder goes: the take cannot start
		d.step("tap img_record_qq");
		assertFalse(((ImageView) d.find("img_record_qq")).getDrawable() instanceof AnimationDrawable);
		assertTrue(folder.delete());
		int made = players.size();
		d.step("tap img_play_qq"); // no idle recorder is left to keep the downloaded answer from playing
		// Exactly one new player, the answer's.
		assertEquals(made + 1, players.size());
	}

	@Test
	public void answerAudioArrivingWhileTheRowsTakeReplaysLeavesTheTake() throws Exception {
		Device d = open("tap Part 2 & 3", "tap People", "tap Describe a teacher who influenced you", "tap 我知道了");
		d.step("tap img_record_qq");
		d.step("tap img_record_qq");
		ListView list = (ListView) d.top().findViewById(R.id.list_part2_third);
		Part2Content2Adapter answers = (Part2Content2Adapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		File take = recording(answers.getItem((Integer) d.find("img_record_qq").getTag()).auditionPath);
		// Clicked without a step, so the answer's download is still pending when the replay is
		// tapped.
		d.find("img_play_qq").performClick(); // the answer's audio is still downloading when the take's replay is tapped
		d.step("tap img_audition_qq");
		assertPlayed(take);
	}

	private Device open(String... steps) throws Exception {
		Device d = new Device().launch();
		// Every path starts by dismissing the welcome dialog before the given steps.
		d.step("tap 我知道了"); // the welcome
		for (String s : steps) d.step(s);
		return d;
	}

	/** The finished take of that name: an MP3 with more than its first frame header. */
	private File recording(Object name) throws Exception {
		File f = new File(Contant.getPath(app) + "/bnys/audio/" + name);
		byte[] b = Files.readAllBytes(f.toPath());
		// Longer than 4 bytes means more than a frame header, and the first two bytes must carry
		// the frame sync.
		assertTrue(b.length > 4 && b[0] == (byte) 0xFF && (b[1] & 0xE0) == 0xE0);
		return f;
	}

	private void assertPlayed(File f) {
		// Compares with the newest player only, so the take must be the last thing played.
		assertEquals(DataSource.toDataSource(f.getPath()), players.get(players.size() - 1).getDataSource());
	}
}
