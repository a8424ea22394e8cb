/*
 * Builds its WebView in code instead of from a layout and turns on JavaScript. Setting a plain
 * WebViewClient keeps link taps inside the view rather than handing them to another app.
 */
package com.qualaro.robin.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the page of the "url" extra in a WebView, titled with the "screenName" extra. */
public class BrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("screenName"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
