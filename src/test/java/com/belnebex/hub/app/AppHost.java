package com.belnebex.hub.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.belnebex.hub.stubs.SiteRedirect;
import com.belnebex.hub.stubs.SiteServer;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The host's part for tests and the launcher: the stand-in of the site, then MainActivity started
 * as the launcher starts it, with Picasso's provider created first as Android does.
 */
final class AppHost {

    static final File SAMPLE_POSTS = new File("stubs/site/posts");
    static final File UPLOADS = new File("stubs/site/uploads");

    private static SiteServer server;

    private AppHost() {
    }

    /** A posts folder holding post 484 with these fields, or no post at all when null. */
    static File post(String fields) throws Exception {
        File posts = Files.createTempDirectory("posts").toFile();
        if (fields != null) {
            Files.write(new File(posts, "484.json").toPath(), fields.getBytes(StandardCharsets.UTF_8));
        }
        return posts;
    }

    static void serve(File posts) throws Exception {
        stop();
        server = new SiteServer(posts, UPLOADS);
        server.start();
    }

    static String sampleFields() throws Exception {
        return new String(Files.readAllBytes(new File(SAMPLE_POSTS, "484.json").toPath()), StandardCharsets.UTF_8);
    }

    static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Starts the app; without network the device reports no active network. */
    static ActivityController<MainActivity> launch(boolean network) throws Exception {
        SiteRedirect.install();
        ShadowToast.reset();
        Robolectric.setupContentProvider(PicassoProvider.class);
        if (!network) {
            Context context = RuntimeEnvironment.getApplication();
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Starts the app against the stand-in serving the sample post, and lets it load. */
    static MainActivity loadSample() throws Exception {
        serve(SAMPLE_POSTS);
        return load(launch(true).get());
    }

    /** Lets the loading run until the match screen or a toast shows, ten seconds at most. */
    static MainActivity load(MainActivity activity) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end
                && activity.getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            idle();
        }
        return activity;
    }

    static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
