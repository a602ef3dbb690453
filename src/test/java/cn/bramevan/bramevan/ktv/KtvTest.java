/*
 * Drives the KTV screens under Robolectric from the first tap to the stored result. Each test
 * builds MyKtvActivity with an intent carrying an AudioModel whose accompaniment URL points at
 * StubServer, then waits for the screen to get ready. It clicks through record, finish, save or
 * give-up, and checks the dialogs, the next started activity and what UserManager stored. setUp
 * and tearDown work on the process-wide UserManager: they empty its KTV list before and after each
 * test and restore the user status. The idle() and waitFor() helpers advance the main looper's
 * clock while real worker threads catch up.
 */
package cn.bramevan.bramevan.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.stub.StubServer;
import cn.bramevan.bramevan.ui.activities.account.MyKtvActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.util.Constants;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * KTV: sing along with an accompaniment from the stand-in server, save the take into my KTV
 * list and delete it there; plus giving up a take and a paid song not bought.
 */
@RunWith(RobolectricTestRunner.class)
public class KtvTest {

    /**
     * The user status seen at setUp, written back in tearDown, because the paid-song test signs
     * the process-wide user in.
     */
    private UserStatus statusBefore;

    @Before
    public void setUp() {
        // Started before any activity asks for an accompaniment; song() also reads its base URL
        // from it.
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.REQUIRED_PERMISSIONS);
        // External storage is reported as mounted, and its StatFs shows 100000 blocks with 50000
        // free and 50000 available, so a free-space query sees room to record.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // With the stored takes cleared, the list count of 1 and the empty store checked later
        // depend only on the current test.
        UserManager.getInstance().dellKtvall();
        statusBefore = UserManager.getInstance().getUserInfo().getStatus();
    }

    @After
    public void tearDown() {
        // Let events that worker threads posted to the main thread arrive before the looper is
        // reset: EventBus waits forever on a main-thread delivery that was dropped.
        drainMainLooper();
        UserManager.getInstance().getUserInfo().setStatus(statusBefore);
        UserManager.getInstance().dellKtvall();
    }

    @Test
    public void songSungAndSavedIsInMyKtvUntilDeleted() throws Exception {
        // setup() runs create, start and resume in one call; the intent carries song 1011.
        ActivityController<MyKtvActivity> ktv = Robolectric.buildActivity(MyKtvActivity.class, ktvIntent(song(1011, "小星星"))).setup();
        MyKtvActivity sing = ktv.get();
        // Accompaniment downloaded and split, lyrics shown: the progress ring goes away.
        waitFor(() -> sing.findViewById(R.id.round_progressbar).getVisibility() == View.INVISIBLE);

        sing.findViewById(R.id.btn_singsing).performClick();
        // Once recording has started, the finish button is visible.
        assertEquals(View.VISIBLE, sing.findViewById(R.id.over_textview).getVisibility());
        // A real 600 ms pause, not looper time, so recording has run for a while before it is
        // ended; the saved file is then checked for a non-zero length.
        Thread.sleep(600);
        sing.findViewById(R.id.over_textview).performClick();
        Dialog finish = ShadowDialog.getLatestDialog();
        assertEquals("还没有录制完毕确认结束？", text(finish.findViewById(R.id.contentTv)));
        // In this dialog the negative button ends the take early, after which the save button
        // shows.
        finish.findViewById(R.id.negativeBtn).performClick();
        idle();
        assertEquals(View.VISIBLE, sing.findViewById(R.id.save_textview).getVisibility());

        sing.findViewById(R.id.save_textview).performClick();
        // Saving does not finish the screen within the click, so this polls until the activity is
        // finishing.
        waitFor(sing::isFinishing);
        Intent next = shadowOf(sing).getNextStartedActivity();
        assertEquals(MainlocalActivity.class.getName(), next.getComponent().getClassName());
        // getKtv() holds the store as JSON of a KtvBean; the first entry of its myKt list is the
        // take just saved.
        AudioModel saved = JSON.parseObject(UserManager.getInstance().getKtv(), KtvBean.class).getMyKt().get(0);
        assertEquals(1011, saved.getId());
        assertTrue(new File(saved.getMyLocalUrl()).length() > 0);
        ktv.pause().stop().destroy();

        // The list screen is built from the intent the save started, as the system would start it.
        ActivityController<MainlocalActivity> listController = Robolectric.buildActivity(MainlocalActivity.class, next).setup();
        MainlocalActivity mine = listController.get();
        // Lets the RecyclerView lay out, so a view holder exists for position 0.
        idle();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小星星", text(row.findViewById(R.id.ktv_time_name)));

        row.findViewById(R.id.item_delete).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        assertEquals("确认删除", text(delete.findViewById(R.id.contentTv)));
        // In the delete dialog the negative button confirms; the row and the stored take both go.
        delete.findViewById(R.id.negativeBtn).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        // isSave() gives null once the take is no longer in the store.
        assertEquals(null, UserManager.getInstance().isSave(saved));
        listController.pause().stop().destroy();
    }

    @Test
    public void takeButtonsShowWithTheirWords() throws Exception {
        ActivityController<MyKtvActivity> ktv = Robolectric.buildActivity(MyKtvActivity.class, ktvIntent(song(1011, "小星星"))).setup();
        MyKtvActivity sing = ktv.get();
        waitFor(() -> sing.findViewById(R.id.round_progressbar).getVisibility() == View.INVISIBLE);
        sing.findViewById(R.id.btn_singsing).performClick();
        sing.findViewById(R.id.over_textview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeBtn).performClick();
        idle();
        // isShown() is true only when the view and every ancestor are visible.
        assertTrue(sing.findViewById(R.id.save_textview).isShown());
        assertHasWord(sing.findViewById(R.id.again_textview), "重唱");
        assertHasWord(sing.findViewById(R.id.over_textview), "完成");
        assertHasWord(sing.findViewById(R.id.save_textview), "保存");
        ktv.pause().stop().destroy();
    }

    /** The view has a size and holds a text view with the word. */
    private static void assertHasWord(View view, String word) {
        // A view that was never laid out has zero width or height; the word doubles as the failure
        // message.
        assertTrue(word, view.getWidth() > 0 && view.getHeight() > 0);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT searches the view and its descendants for text containing the word,
        // ignoring case.
        view.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(word, found.isEmpty());
    }

    @Test
    public void givingUpTheTakeLeavesMyKtvEmpty() throws Exception {
        ActivityController<MyKtvActivity> ktv = Robolectric.buildActivity(MyKtvActivity.class, ktvIntent(song(1012, "两只老虎"))).setup();
        MyKtvActivity sing = ktv.get();
        waitFor(() -> sing.findViewById(R.id.round_progressbar).getVisibility() == View.INVISIBLE);
        sing.findViewById(R.id.btn_singsing).performClick();

        // Back while recording asks whether to give the take up rather than leaving at once.
        sing.onBackPressed();
        Dialog giveUp = ShadowDialog.getLatestDialog();
        assertEquals("确定放弃录音吗？", text(giveUp.findViewById(R.id.contentTv)));
        giveUp.findViewById(R.id.negativeBtn).performClick();
        // Confirming finishes the screen straight away, without saving.
        assertTrue(sing.isFinishing());
        ktv.pause().stop().destroy();
        // An empty string means the store holds no take, since setUp cleared it.
        assertEquals("", UserManager.getInstance().getKtv());
    }

    @Test
    public void paidSongNotBoughtOpensTheAlbumToBuy() throws Exception {
        // A charged song (isCharge 1, album 103) goes straight into the store, and a signed-in
        // user with uid 424242 is set; tapping its row must lead to buying album 103.
        AudioModel paid = song(1022, "第二讲 昔孟母");
        paid.setIsCharge(1);
        paid.setAlbumId(103);
        paid.setReplace("no");
        UserManager.getInstance().saveKtv(paid);
        UserManager.getInstance().getUserInfo().setStatus(UserStatus.Login);
        UserManager.getInstance().getUserInfo().setUid(424242);

        // No intent: the list screen reads its rows from the store.
        ActivityController<MainlocalActivity> controller = Robolectric.buildActivity(MainlocalActivity.class).setup();
        MainlocalActivity mine = controller.get();
        idle();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerview);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The next activity starts some time after the tap, so this polls with peek, which leaves
        // the intent for getNextStartedActivity below.
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);

        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(PayAlbumActivity.class.getName(), next.getComponent().getClassName());
        // The album id arrives as the string "103", not as a number.
        assertEquals("103", next.getExtras().getString("albumid"));
        assertEquals("pay", next.getExtras().getString("ispay"));
        controller.pause().stop().destroy();
    }

    private static AudioModel song(long id, String title) {
        AudioModel song = new AudioModel();
        song.setId(id);
        song.setTitle(title);
        song.setAlbumId(102);
        // The accompaniment lives at /media/ktv/{id}.mp3 on StubServer, for example baseUrl +
        // "/media/ktv/1011.mp3"; album 102 is the default that the paid test overrides.
        song.bgUrl = StubServer.start().baseUrl() + "/media/ktv/" + id + ".mp3";
        return song;
    }

    private static Intent ktvIntent(AudioModel song) {
        return new Intent(RuntimeEnvironment.getApplication(), MyKtvActivity.class).putExtra("AudioModel", song);
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** Runs the main looper, letting 50 ms pass on its clock (layout frames, delayed posts). */
    private static void idle() {
        // idleFor moves the main looper's clock forward 50 ms and runs every task that becomes
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    private static void drainMainLooper() {
        // Ten rounds of 50 ms looper time each followed by 30 ms of real sleep; with the final
        // idle that comes to 550 ms on the looper clock.
        for (int i = 0; i < 10; i++) {
            idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and carries on draining.
                Thread.currentThread().interrupt();
            }
        }
        // The last idle delivers what workers posted during the final sleep.
        idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline of 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // The looper runs before each check, so main-thread posts are applied; the condition
            // is checked before the deadline, so a condition that becomes true just at expiry
            // still counts.
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Real sleep so worker threads can make progress between looper runs.
            Thread.sleep(50);
        }
    }
}
