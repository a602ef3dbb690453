package cn.bramevan.bramevan.start;

import java.io.BufferedReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.bramevan.bramevan.host.HostSession;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;

/**
 * The screens on a phone of 360 by 740 dp, walked by touch from the first start as the start command
 * runs them (guide, baby form, its birthday popup, the Story tab, a song's player, an album, the ad,
 * the Parents and Mine tabs, settings, search): each screen on the way is checked for a control or
 * text of 0 px, cut off, out of a finger's reach, or whose text does not show.
 */
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest extends HostSession {

    private static final String WALK = String.join("\n",
            "wait 3000", "check", "item viewPager 3", "check", "tap intoHome", "check",
            "type babyName_edit 小宝", "tap boyTxt", "tap babyBirthday_tv", "check", "tap-text submit",
            "check", "tap submit_but", "wait 3000", "check",
            "item view_main 3", "wait 1500", "check", "back",
            "tap-text 小熊晚安故事", "wait 1500", "check", "back",
            "tap knowledge_ll", "wait 1500", "check", "tap-text 关闭", "check",
            "tap mine_ll", "wait 1500", "check", "tap-text 设置", "check", "back",
            "tap home_ll", "wait 1500", "tap-text 关闭", "tap-text 搜索", "check");

    @BeforeClass
    public static void services() {
        PlayerTestSupport.bindRealServices();
    }

    @AfterClass
    public static void noServices() {
        PlayerTestSupport.unbindRealServices();
    }

    @Override
    @Test
    public void run() throws Exception {
        // a first start: nothing kept from an earlier test in this process
        PlayerTestSupport.fresh();
        PrintStream quiet = new PrintStream(OutputStream.nullOutputStream(), true, "UTF-8");
        session(new BufferedReader(new StringReader(WALK)), quiet, true);
    }
}
