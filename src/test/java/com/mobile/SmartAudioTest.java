/*
 * Robolectric tests for picking, recording, renaming and deleting linkage audio clips, which live
 * as .amr files in the record directory. Setup grants the recording permission, gives every media
 * file a 1000 ms duration and empties the directory, so each test sees only the files it creates.
 * Helpers read private fields by reflection, so renaming audioFileName, mediaRecorder, mediaPlayer
 * or period in the screens breaks these tests.
 */
package com.mobile;

import static com.mobile.Screens.idle;
import static com.mobile.Screens.toast;
import static com.mobile.Screens.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mobile.controller.MfrmSmartAudioManageController;
import com.mobile.controller.MfrmSmartAudioRecordController;
import com.mobile.gxgd.R;
import com.mobile.po.RecordingAudio;
import com.mobile.show.MfrmSmartAudioRecord;
import com.mobile.util.Values;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/** Smart linkage audio: the management screen, the recording screen and the save dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartAudioTest {

	@Before
	public void setUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// Duration 1000 ms with no preparation delay, so a played clip completes after one second
		// of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		File dir = new File(Values.RECORDFILE_PATH);
		dir.mkdirs();
		for (File file : dir.listFiles()) {
			file.delete();
		}
	}

	private static Activity manage(String selected, String... names) throws Exception {
		for (String name : names) {
			// Empty files stand for recordings; names come without the extension, which is added
			// here.
			new File(Values.RECORDFILE_PATH + name + ".amr").createNewFile();
		}
		// The extra names the preselected clip with its extension, as in c.amr, or is null for
		// none.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MfrmSmartAudioManageController.class).putExtra("audio_name", selected);
		Activity manage = Robolectric.buildActivity(MfrmSmartAudioManageController.class, intent).setup().get();
		idle();
		return manage;
	}

	/** The recording screen after a tap on record; the shadow recorder writes nothing, so the clip is made here. */
	private static Activity startRecording(Intent intent) throws Exception {
		Activity record = Robolectric.buildActivity(MfrmSmartAudioRecordController.class, intent).setup().get();
		record.findViewById(R.id.startplayImg).performClick();
		idle();
		new File(clip(record)).createNewFile();
		return record;
	}

	private static String clip(Activity record) {
		return ReflectionHelpers.getField(record, "audioFileName");
	}

	private static Dialog stopRecording(Activity record) {
		record.findViewById(R.id.startplayImg).performClick();
		idle();
		// The second tap on the same button stops recording and brings up the save dialog.
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String marked(Activity manage) {
		ListView list = manage.findViewById(R.id.audioRecordListView);
		// Lets 100 ms of looper time pass so posted list updates apply; gives the name in the
		// first checked row, or null.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((RadioButton) list.getChildAt(i).findViewById(R.id.selectedRadioBtn)).isChecked()) {
				return ((TextView) list.getChildAt(i).findViewById(R.id.audioNameTextView)).getText().toString();
			}
		}
		return null;
	}

	private static void menu(Activity manage, int row, int item) {
		ListView list = manage.findViewById(R.id.audioRecordListView);
		assertTrue(list.getChildAt(row).performLongClick());
		// In these tests item 0 deletes the row's clip and item 1 opens the rename dialog.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		idle();
	}

	private static String confirmed(Activity manage) {
		manage.findViewById(R.id.confirmTextView).performClick();
		assertTrue(manage.isFinishing());
		// The picked clip comes back as the file name with its extension.
		return ((RecordingAudio) shadowOf(manage).getResultIntent().getSerializableExtra("recordingAudio")).getAudio_name();
	}

	@Test
	public void addRecordingListenSaveAndConfirm() throws Exception {
		Activity manage = manage(null, "bell");
		// With no preselection, the only clip is marked.
		assertEquals("bell", marked(manage));
		Screens.shot(manage, "audio_manage");
		manage.findViewById(R.id.addAudioRecordImgBtn).performClick();
		Intent add = shadowOf(manage).getNextStartedActivityForResult().intent;
		Activity record = startRecording(add);
		Screens.shot(record, "audio_recording");
		String clip = clip(record);
		Dialog dialog = stopRecording(record);
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.auditionBtn).performClick();
		idle();
		// The listen button reads Stop while playing and goes back to Listen once 2 s pass, past
		// the 1 s duration.
		assertEquals("Stop", text(dialog, R.id.auditionBtn));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals("Listen", text(dialog, R.id.auditionBtn));

		((EditText) dialog.findViewById(R.id.renameContext)).setText("door");
		dialog.findViewById(R.id.audioRecordSaveBtn).performClick();
		assertTrue(record.isFinishing());
		// Saving renames the temporary clip to the typed name, so the old path is gone.
		assertFalse(new File(clip).exists());
		assertTrue(new File(Values.RECORDFILE_PATH + "door.amr").exists());

		// Hands the record screen's result back to the manage screen, which then marks the new
		// clip.
		shadowOf(manage).receiveResult(add, Activity.RESULT_OK, shadowOf(record).getResultIntent());
		assertEquals("door", marked(manage));
		Screens.shot(manage, "audio_manage_saved");
		assertEquals("door.amr", confirmed(manage));
	}

	@Test
	public void timerStopsRecordingAndCancelDiscardsIt() throws Exception {
		Activity record = Robolectric.buildActivity(MfrmSmartAudioRecordController.class).setup().get();
		MfrmSmartAudioRecord view = record.findViewById(R.id.mfrmSmartAudioRecord);
		// Shrinks the recording period so the timer ends recording within the wait.
		ReflectionHelpers.setField(view, "period", 10);
		record.findViewById(R.id.startplayImg).performClick();
		assertTrue(until(view::isShowDialog));
		// Stopping releases the recorder field.
		assertNull(ReflectionHelpers.getField(record, "mediaRecorder"));

		// The clip is created only now, since the shadow recorder writes nothing; cancel must
		// delete it and keep the screen open.
		new File(clip(record)).createNewFile();
		ShadowDialog.getLatestDialog().findViewById(R.id.renameCancelBtn).performClick();
		assertFalse(view.isShowDialog());
		assertFalse(new File(clip(record)).exists());
		assertFalse(record.isFinishing());
	}

	@Test
	public void backWhileRecordingAsksFirst() throws Exception {
		Activity record = startRecording(null);
		record.findViewById(R.id.backImgBtn).performClick();
		// Back during recording asks first; only the positive button finishes and deletes the
		// clip.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(record.isFinishing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(record.isFinishing());
		assertFalse(new File(clip(record)).exists());
	}

	@Test
	public void saveRefusesEmptyAndExistingNamesAndKeepsNamesFileSafe() throws Exception {
		new File(Values.RECORDFILE_PATH + "bell.amr").createNewFile();
		Activity record = startRecording(null);
		Dialog dialog = stopRecording(record);
		EditText name = dialog.findViewById(R.id.renameContext);
		// Whitespace only counts as empty.
		name.setText("  ");
		dialog.findViewById(R.id.audioRecordSaveBtn).performClick();
		assertEquals(record.getString(R.string.input_is_null), toast());
		name.setText("bell");
		dialog.findViewById(R.id.audioRecordSaveBtn).performClick();
		assertEquals(record.getString(R.string.filenamehadexist), toast());
		// A taken name leaves the dialog open and editable.
		assertTrue(dialog.isShowing());
		assertTrue(name.isEnabled());
		assertFalse(record.isFinishing());
		// The name field drops characters that cannot go in a file name, as the result abc shows.
		name.setText("a/b:c*?");
		assertEquals("abc", name.getText().toString());
	}

	@Test
	public void longPressOnTheSelectedRowMovesTheSelectionToTheFirstAndRenames() throws Exception {
		// Clip c is preselected; a click on the second row moves the mark to b.
		Activity manage = manage("c.amr", "a", "b", "c");
		assertEquals("c", marked(manage));
		ListView list = manage.findViewById(R.id.audioRecordListView);
		shadowOf(list).performItemClick(1);
		assertEquals("b", marked(manage));

		list.getChildAt(1).findViewById(R.id.auditionBtn).performClick();
		ShadowMediaPlayer player = shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(manage, "mediaPlayer"));
		// Listening on a row plays that row's file.
		assertEquals(DataSource.toDataSource(Values.RECORDFILE_PATH + "b.amr"), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

		menu(manage, 1, 1);
		Dialog rename = ShadowDialog.getLatestDialog();
		assertEquals("b", text(rename, R.id.renameContext));
		((EditText) rename.findViewById(R.id.renameContext)).setText("z");
		rename.findViewById(R.id.audioRecordSaveBtn).performClick();
		// Renaming the selected b to z moves the file, and the mark falls back to the first row,
		// a.
		assertEquals(Arrays.asList("a.amr", "c.amr", "z.amr"), Arrays.asList(new File(Values.RECORDFILE_PATH).list()).stream().sorted().toList());
		assertEquals("a", marked(manage));
		assertEquals("a.amr", confirmed(manage));
	}

	@Test
	public void selectionFollowsItsRecordingWhenAnotherIsDeleted() throws Exception {
		Activity manage = manage(null, "a", "b", "c");
		shadowOf((ListView) manage.findViewById(R.id.audioRecordListView)).performItemClick(2);
		// Deleting a, before the marked c, shifts c's row, yet the mark stays on c.
		menu(manage, 0, 0);
		assertFalse(new File(Values.RECORDFILE_PATH + "a.amr").exists());
		assertEquals("c", marked(manage));
		assertEquals("c.amr", confirmed(manage));
	}
}
