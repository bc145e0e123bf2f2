/*
 * Displays a titled web page: the "Heading" extra both sets the header text and picks the page
 * through getUrl. Links open inside the same WebView, a progress dialog covers the first load, and
 * the back key walks the WebView history before leaving the screen.
 */
package com.dalterio.app.view.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalterio.app.R;
import com.dalterio.app.network.ApiService;

public class WebViewActivity extends AppCompatActivity {

    WebView webView;
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        tv = findViewById(R.id.main_heading);
        String title = getIntent().getStringExtra("Heading");
        tv.setText(title);
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            // Created on the first resource load and never cleared, so it appears at most once per
            // activity even when later pages load.
            ProgressDialog progressDialog = null;
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing it to an outside browser.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(WebViewActivity.this);
                    progressDialog.setMessage("Loading");
                    progressDialog.show();
                }
            }
            public void onPageFinished(WebView view, String url) {
                // The catch covers a page that finishes before any resource load has created the
                // dialog.
                try{
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }catch(Exception exception){

                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getUrl(title));
    }

    public void showLoader() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
    }


    public void hideLoader() {
        findViewById(R.id.pb).setVisibility(View.GONE);
    }

    /**
     * Maps the four known titles to paths under the API base URL; any other title keeps the
     * default address. A null title throws, as a switch on a null String does.
     */
    private String getUrl(String title) {

        String finalUrl = "https://developer.example/";

        switch (title) {
            case "Contest Rules":

                finalUrl = ApiService.baseUrl() + "contestrules";

                break;

            case "Privacy Policy":

                finalUrl = ApiService.baseUrl() + "privacypolicy";

                break;

            case "Terms and Conditions":

                finalUrl = ApiService.baseUrl() + "termsconditions";

                break;

            case "Users Agreement":

                finalUrl = ApiService.baseUrl() + "usersagreement";

                break;

            default:

                break;
        }
        return finalUrl;

    }

    private void createLiveStreamCode(int id) {
        // The 56.25% top padding gives a 16:9 box (9/16) that the absolutely positioned player
        // fills; id is inserted into the embed address.
        String htmlData = "<div style=\"padding:56.25% 0 0 0;position:relative;\">" +
                "<iframe src=\"https://player.vimeo.com/video/" + id + "\" frameborder=\"0\" allow=\"autoplay; fullscreen; picture-in-picture\" allowfullscreen style=\"position:absolute;top:0;left:0;width:100%;height:100%;\"></iframe>" +
                "</div>";
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadData(htmlData, "text/html; charset=utf-8", "UTF-8");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Leaves the screen directly, skipping the WebView history that onBackPressed walks first.
     */
    public void back(View v) {
        super.onBackPressed();
    }
    public void doNothing(View v) {

    }
}
