/*
 * Robolectric tests of the match screen that MainActivity shows once the sample post has loaded.
 * setUp loads it through AppHost and keeps the container fragment's view. Each test then reads
 * texts and images from that view, or taps a button and inspects the intent that was started. The
 * expected values are the sample post's fields and uploads.
 */
package com.belnebex.hub.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private MainActivity activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        activity = AppHost.loadSample();
        // Relies on loadSample ending on the match screen. If loading toasts instead, the
        // container is empty and getView is called on null.
        screen = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private Bitmap image(int id) {
        // Assumes the ImageView holds a BitmapDrawable; any other drawable makes this cast throw.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void matchScreenShowsPostTextsAndBothTeamImages() {
        // The two lines are joined with the platform's line separator, not a fixed newline.
        assertEquals("Today's sure tip" + System.getProperty("line.separator") + "Call now", text(R.id.TextViewTop));
        assertEquals("9876543210", text(R.id.TextViewNumber));
        assertEquals("Mumbai Strikers", text(R.id.TeamName1));
        assertEquals("Chennai Kings", text(R.id.TeamName2));
        assertEquals("Won 4 of the last 5", text(R.id.TextViewMatchDesc1));
        assertEquals("Lost the last away game", text(R.id.TextViewMatchDesc2));
        // Both team bitmaps are expected to be 500 pixels, so the point 250,250 checked below is
        // their centre.
        assertEquals(500, image(R.id.TeamImage1).getWidth());
        assertEquals(500, image(R.id.TeamImage2).getHeight());
        // the team images, not the bundled ball: red for team 1, blue for team 2
        assertEquals(0xFFC81E28, image(R.id.TeamImage1).getPixel(250, 250));
        assertEquals(0xFF1E46C8, image(R.id.TeamImage2).getPixel(250, 250));
    }

    @Test
    public void winnerOpensWhatsAppChatOrItsStorePage() {
        screen.findViewById(R.id.ButtonWinner).performClick();
        // Without WhatsApp installed, the tap opens its store page and toasts. Installing the
        // package in the shadow PackageManager then switches the same button to the chat.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.whatsapp"), store.getData());
        assertEquals("Please install WhatsApp from play store", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        screen.findViewById(R.id.ButtonWinner).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"), chat.getComponent());
        assertEquals("919876543210@s.whatsapp.net", chat.getStringExtra("jid"));
    }

    @Test
    public void saveNumberOpensNewContactWithTheNumber() {
        screen.findViewById(R.id.ButtonSaveNumber).performClick();
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, insert.getType());
        // The contact name is fixed, while the phone is the post's number.
        assertEquals("Sports Tips", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("9876543210", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }
}
