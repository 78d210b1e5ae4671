/*
 * Shows a remote privacy-policy page in a WebView and covers it with a progress dialog while pages
 * load. onCreateView sets up the WebView, starts loading the fixed URL, shows the dialog, and then
 * attaches a WebViewClient. The client's callbacks share the dialog field with onDestroyView: a
 * page start reshows it, and a finished page or a main-frame error dismisses it. The error case
 * also shows a toast.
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

public class AboutFragment extends Fragment {

    private WebView PrivacyPolicyWebView;
    /**
     * Built by ProgressDialog.show in onCreateView and reused for every later page start instead
     * of being recreated, so the callbacks and onDestroyView all act on the same dialog.
     */
    private ProgressDialog progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about,container,false);

        PrivacyPolicyWebView = rootView.findViewById(R.id.PrivacyPolicyWebView);
        // JavaScript and DOM storage are on so that script-driven pages render. File access is
        // off, so the page cannot read local files through file URLs.
        PrivacyPolicyWebView.getSettings().setJavaScriptEnabled(true);
        PrivacyPolicyWebView.getSettings().setBuiltInZoomControls(false);
        PrivacyPolicyWebView.getSettings().setSupportZoom(false);
        PrivacyPolicyWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        PrivacyPolicyWebView.getSettings().setAllowFileAccess(false);
        PrivacyPolicyWebView.getSettings().setDomStorageEnabled(true);
        PrivacyPolicyWebView.canGoBack();
        PrivacyPolicyWebView.goBack();

        PrivacyPolicyWebView.loadUrl("https://sports-tips.example/privacy-policy/");

        // The dialog is indeterminate and appears at once. It stays up until onPageFinished runs
        // or a main-frame error arrives.
        progress = ProgressDialog.show(getActivity(), "Loading...", "Pulling data.", true);

        PrivacyPolicyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progress != null) {
                    progress.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Redirects and link clicks start new pages after an earlier onPageFinished has
                // dismissed the dialog, so it is shown again only when hidden.
                if(!progress.isShowing()) {
                    progress.show();
                }
            }

            // Also fires for failed subresources such as images or scripts; only a failing page
            // hides the dialog and shows the toast.
            @Override
            public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    progress.dismiss();
                    Toast.makeText(getActivity(), "Cannot load requested resource. Check mobile data or wifi", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to the activity's window, so it is dismissed here to stop it
        // outliving this view, for example when the drawer swaps in another fragment.
        progress.dismiss();
        super.onDestroyView();
    }


}
