/*
 * Drives StoryActivity end to end under Robolectric: a JDK HttpServer answers each request with
 * whatever status and body the static fields hold, and the test runs the main looper until loading
 * ends before checking title, tabs, shown media, error handling, queued downloads and ad counts.
 * Each test calls open first, which sets the reply before the activity sends its request.
 */
package com.telneren.insta.storysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/**
 * Starts StoryActivity as Android does, with a "story" extra, against a local server standing in for the API.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryActivityTest {
    /**
     * Story with id 7 for user anna (pk 7); items() keys its reel under "7" so the reply matches.
     */
    private static final String STORY = "{\"id\":7,\"user\":{\"pk\":7,\"username\":\"anna\"}}";
    /**
     * posted keeps the last POST body; reply and status are what the next request gets.
     */
    private static String base, posted, reply;
    private static int status;

    @BeforeClass
    public static void startServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestMethod().equals("POST")) {
                posted = new String(exchange.getRequestBody().readAllBytes());
            }
            // A status of 0 or less sends no response and only closes the exchange, which the
            // activity treats as no connection.
            if (status > 0) {
                byte[] body = reply.getBytes();
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Must be set before InstantApi is first loaded, since BASE_URL reads the property only
        // once; @BeforeClass runs ahead of every activity start.
        System.setProperty("instagram.api", base + "api/v1/");
    }

    /**
     * An image item at a.jpg, then a video at b.mp4 that also has a b.jpg candidate, so tests can
     * tell which url each path picks.
     */
    private static String items() {
        return "{\"status\":\"ok\",\"reels\":{\"7\":{\"items\":["
                + "{\"image_versions2\":{\"candidates\":[{\"url\":\"" + base + "a.jpg\"}]}},"
                + "{\"video_versions\":[{\"url\":\"" + base + "b.mp4\"}],"
                + "\"image_versions2\":{\"candidates\":[{\"url\":\"" + base + "b.jpg\"}]}}]}}}";
    }

    /**
     * Each round sleeps 10 ms so Volley's background threads can finish, then runs what they
     * posted to the main looper; after 1000 rounds, about 10 seconds, it stops silently and leaves
     * the later assertions to fail.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The reply is set before building because setup() already sends the request; returns once the
     * progress bar is gone, whether loading worked or failed.
     */
    private static StoryActivity open(int replyStatus, String replyBody) throws InterruptedException {
        status = replyStatus;
        reply = replyBody;
        StoryActivity activity = Robolectric.buildActivity(StoryActivity.class, new Intent().putExtra("story", STORY))
                .setup().get();
        idleUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void opensStoryAndShowsFirstItem() throws Exception {
        StoryActivity activity = open(200, items());

        // The POST names the story's 7, as a string, inside user_ids.
        assertEquals("{\"user_ids\":[\"7\"]}", posted);
        assertEquals("anna", activity.getSupportActionBar().getTitle());
        assertEquals("anna", activity.expiresTV.getText().toString());
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
        // The first item has no video_versions, so the image view shows and media_url is its first
        // candidate.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.videoView).getVisibility());
        assertEquals(base + "a.jpg", activity.media_url);
    }

    @Test
    public void noItemsShowsDialogAndOkCloses() throws Exception {
        StoryActivity activity = open(200, "{\"status\":\"ok\",\"reels\":{}}");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unavailable", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static CharSequence snackbar(StoryActivity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText();
    }

    @Test
    public void loadErrorsShowTheirMessage() throws Exception {
        // -1 makes the server close without replying: no-internet message, and the activity
        // finishes.
        StoryActivity noConnection = open(-1, null);
        assertEquals("No internet connection", snackbar(noConnection));
        assertTrue(noConnection.isFinishing());

        // Another failing status gets the generic message and the screen stays open.
        StoryActivity otherError = open(500, "{\"message\":\"rate_limited\"}");
        assertEquals("An error occurred", snackbar(otherError));
        assertFalse(otherError.isFinishing());

        // A 400 with login_required shows no snackbar and keeps the screen open.
        StoryActivity loginRequired = open(400, "{\"message\":\"login_required\"}");
        assertNull(snackbar(loginRequired));
        assertFalse(loginRequired.isFinishing());
    }

    @Test
    public void browsesItemsWithButtonsAndTabs() throws Exception {
        StoryActivity activity = open(200, items());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        View next = activity.findViewById(R.id.nextButton), previous = activity.findViewById(R.id.previousButton);

        // Two clicks from item 0 stop at item 1, the last of two; the extra click doesn't move
        // past the end.
        next.performClick();
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(base + "b.mp4", activity.media_url);
        assertEquals(1, tabs.getSelectedTabPosition());
        VideoView video = activity.findViewById(R.id.videoView);
        // START is the state VideoView.start() leaves, so the video item began playing.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        previous.performClick();
        previous.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(base + "a.jpg", activity.media_url);
        assertEquals(0, tabs.getSelectedTabPosition());

        // Selecting a tab moves to its item as the buttons do.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(base + "b.mp4", activity.media_url);
    }

    /**
     * Looks up a queued request by id; within one test the ids go 0, 1, ... in enqueue order.
     */
    private static DownloadManager.Request queued(StoryActivity activity, int id) {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
    }

    @Test
    public void downloadsShownItemFromMenuAndButton() throws Exception {
        StoryActivity activity = open(200, items());

        shadowOf(activity).clickMenuItem(R.id.menu_download);
        DownloadManager.Request request = queued(activity, 0);
        assertEquals(base + "a.jpg", shadowOf(request).getUri().toString());
        String path = shadowOf(request).getDestination().getPath();
        // Saved under Constants.storageDir, named after the user with the image extension, e.g.
        // <storageDir>/anna_<millis>_0.jpg.
        assertTrue(path, path.startsWith(Constants.storageDir + "/anna_") && path.endsWith(".jpg"));
        assertNotNull(ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.downloadFAB).performClick();
        assertEquals(base + "a.jpg", shadowOf(queued(activity, 1)).getUri().toString());
    }

    @Test
    public void downloadsAllItemsEachByItsKind() throws Exception {
        StoryActivity activity = open(200, items());

        shadowOf(activity).clickMenuItem(R.id.menu_download_all);
        // Download all queues each item in order, using the video url for the video item and
        // naming files .jpg or .mp4 by kind.
        assertEquals(base + "a.jpg", shadowOf(queued(activity, 0)).getUri().toString());
        assertTrue(shadowOf(queued(activity, 0)).getDestination().getPath().endsWith(".jpg"));
        assertEquals(base + "b.mp4", shadowOf(queued(activity, 1)).getUri().toString());
        assertTrue(shadowOf(queued(activity, 1)).getDestination().getPath().endsWith(".mp4"));
    }

    private static long interstitialsShown() {
        // Counts the lines the app logs under tag FBad each time an interstitial is displayed.
        return ShadowLog.getLogsForTag("FBad").stream().filter(log -> log.msg.equals("Interstitial ad displayed.")).count();
    }

    @Test
    public void showsBannerAndInterstitialAfterEverySecondDownload() throws Exception {
        StoryActivity activity = open(200, items());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());

        // The counts after downloads 1, 2 and 4 are 0, 1 and 2: an interstitial on every second
        // download.
        activity.startDownload(activity.media_url);
        assertEquals(0, interstitialsShown());
        activity.startDownload(activity.media_url);
        assertEquals(1, interstitialsShown());
        activity.startDownload(activity.media_url);
        activity.startDownload(activity.media_url);
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void backAndUpLeaveTheScreen() throws Exception {
        StoryActivity up = open(200, items());
        assertTrue(up.onSupportNavigateUp());
        assertTrue(up.isFinishing());
        assertEquals(1, interstitialsShown());

        // The log count carries over from the first activity in this test, so Back's interstitial
        // brings it to 2.
        StoryActivity back = open(200, items());
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void admobInterstitialCallsBackWhenClosed() throws Exception {
        int[] closed = {0};
        LoadIntrestialAd.Builder.build(R.string.app_name, Robolectric.buildActivity(StoryActivity.class).get())
                .showAds(new LoadIntrestialAd() {
                    @Override
                    public void onAdClose() {
                        closed[0]++;
                    }
                });
        // onAdClose isn't called inside showAds; it only arrives once the main looper runs, hence
        // 0 before idle and 1 after.
        assertEquals(0, closed[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closed[0]);
    }
}
