/*
 * Robolectric tests of the drawer menu after the sample post has loaded. Options are tapped
 * through the DuoMenuView, and each check reads the title, the activated row and the fragment now
 * in the container. settle idles the looper and draws the window so that drawer slides finish.
 * checkWebScreen drives a web screen's WebViewClient callbacks by hand to check its loading dialog
 * and error toast.
 */
package com.belnebex.hub.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.belnebex.hub.views.DuoDrawerLayout;
import com.belnebex.hub.views.DuoMenuView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private MainActivity activity;
    private DuoDrawerLayout drawer;
    private DuoMenuView menu;

    @Before
    public void setUp() throws Exception {
        activity = AppHost.loadSample();
        drawer = activity.findViewById(R.id.drawer);
        // getMenuView gives null when the drawer has no DuoMenuView child, and then every pick
        // would throw.
        menu = (DuoMenuView) drawer.getMenuView();
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    /** Runs the looper and draws frames, as the device would, so the drawer slides. */
    private void settle() throws Exception {
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out; a zero
        // width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Each round advances the main looper by 50 ms, so twenty rounds give the drawer one
        // second of looper time to slide.
        for (int i = 0; i < 20; i++) {
            AppHost.idle();
            window.draw(canvas);
        }
    }

    /** Taps the menu option at position and returns the screen then shown. */
    private Fragment pick(int position) throws Exception {
        // A null row view is enough, because only the item-click listener and the adapter lookup
        // in DuoMenuView are needed.
        menu.performItemClick(null, position, position);
        settle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void toolbarButtonOpensMenuAndPickedOptionShowsItsScreen() throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks every ImageButton in the toolbar, which includes the navigation button that
            // the drawer toggle sets on it.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        String[] options = activity.getResources().getStringArray(R.array.menuOptions);
        assertEquals(options.length, menu.getCount());
        for (int i = 0; i < options.length; i++) {
            // Rows follow the menuOptions array in order. The tests below rely on this: position 1
            // is Packages, 2 is About and 3 is Schedule.
            assertEquals(options[i], menu.getItemAtPosition(i));
        }

        Fragment shown = pick(1);

        assertEquals("Packages", activity.getTitle().toString());
        // A freshly built row shows whether the adapter now marks that position as selected: only
        // the picked row, not the first one.
        assertTrue(menu.getAdapter().getView(1, null, menu).isActivated());
        assertFalse(menu.getAdapter().getView(0, null, menu).isActivated());
        assertTrue(shown instanceof PackageFragment);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void packagesScreenShowsEachPackageWithItsText() throws Exception {
        View screen = pick(1).getView();
        assertEquals("Diamond:\nEvery match of the season", text(screen, R.id.TextViewPackageDiamond));
        assertEquals("Gold:\nAll league matches", text(screen, R.id.TextViewPackageGold));
        assertEquals("Silver:\nToday's match only", text(screen, R.id.TextViewPackageSilver));
    }

    @Test
    public void aboutScreenLoadsPrivacyPolicyBehindLoadingDialog() throws Exception {
        checkWebScreen(2, "About", R.id.PrivacyPolicyWebView, "https://sports-tips.example/privacy-policy/");
    }

    @Test
    public void scheduleScreenIsFourthOptionAndLoadsScheduleBehindLoadingDialog() throws Exception {
        checkWebScreen(3, "Schedule", R.id.ScheduleWebView, "https://www.cricbuzz.com/cricket-schedule/series");
    }

    /** The page callbacks are the WebView's part; here the test calls them as it would. */
    private void checkWebScreen(int position, String title, int webViewId, final String url) throws Exception {
        // By the time pick returns, the fragment has already asked its WebView for the page and
        // shown its loading dialog.
        WebView web = pick(position).getView().findViewById(webViewId);
        assertEquals(title, activity.getTitle().toString());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The calls below walk one cycle. A finished page hides the dialog, a new start shows it
        // again, and a main-frame error hides it and toasts.
        client.onPageFinished(web, url);
        assertFalse(progress.isShowing());
        // A different address, so this start is a new page load rather than the page that just
        // finished.
        client.onPageStarted(web, url + "#next", null);
        assertTrue(progress.isShowing());
        // The request and the error are built here as anonymous classes that describe a failed
        // host lookup on the main frame, the case that should toast.
        client.onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        }, new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertFalse(progress.isShowing());
        assertEquals("Cannot load requested resource. Check mobile data or wifi", ShadowToast.getTextOfLatestToast());

        // leaving the screen while a page loads closes its dialog
        client.onPageStarted(web, url, null);
        // Position 0 is the first option; the tap replaces the web fragment in the container.
        pick(0);
        assertFalse(progress.isShowing());
    }

    @Test
    public void setFragmentTextViewSetsTextOnShownScreen() throws Exception {
        View screen = pick(1).getView();
        // The id is looked up in the Packages screen that is now shown, so the change must appear
        // in the same view that was read from pick(1).
        activity.SetFragmentTextView("Gold: sold out", R.id.TextViewPackageGold);
        assertEquals("Gold: sold out", text(screen, R.id.TextViewPackageGold));
    }
}
