/*
 * Opens the audio news item "秀水之声第一期" from the news list into MusicMediaPlayActivity and checks
 * playback against a ShadowMediaPlayer given a 180000 ms track. The first test plays, then pauses
 * and checks that the icon's centre pixel changed. It then seeks to 60000 ms through the seek
 * bar's stop-tracking callback, resumes, and expects a toast when next is tapped on the last
 * track. The second test idles past the track's end, expects the player field to be cleared, and
 * checks that play starts a new player.
 */
package com.valmelia.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valmelia.StandIn;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.MusicMediaPlayActivity;
import com.valmelia.xiushui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;


/** An audio item of the news list opens the music screen: it plays, pauses, seeks; next on the last track is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicPlayTest {

    private final server.StandInServer server = StandIn.server();

    @Test
    public void audioItemPlaysPausesSeeksAndRefusesNextOnTheLastTrack() throws Exception {
        StandIn.freshUserPrefs();
        String url = server.url() + "/news/voice1.mp3";
        // ShadowMediaPlayer plays only data sources registered beforehand. This registers the URL
        // with a 180000 ms duration and a preparation delay of 0, before the activity can open it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 0));
        MainActivity main = StandIn.startMain(StandIn.modules());
        ((android.view.ViewGroup) main.findViewById(R.id.layout_allviews_control)).getChildAt(1).findViewById(R.id.layout_item_main_channel).performClick();
        StandIn.waitFor(() -> NewsListTest.find(main.getWindow().getDecorView(), "秀水之声第一期") != null);
        NewsListTest.find(main.getWindow().getDecorView(), "秀水之声第一期").performItemClick(null, 6, 0);
        // Takes the intent main started for MusicMediaPlayActivity, so the activity can be built
        // from it by hand.
        Intent open = StandIn.started(main, MusicMediaPlayActivity.class);
        MusicMediaPlayActivity music = Robolectric.buildActivity(MusicMediaPlayActivity.class, open).setup().get();
        // Lets the posted prepare and start run, so isPlaying is already true when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(music.player.isPlaying());
        assertEquals("秀水之声第一期", ((TextView) music.findViewById(R.id.tv_device_name)).getText().toString());
        StandIn.waitFor(() -> !server.requests("/Interface/Recodrd/Save_vivit.do").isEmpty());
        // The first Save_vivit.do request must carry the item's uniqeID "n9".
        assertEquals("n9", server.requests("/Interface/Recodrd/Save_vivit.do").get(0).param("uniqeID"));
        StandIn.show(music, "music-playing");
        // Records the icon's centre colour while playing. It is compared after the pause to show
        // that the drawn image changed, not only the player state.
        int playing = centre(music.findViewById(R.id.ivPlayOrPause));
        StandIn.tap(music.findViewById(R.id.ivPlayOrPause));
        assertFalse(music.player.isPlaying());
        assertNotEquals("play and pause look alike", playing, centre(music.findViewById(R.id.ivPlayOrPause)));
        SeekBar bar = music.findViewById(R.id.musicSeekBar);
        // The seek bar's max must equal the 180000 ms duration registered for the URL.
        assertEquals(180000, bar.getMax());
        bar.setProgress(60000);
        // Setting progress from code does not end a touch, so onStopTrackingTouch is called
        // directly. The player is then expected to sit at 60000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, music.player.getCurrentPosition());
        music.findViewById(R.id.ivPlayOrPause).performClick();
        assertTrue(music.player.isPlaying());
        StandIn.tap(music.findViewById(R.id.ivNext));
        // With only one track, tapping next must be refused with this toast instead of changing
        // track.
        assertEquals("已经是最后一首了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLastTrackPlayedToItsEndStartsAgainOnPlay() throws Exception {
        StandIn.freshUserPrefs();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/news/voice1.mp3"), new ShadowMediaPlayer.MediaInfo(180000, 0));
        MainActivity main = StandIn.startMain(StandIn.modules());
        ((android.view.ViewGroup) main.findViewById(R.id.layout_allviews_control)).getChildAt(1).findViewById(R.id.layout_item_main_channel).performClick();
        StandIn.waitFor(() -> NewsListTest.find(main.getWindow().getDecorView(), "秀水之声第一期") != null);
        NewsListTest.find(main.getWindow().getDecorView(), "秀水之声第一期").performItemClick(null, 6, 0);
        MusicMediaPlayActivity music = Robolectric.buildActivity(MusicMediaPlayActivity.class, StandIn.started(main, MusicMediaPlayActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(music.player.isPlaying());
        // Advances looper time by four minutes, past the three-minute track, so completion fires.
        // The activity is expected to release the player and null the field.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(4));
        assertNull(music.player);
        // With player null, play must build a fresh player and start it again.
        music.findViewById(R.id.ivPlayOrPause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(music.player.isPlaying());
    }

    /** The colour the view draws at its centre. */
    private static int centre(android.view.View view) {
        // Draws the view into an ARGB_8888 bitmap of its own size and reads the middle pixel; for
        // a 100×60 view that is (50, 30). The view must be laid out with a non-zero size, or
        // createBitmap throws. NATIVE graphics mode makes the drawing produce real pixels.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(b));
        return b.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
