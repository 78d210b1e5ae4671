/*
 * Robolectric tests of MainActivity's start. Each test launches the app through AppHost, either
 * against the local SiteServer or with no network or no server, then checks the loading dialog,
 * the toasts, the drawer's visibility and the fragment in the container. Posts are written per
 * case as JSON field files, so each case changes one field or one answer of the sample post.
 * Stopping the server after each test lets the next serve bind the same address again.
 */
package com.belnebex.hub.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void startWithoutNetworkToastsAndKeepsDrawerHidden() throws Exception {
        // With no active network, no server needs to be served; the app must toast, keep the
        // drawer gone and keep its first title.
        MainActivity activity = AppHost.launch(false).get();

        assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.drawer).getVisibility());
        assertEquals("Today's match", activity.getTitle().toString());
    }

    @Test
    public void startShowsLoadingDialogUntilPostAndImagesAreIn() throws Exception {
        MainActivity activity = AppHost.loadSample();

        // The first dialog shown is the loading one, and it must be dismissed by the time load
        // returns.
        Dialog dialog = ShadowDialog.getShownDialogs().get(0);
        assertEquals("Loading data..", shadowOf((ProgressDialog) dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
    }

    @Test
    public void everyMixOfTeamImagesEndsOnMatchScreen() throws Exception {
        // Each mix gives the values for team_image_1 and team_image_2, and null keeps the sample's
        // address. The three cases are: image 1 set to "false"; image 2 set to ""; both set to
        // "false".
        String[][] mixes = {{"false", null}, {null, ""}, {"false", "false"}};
        for (String[] mix : mixes) {
            JSONObject fields = new JSONObject(AppHost.sampleFields());
            for (int i = 0; i < 2; i++) {
                if (mix[i] != null) {
                    fields.put("team_image_" + (i + 1), mix[i]);
                }
            }
            AppHost.serve(AppHost.post(fields.toString()));
            MainActivity activity = AppHost.load(AppHost.launch(true).get());

            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
            // Even when an image value is not an address, each team ImageView must end up holding
            // a drawable.
            assertNotNull(((ImageView) activity.findViewById(R.id.TeamImage1Main)).getDrawable());
            assertNotNull(((ImageView) activity.findViewById(R.id.TeamImage2Main)).getDrawable());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void brokenMissingOrAbsentAnswerClosesDialogWithToast() throws Exception {
        JSONObject withoutNumber = new JSONObject(AppHost.sampleFields());
        withoutNumber.remove("number");
        JSONObject missingImage = new JSONObject(AppHost.sampleFields());
        // Points team_image_2 at an upload name that the server lacks, so that image request gets
        // a 404.
        missingImage.put("team_image_2", missingImage.getString("team_image_2").replace("team2.png", "missing.png"));
        // a missing field, a body that is not JSON, no such post (404), no server at all, and a
        // team image that is not there
        File[] sites = {AppHost.post(withoutNumber.toString()), AppHost.post("<html>Not found</html>"),
                AppHost.post(null), null, AppHost.post(missingImage.toString())};
        // A null entry stops the server instead of serving, so the app's request finds no server
        // at all.
        for (int i = 0; i < sites.length; i++) {
            if (sites[i] != null) {
                AppHost.serve(sites[i]);
            } else {
                AppHost.stop();
            }
            MainActivity activity = AppHost.load(AppHost.launch(true).get());

            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.GONE, activity.findViewById(R.id.drawer).getVisibility());
            String toast = ShadowToast.getTextOfLatestToast();
            // Only the missing-field case pins the message, which is org.json's text for an absent
            // key. The other cases need only some non-empty toast.
            assertTrue(toast, i == 0 ? toast.equals("No value for number") : !toast.isEmpty());
        }
    }

    @Test
    public void leavingOrRotatingWhileLoadingStillEndsOnMatchScreen() throws Exception {
        for (String input : new String[] {"left", "rotated"}) {
            // images not yet in Picasso's cache arrive only after the screen has gone
            JSONObject fields = new JSONObject(AppHost.sampleFields());
            for (int i = 1; i <= 2; i++) {
                // For example, "?left" makes a new Picasso cache key from the sample address. The
                // server matches only the path, so it still sends the same file.
                fields.put("team_image_" + i, fields.getString("team_image_" + i) + "?" + input);
            }
            AppHost.serve(AppHost.post(fields.toString()));
            ActivityController<MainActivity> app = AppHost.launch(true);
            // Taken right after launch while the post is still loading, so the dialog of the
            // stopped or recreated activity can be checked.
            Dialog loading = ShadowDialog.getLatestDialog();
            if (input.equals("left")) {
                // Takes the activity to the stopped state with its state saved, as going to the
                // background does, and load then idles it there.
                app.pause().stop().saveInstanceState(new Bundle());
            } else {
                View gone = app.get().findViewById(R.id.drawer);
                // recreate destroys this activity and builds a new one; gone still refers to a
                // view of the old one.
                app.recreate();
                assertFalse(loading.isShowing());
                // the images still reach the screen that was rotated away
                for (int i = 0; i < 200 && gone.getVisibility() != View.VISIBLE; i++) {
                    AppHost.idle();
                }
                assertEquals(View.VISIBLE, gone.getVisibility());
            }
            // In both cases the activity that the controller now holds must still reach
            // MainFragment.
            assertTrue(AppHost.load(app.get()).getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        }
    }
}
