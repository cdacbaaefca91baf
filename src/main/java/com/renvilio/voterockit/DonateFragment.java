/*
 * Shows the donation web page inside the app, under a localized title bar in the configured
 * highlight color. onStart finds the views through the activity, opens a progress dialog, installs
 * a WebViewClient and loads the URL from resources. The client dismisses that dialog when a page
 * finishes, keeps link clicks inside the WebView and reports load errors by toast and alert
 * dialog. onStop dismisses the progress dialog opened by onStart, so the two stay paired.
 */
package com.renvilio.voterockit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilio.voterockit.common.BaseFragment;
import com.renvilio.voterockit.common.LocalizationManager;
import com.renvilio.voterockit.parsemodel.Configuration;
import com.parse.ParseAnalytics;

public class DonateFragment extends BaseFragment {
    /**
     * Replaced in each onStart; the WebViewClient reads this field rather than a copy, so it
     * dismisses the dialog of the latest onStart.
     */
    ProgressDialog progressBar;
    String thisTag = "Donate WebView";
    WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ParseAnalytics.trackEventInBackground("donateViewed");
        return inflater.inflate(R.layout.fragment_donate, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((TextView) getActivity().findViewById(R.id.textviewdonate)).setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Donate));
        ((LinearLayout) getActivity().findViewById(R.id.linearlayoutDonateTitleBg)).setBackgroundColor(Configuration.getHighlightColor());
        // Found through the activity, not the inflated view, so this relies on the layout being
        // attached by the time onStart runs.
        this.webview = (WebView) getActivity().findViewById(R.id.webView1);
        this.webview.getSettings().setJavaScriptEnabled(true);
        this.webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // One alert dialog per onStart is reused for every load error, so each error overwrites
        // its title, message and button.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // Shown before any loading starts and dismissed in onPageFinished, or in onStop.
        this.progressBar = ProgressDialog.show(getActivity(), LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Donate), LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Loading));
        this.webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(thisTag, "Processing webview url click...");
                // Loading the URL here and returning true keeps clicked links in this WebView
                // instead of passing them to another app.
                view.loadUrl(url);
                ParseAnalytics.trackEventInBackground("donationWebViewLoaded");
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(thisTag, "Finished loading URL: " + url);
                // Guards against a second dismiss, since onPageFinished can run for each page,
                // including pages opened by later link clicks.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(thisTag, "Error: " + description);
                // Once the fragment has left its activity, there is no screen to report on.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Error: " + description, Toast.LENGTH_SHORT).show();
                dialog.setTitle("Error");
                dialog.setMessage(description);
                dialog.setButton(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2, int which) {
                    }
                });
                dialog.show();
            }
        });
        // Loaded after the client is set, so its callbacks also cover this first page.
        this.webview.loadUrl(getActivity().getResources().getString(R.string.donationWebViewUrl));
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart shows a new dialog and loads the page again.
        this.progressBar.dismiss();
    }
}
