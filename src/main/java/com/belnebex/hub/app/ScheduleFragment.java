/*
 * Loads a series schedule page in a WebView and covers loading with a modal progress dialog. The
 * dialog is created in onCreateView and shared with the WebViewClient callbacks. A page start
 * shows it again, and a finished page or a failed main-frame request dismisses it, with the
 * failure also showing a toast. onDestroyView dismisses it when the view is torn down.
 */
package com.belnebex.hub.app;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class ScheduleFragment extends Fragment {

    private ProgressDialog progress;
    private WebView ScheduleWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_schedule, container, false);

        ScheduleWebView = view.findViewById(R.id.ScheduleWebView);

        // JavaScript, DOM storage and script-opened windows are enabled so the page's scripts can
        // run, while zoom is turned off.
        ScheduleWebView.getSettings().setJavaScriptEnabled(true);
        ScheduleWebView.getSettings().setBuiltInZoomControls(false);
        ScheduleWebView.getSettings().setSupportZoom(false);
        ScheduleWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        ScheduleWebView.getSettings().setAllowFileAccess(true);
        ScheduleWebView.getSettings().setDomStorageEnabled(true);

        ScheduleWebView.canGoBack();
        ScheduleWebView.goBack();

        ScheduleWebView.loadUrl("https://www.cricbuzz.com/cricket-schedule/series");

        // The callbacks below read this field, so it is assigned here, before the client is
        // installed and before any page event reaches them.
        progress = ProgressDialog.show(getActivity(), "Loading...", "Pulling data.", true);

        ScheduleWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progress != null) {
                    progress.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reshows the same dialog for each later navigation, such as following a link
                // after the first page has finished.
                if (!progress.isShowing()) {
                    progress.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);

                // This callback fires for any failed request, including images and scripts, so
                // only a failed page closes the dialog and shows the toast.
                if (request.isForMainFrame()) {
                    progress.dismiss();

                    Toast.makeText(getActivity(), "Cannot load requested resource. Check mobile data or wifi", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Closes the dialog if the page is still loading when the view goes away, so it doesn't
        // stay over the next screen.
        progress.dismiss();
        super.onDestroyView();
    }
}
