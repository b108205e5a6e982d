/*
 * Shows a help screen. onCreate inflates the help layout, then setupViews wires an exit button
 * that finishes the activity and configures a WebView before loading a fixed help page in it.
 */
package cn.ixvonex.player.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import cn.ixvonex.player.R;

public class HelpActivity  extends Activity {

    Button exitButton;
    WebView webView;

    /**
     * Must run after setContentView, because both findViewById lookups resolve against the
     * inflated help layout.
     */
    private void setupViews() {
        exitButton = (Button) findViewById(R.id.help_pannel_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.web_view);
        // JavaScript, zoom, caching and DOM storage are all switched on before loadUrl, so the
        // first page load already uses these settings.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport together with overview mode makes the page open zoomed out to fit the
        // screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl("https://docs.example/syn-iptv-by-docker/");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_help);
        setupViews();

    }
}
