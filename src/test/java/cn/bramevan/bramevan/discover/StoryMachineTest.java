/*
 * Robolectric tests of the discover flow: the Bluetooth status and device list of
 * DiscoverActivity, the built-in audio pages of P4, and the list, record, save and delete steps
 * for L1 stories. setUp starts StubServer, grants permissions and reports mounted external storage
 * with free space. tearDown drains the main looper and tells A2dpHelper that A2DP has
 * disconnected. Story data arrives through worker threads, so tests poll with waitFor, which
 * advances the main looper between real-time sleeps until a condition holds. Each test takes the
 * activities it built through pause, stop and destroy.
 */
package cn.bramevan.bramevan.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.discover.activity.DiscoverActivity;
import cn.bramevan.bramevan.discover.activity.L1Activity;
import cn.bramevan.bramevan.discover.activity.P4Activity;
import cn.bramevan.bramevan.discover.activity.P4MusicPlayerActivity;
import cn.bramevan.bramevan.discover.activity.RecordStoryActivity;
import cn.bramevan.bramevan.discover.enties.InternalAudio;
import cn.bramevan.bramevan.discover.enties.SongInfo;
import cn.bramevan.bramevan.discover.enties.StoryModel;
import cn.bramevan.bramevan.discover.utils.A2dpHelper;
import cn.bramevan.bramevan.discover.utils.P4Constants;
import cn.bramevan.bramevan.stub.StubServer;
import cn.bramevan.bramevan.util.Constants;
import cn.bramevan.bramevan.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The Bluetooth story machine: the discover page, story texts by category from the stand-in
 * server, and a story recorded, saved, listed and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryMachineTest {

    @Before
    public void setUp() {
        // The server is started before any activity is built, because L1 and the record screen
        // load their lists and texts right after setup.
        StubServer.start();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Constants.REQUIRED_PERMISSIONS);
        // The Bluetooth connect and scan permissions are granted by name as plain strings.
        app.grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        // A mounted state is needed so that files under FileUtils.HOME_PATH can be written during
        // the recording tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The numbers are the total, free and available block counts, so any free-space check
        // finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @After
    public void tearDown() {
        // Let events that worker threads posted to the main thread arrive before the looper is
        // reset: EventBus waits forever on a main-thread delivery that was dropped.
        drainMainLooper();
        // This undoes the connected profile that connectedL1StoryMachineIsListedAndOpensItsPage
        // gives the A2dpHelper singleton, which would otherwise outlive the test.
        A2dpHelper.getInstance().onServiceDisconnected(BluetoothProfile.A2DP);
    }

    @Test
    public void bluetoothOnWithNoStoryMachineShowsNoneFound() {
        // No profile is connected here, so the list has no machine to show.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // setup runs create, start, postCreate and resume, and makes the activity visible.
        ActivityController<DiscoverActivity> controller = Robolectric.buildActivity(DiscoverActivity.class).setup();
        DiscoverActivity activity = controller.get();
        idle();

        assertEquals("蓝牙 已开启", text(activity.findViewById(R.id.bluetoothStatusTv)));
        assertEquals(0, ((ListView) activity.findViewById(R.id.mListView)).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_desc2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_desc).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.offline_record).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityController<DiscoverActivity> controller = Robolectric.buildActivity(DiscoverActivity.class).setup();
        DiscoverActivity activity = controller.get();
        idle();

        assertEquals("蓝牙 未开启", text(activity.findViewById(R.id.bluetoothStatusTv)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_desc).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_desc2).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void connectedL1StoryMachineIsListedAndOpensItsPage() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A valid MAC address is enough for getRemoteDevice to return a device; the row title
        // checked below is derived from the name set on the next line.
        BluetoothDevice machine = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(machine).setName("优彼L1-0001");
        // The connected profile is given to the helper before the activity is built, so the
        // activity's first look at the connected devices finds this machine.
        A2dpHelper.getInstance().onServiceConnected(BluetoothProfile.A2DP, new ConnectedProfile(machine));

        ActivityController<DiscoverActivity> controller = Robolectric.buildActivity(DiscoverActivity.class).setup();
        DiscoverActivity activity = controller.get();
        idle();

        ListView list = (ListView) activity.findViewById(R.id.mListView);
        assertEquals(1, list.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.nodata_layout).getVisibility());
        // The row is built with a null convertView, so its title can be read even when the list
        // has not laid out its rows.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("优彼蓝牙故事机（L1）", text(row.findViewById(R.id.titleTv)));
        list.performItemClick(row, 0, 0);
        // getNextStartedActivity returns the intent and also consumes it; no activity is actually
        // launched.
        assertEquals(L1Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void p4BuiltInAudioNeedsTheConnectedMachine() {
        ActivityController<P4Activity> controller = Robolectric.buildActivity(P4Activity.class).setup();
        P4Activity p4 = controller.get();
        ((RadioGroup) p4.findViewById(R.id.p4segmentRg)).check(R.id.p4rightBtn);
        // Idling lets the right-hand segment build its pages before they are searched.
        idle();

        // The built-in audio page: one tab per folder, the first folder's audios listed.
        ListView audios = null;
        // The audio pages have no known id, so the whole view tree is searched for the first list
        // whose items are InternalAudio.
        for (ListView list : listsIn(p4.getWindow().getDecorView())) {
            if (list.getAdapter() != null && list.getAdapter().getCount() > 0
                    && list.getAdapter().getItem(0) instanceof InternalAudio) {
                audios = list;
                break;
            }
        }
        assertEquals("小星星", ((InternalAudio) audios.getAdapter().getItem(0)).audioName);
        audios.performItemClick(null, 0, 0);

        // No P4 is connected through the stand-in device SDK: the player closes at once.
        Intent play = shadowOf(p4).getNextStartedActivity();
        assertEquals(P4MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
        // Building the player from the captured intent passes on its extras.
        ActivityController<P4MusicPlayerActivity> player = Robolectric.buildActivity(P4MusicPlayerActivity.class, play).setup();
        // isFinishing is already true after setup, which shows that the player called finish
        // during creation.
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    /** Rule: made again by the system, the built-in audio pages keep their own folders. */
    @Test
    public void p4BuiltInAudioPagesKeepTheirFoldersWhenMadeAgain() {
        ActivityController<P4Activity> controller = Robolectric.buildActivity(P4Activity.class).setup();
        ((RadioGroup) controller.get().findViewById(R.id.p4segmentRg)).check(R.id.p4rightBtn);
        idle();
        // recreate destroys the activity and builds it again from its saved state, as a
        // configuration change does.
        controller.recreate();
        idle();
        List<String> firstAudios = new ArrayList<String>();
        for (ListView list : listsIn(controller.get().getWindow().getDecorView())) {
            if (list.getAdapter() != null && list.getAdapter().getCount() > 0
                    && list.getAdapter().getItem(0) instanceof InternalAudio) {
                firstAudios.add(((InternalAudio) list.getAdapter().getItem(0)).audioName);
            }
        }
        // the first two folders' pages are made: 儿歌 and 故事
        assertTrue(firstAudios.contains(P4Constants.INTERNAL_AUDIOS.get(1).audios.get(0).audioName));
        controller.pause().stop().destroy();
    }

    @Test
    public void storyTextsByCategoryRecordedSavedListedAndDeleted() throws Exception {
        ActivityController<L1Activity> l1Controller = Robolectric.buildActivity(L1Activity.class).setup();
        L1Activity l1 = l1Controller.get();
        ListView stories = (ListView) l1.findViewById(R.id.mListView);
        // Three titles means that the first category has loaded.
        waitFor(() -> storyTitles(stories).size() == 3);
        assertTrue(storyTitles(stories).contains("会唱歌的小树"));

        // The category switch: the second story category, "经典故事".
        l1.findViewById(R.id.spinnerRight).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView categories = (ListView) popup.getContentView().findViewById(R.id.spinnerListLeft);
        // The row view is clicked directly instead of through the list, so this step relies on the
        // adapter giving each row its own click listener.
        categories.getAdapter().getView(1, null, categories).performClick();
        waitFor(() -> storyTitles(stories).contains("龟兔赛跑"));
        // The old category's titles are gone, so the list was replaced rather than extended.
        assertFalse(storyTitles(stories).contains("会唱歌的小树"));

        // Read the first story of the category aloud and record it.
        int index = storyTitles(stories).indexOf("龟兔赛跑");
        stories.performItemClick(null, index, 0);
        // Records open for a result, so the intent is taken from the started-for-result queue.
        Intent recordIntent = shadowOf(l1).getNextStartedActivityForResult().intent;
        ActivityController<RecordStoryActivity> recordController = Robolectric.buildActivity(RecordStoryActivity.class, recordIntent).setup();
        RecordStoryActivity record = recordController.get();
        waitFor(() -> text(record.findViewById(R.id.mTextView)).contains("兔子跑得快"));

        record.findViewById(R.id.recordBtn).performClick();
        // This is a real sleep: the recorder writes audio on its own thread, and moving the looper
        // clock forward gives it no time.
        Thread.sleep(800);
        record.findViewById(R.id.recordBtn).performClick();
        record.findViewById(R.id.recordStopBtn).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        EditText name = (EditText) save.findViewById(R.id.etFileName);
        assertEquals("龟兔赛跑", name.getText().toString());
        name.setText("我讲的龟兔赛跑");
        // On this save dialog the negative button saves; the positive button leads to the delete
        // confirmation used in the later tests.
        save.findViewById(R.id.negativeBtn).performClick();
        assertTrue(record.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(record).getResultCode());
        // The file name is the edited name plus ".mp3", placed under the record folder of
        // HOME_PATH.
        File saved = new File(FileUtils.HOME_PATH + "record/我讲的龟兔赛跑.mp3");
        assertTrue(saved.length() > 0);

        // Back on L1, the result shows "my recordings", which lists the new recording.
        shadowOf(l1).receiveResult(recordIntent, Activity.RESULT_FIRST_USER, null);
        l1Controller.pause().resume();
        ListView recordings = recordingsOf(l1);
        // The count must exceed 1 because exactly one entry is left after the deletion below.
        waitFor(() -> recordings.getAdapter().getCount() > 1);
        // The new recording is expected to be listed first.
        SongInfo first = (SongInfo) recordings.getItemAtPosition(0);
        assertEquals("我讲的龟兔赛跑.mp3", first.file.getName());

        // Long press, then delete.
        recordings.getOnItemLongClickListener().onItemLongClick(recordings, null, 0, 0);
        Dialog delete = ShadowDialog.getLatestDialog();
        assertEquals("是否删除录音文件?", text(delete.findViewById(R.id.contentTv)));
        // On this confirmation dialog the negative button confirms the deletion; the count is
        // checked at once with no wait.
        delete.findViewById(R.id.negativeBtn).performClick();
        assertFalse(saved.exists());
        assertEquals(1, recordings.getAdapter().getCount());
        recordController.pause().stop().destroy();
        l1Controller.pause().stop().destroy();
    }

    @Test
    public void givingUpARecordingDeletesIt() throws Exception {
        ActivityController<RecordStoryActivity> controller = openRecord(1, "会唱歌的小树");
        RecordStoryActivity record = controller.get();

        record.findViewById(R.id.recordBtn).performClick();
        Thread.sleep(500);
        // The time label leaving its initial value shows that recording has really begun.
        waitFor(() -> !"00:00".equals(text(record.findViewById(R.id.timeTv))));
        // Back while recording pauses and stops, then asks for a name; the user throws it away.
        record.onBackPressed();
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.positiveBtn).performClick();
        // The delete confirmation is posted with a delay, so the looper clock is moved 400 ms
        // forward before the dialog is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否删除录音文件?", text(confirm.findViewById(R.id.contentTv)));
        confirm.findViewById(R.id.negativeBtn).performClick();

        assertTrue(record.isFinishing());
        // Unedited, the file takes the story title as its name.
        assertFalse(new File(FileUtils.HOME_PATH + "record/会唱歌的小树.mp3").exists());
        controller.pause().stop().destroy();
    }

    @Test
    public void backAfterKeepingAStoppedRecordingLeavesTheScreen() throws Exception {
        ActivityController<RecordStoryActivity> controller = openRecord(1, "会唱歌的小树");
        RecordStoryActivity record = controller.get();

        record.findViewById(R.id.recordBtn).performClick();
        Thread.sleep(300);
        waitFor(() -> !"00:00".equals(text(record.findViewById(R.id.timeTv))));
        record.findViewById(R.id.recordBtn).performClick();
        record.findViewById(R.id.recordStopBtn).performClick();
        // Delete, then change one's mind: the stopped recording stays and the screen is shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否删除录音文件?", text(confirm.findViewById(R.id.contentTv)));
        // The positive button here cancels the deletion, so the stopped recording is kept.
        confirm.findViewById(R.id.positiveBtn).performClick();

        // With the kept recording already stopped, back finishes the screen without another
        // dialog.
        record.onBackPressed();
        assertTrue(record.isFinishing());
        File kept = new File(FileUtils.HOME_PATH + "record/会唱歌的小树.mp3");
        assertTrue(kept.exists());
        controller.pause().stop().destroy();
        // The file is removed because givingUpARecordingDeletesIt expects that no file of this
        // name exists.
        kept.delete();
    }

    @Test
    public void storyTextThatTheServerLacksShowsTheFailureView() throws Exception {
        // The server has no text for id 999.
        ActivityController<RecordStoryActivity> controller = openRecord(999, "没有读本的故事");
        RecordStoryActivity record = controller.get();
        View failure = record.findViewById(R.id.nodata_layout);

        // The loop waits for either outcome, so the two assertions below decide which one happened
        // instead of a timeout.
        waitFor(() -> failure.getVisibility() == View.VISIBLE
                || !text(record.findViewById(R.id.mTextView)).isEmpty());
        assertEquals(View.VISIBLE, failure.getVisibility());
        assertEquals("", text(record.findViewById(R.id.mTextView)));
        controller.pause().stop().destroy();
    }

    /** The record screen opened on a story whose text the stand-in server keeps at /media/story/{id}.txt. */
    private static ActivityController<RecordStoryActivity> openRecord(long id, String title) throws Exception {
        StoryModel story = new StoryModel();
        story.setId(id);
        story.setTitle(title);
        // The server's text URL is kept in the story's file name, and the story goes into the
        // intent under its class name as the key.
        story.setFileName(StubServer.start().baseUrl() + "/media/story/" + id + ".txt");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordStoryActivity.class)
                .putExtra(StoryModel.class.getName(), story);
        return Robolectric.buildActivity(RecordStoryActivity.class, intent).setup();
    }

    /** A Bluetooth profile proxy with one device connected. */
    private static final class ConnectedProfile implements BluetoothProfile {
        private final BluetoothDevice device;

        ConnectedProfile(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public List<BluetoothDevice> getConnectedDevices() {
            // The profile always reports this single device as connected.
            return Collections.singletonList(device);
        }

        @Override
        public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
            // The requested states are ignored: the one device is returned for any filter.
            return getConnectedDevices();
        }

        @Override
        public int getConnectionState(BluetoothDevice d) {
            return device.equals(d) ? STATE_CONNECTED : STATE_DISCONNECTED;
        }

        // Hidden in the SDK, abstract in android-all.
        public BluetoothAdapter getAdapter() {
            // getAdapter must be declared here because the Android runtime in use marks it
            // abstract.
            return BluetoothAdapter.getDefaultAdapter();
        }

        public void onServiceConnected(android.os.IBinder service) {
        }

        public void onServiceDisconnected() {
        }
    }

    private static List<String> storyTitles(ListView list) {
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter gives an empty list, so waitFor keeps polling until the adapter has been
        // set.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Only StoryModel items count; any other item type is skipped.
            if (item instanceof StoryModel) {
                titles.add(((StoryModel) item).getTitle());
            }
        }
        return titles;
    }

    /** The recordings list of L1's pager (the only list there with a long-press action). */
    private static ListView recordingsOf(L1Activity l1) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) l1.findViewById(R.id.mViewPager);
        // After the record result, L1 is expected to show its second page.
        assertEquals(1, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page without mListView returns null and is passed over.
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.mListView);
            if (list != null && list.getOnItemLongClickListener() != null) {
                return list;
            }
        }
        throw new AssertionError("no recordings list");
    }

    private static List<ListView> listsIn(View view) {
        List<ListView> lists = new ArrayList<ListView>();
        // The search is depth-first, so lists come in view-tree order.
        if (view instanceof ListView) {
            lists.add((ListView) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                lists.addAll(listsIn(group.getChildAt(i)));
            }
        }
        return lists;
    }

    private static String text(View view) {
        // The view must be a TextView, or the cast throws ClassCastException.
        return ((TextView) view).getText().toString();
    }

    /** Runs the main looper, letting 50 ms pass on its clock (layout frames, delayed posts). */
    private static void idle() {
        // idleFor runs every task that falls due while the looper clock moves 50 ms forward.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    private static void drainMainLooper() {
        // Ten rounds of looper idling and 30 ms real sleeps give worker threads about 300 ms of
        // real time to post their results.
        for (int i = 0; i < 10; i++) {
            idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A last idle delivers anything posted during the final sleep.
        idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 s of real time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper idles before each check, so a condition already met by posted tasks
            // passes without any sleep.
            idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that turns true exactly
            // at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }
}
