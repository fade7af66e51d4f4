/*
 * Shows one news article in a full-screen WebView, titled with its source, and offers it through a
 * share action. onCreate reads "link" and "source" from the intent extras, sets up the WebView
 * with progress bars driven by its clients, and loads the link. The link kept in _link feeds the
 * share intent and the reload after a pause. onPause and onStop blank the page, and onResume loads
 * _link again once _paused is set. The close button, Up and Back each remove the button from its
 * layout before finishing.
 */
package com.news.paoknews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.news.paoknews.db.helper.Helper;

public class ShowNewsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Empty until a link is loaded; while it is empty, onResume does not reload and the shared
     * text is empty.
     */
    private String _link = "";
    // Set once onPause has cleared the page, which onResume then loads again.
    private boolean _paused = false;
    /**
     * Created with the options menu; it carries the share intent.
     */
    ShareActionProvider actionProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_news);

        Toolbar myChildToolbar = findViewById(R.id.show_news_activity_toolbar);
        setSupportActionBar(myChildToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        myChildToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        View _contentView = findViewById(R.id.fullscreen_content);

        findViewById(R.id.show_news_button).setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        String source = null;
        // Without extras nothing is loaded and the title stays the default.
        if (extras != null) {
            String link = extras.getString("link");
            source = extras.getString("source");

            if (source != null) {
                // Helper's text for the source is used with its parentheses stripped, so "(x)"
                // becomes "x"; an empty result falls back to "@" plus the source, as in "@abc".
                String tmp = Helper.GetDisplayLinkFromUsername(source);
                if (tmp.equals("")) {
                    tmp = "@" + source;
                } else {
                    tmp = tmp.replace("(", "").replace(")", "");
                }

                setTitle(tmp);
            }

            // Unless the link is the empty string, the WebView is set up and loaded; the other
            // methods find the same view by R.id.fullscreen_content.
            if (!"".equals(link)) {
                WebView webView = (WebView) _contentView;
                webView.getSettings().setJavaScriptEnabled(true);

                // Pinch zoom stays on with the on-screen zoom buttons hidden, and the wide
                // viewport lets pages use their own viewport width.
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setUseWideViewPort(true);
                // Both toolbar progress bars show while a page loads and hide when it finishes;
                // the lower one also tracks the percentage from onProgressChanged.
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        ProgressBar progressBar = findViewById(R.id.toolbar_progress_bar);
                        progressBar.setVisibility(View.VISIBLE);

                        ProgressBar progressBarBelow = findViewById(R.id.toolbar_progress_bar_below);
                        progressBarBelow.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        ProgressBar progressBar = findViewById(R.id.toolbar_progress_bar);
                        progressBar.setVisibility(View.GONE);

                        ProgressBar progressBarBelow = findViewById(R.id.toolbar_progress_bar_below);
                        progressBarBelow.setVisibility(View.GONE);
                    }
                });
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        ProgressBar progressBarBelow = findViewById(R.id.toolbar_progress_bar_below);
                        // progress runs from 0 to 100.
                        progressBarBelow.setProgress(progress);
                    }
                });

                // Stored so that the share intent and onResume can use it later.
                _link = link;

                webView.loadUrl(link);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_show_news, menu);

        MenuItem shareItem = menu.findItem(R.id.show_news_share);
        // Get the provider and hold onto it to set/change the share intent.
        actionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

        // The share intent is built once, when the menu is created, from _link as it is at that
        // moment.
        actionProvider.setShareIntent(createShareIntent());

        return true;
    }

    private Intent createShareIntent() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        // NO_HISTORY keeps the chosen share target out of the back stack once the user leaves it.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        shareIntent.setType("text/plain");

        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, _link);

        return shareIntent;
    }

    private void refresh() {
        WebView webView = findViewById(R.id.fullscreen_content);
        // Reloads the page the WebView currently holds, for the refresh action.
        webView.reload();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.show_news_refresh) {
            refresh();
            return true;
        }

        // Respond to the action bar's Up/Home button
        if (id == android.R.id.home) {
            // The close button is taken out of its parent before finishing, the same step as in
            // onClick and onBackPressed; the cast expects that parent to be a LinearLayout.
            Button button = findViewById(R.id.show_news_button);
            if (button != null) {
                ((LinearLayout) button.getParent()).removeView(button);
            }
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the page and replaces it with an empty load while the activity is hidden. onResume,
        // which follows onPause, loads the article again on return.
        WebView webView = findViewById(R.id.fullscreen_content);
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("");
            webView.reload();
        }
    }


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.show_news_button) {
            Button button = findViewById(R.id.show_news_button);

            if (button != null) {
                ((LinearLayout) button.getParent()).removeView(button);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Button button = findViewById(R.id.show_news_button);
        if (button != null) {
            ((LinearLayout) button.getParent()).removeView(button);
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        WebView webView = findViewById(R.id.fullscreen_content);
        // The WebView is destroyed before super.onDestroy and must not be used after this.
        webView.destroy();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebView webView = findViewById(R.id.fullscreen_content);
        // webView.onResume undoes the earlier webView.onPause. The article is reloaded only after
        // a pause, and only when a link was loaded, because the pause blanked the page.
        webView.onResume();
        if (_paused && !"".equals(_link)) {
            webView.loadUrl(_link);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        WebView webView = findViewById(R.id.fullscreen_content);
        // Pauses WebView processing, then clears the page the same way onStop does; onResume
        // resumes it and loads the article again.
        webView.onPause();
        // Set before blanking so that the next onResume reloads _link; nothing resets it, so every
        // later resume reloads as well.
        _paused = true;
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("");
            webView.reload();
        }
    }
}
