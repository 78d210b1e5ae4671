package com.belnebex.hub.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void startWithoutNetworkToastsAndKeepsDrawerHidden() throws Exception {
        MainActivity activity = AppHost.launch(false).get();

        assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.drawer).getVisibility());
        assertEquals("Today's match", activity.getTitle().toString());
    }
}
