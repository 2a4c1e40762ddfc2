/*
 * Displays one web page in a WebView and reads the static url only when the view is built. Setting
 * url after the screen is open has no effect until the view is built again. Like the other
 * screens, it redirects to books when the app state marker is null and shows the up button only
 * while resumed.
 */
package com.obbenix.Screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.MyApplication;
import com.obbenix.R;

/**
 * Shows the web page at url, which the caller sets before goTo(internetLink).
 */
public class InternetLinkVC extends BaseVC {

    /**
     * Static, so every instance shares it; a null value leaves the WebView blank.
     */
    public static String url;

    private WebView webView;

    public InternetLinkVC() {
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
            return;
        }

        ((MainActivity) getActivity()).setTitle(true, R.string.internet_link_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vc_internet_link, container, false);
        webView = view.findViewById(R.id.webView);
        // Links the page follows open here too, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The null check means loadUrl is never called without an address.
        if (url != null) {
            webView.loadUrl(url);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

}
