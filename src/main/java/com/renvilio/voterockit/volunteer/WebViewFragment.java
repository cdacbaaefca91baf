package com.renvilio.voterockit.volunteer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.renvilio.voterockit.R;
import com.renvilio.voterockit.common.BaseFragment;
import com.renvilio.voterockit.common.LocalizationManager;

/**
 * Shows a web page inside a WebView under the shared top bar, with a button that shares the
 * page's url.
 */
public class WebViewFragment extends BaseFragment {
    /**
     * The page to show. Set before the fragment is shown; a null url loads nothing. It and
     * hiddenShare are kept in the saved state, so a recreated fragment shows the same page.
     */
    public String url;
    /**
     * Hides the share button when set.
     */
    public boolean hiddenShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            hiddenShare = savedInstanceState.getBoolean("hiddenShare");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putBoolean("hiddenShare", hiddenShare);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);

        // Loaded here rather than in onStart, so coming back from the share chooser does not
        // reload the page.
        WebView webview = (WebView) rootView.findViewById(R.id.webView);
        webview.getSettings().setJavaScriptEnabled(true);
        // The default client keeps tapped links inside this WebView instead of opening a browser.
        webview.setWebViewClient(new WebViewClient());
        if (url != null) {
            webview.loadUrl(url);
        }

        ImageButton imagebuttonWebViewShare = (ImageButton) rootView.findViewById(R.id.imagebuttonWebViewShare);
        if (hiddenShare) {
            imagebuttonWebViewShare.setVisibility(View.GONE);
        } else {
            imagebuttonWebViewShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShare();
                }
            });
        }
        return rootView;
    }

    /**
     * Offers the url as plain text to any app that can send it.
     */
    void onShare() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(sendIntent, LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Share)));
    }
}
