package com.evlalio.spwatchfaces;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URISyntaxException;

public class MainActivity extends AppCompatActivity {
    private WebView mywebView;
    /**
     * Set by the first back press at empty history and cleared two seconds later, so only a second
     * press inside that window exits.
     */
    private boolean ExitApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mywebView = findViewById(R.id.webview);
        mywebView.setWebViewClient(new mywebClient());
        mywebView.loadUrl("https://www.catalogue-site.example/wear-os-by-google-catalogue");
        mywebView.getSettings().setJavaScriptEnabled(true);
    }

    public class mywebClient extends WebViewClient {
        private static final String TAG = "MainActivity";

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("intent://")) {
                Intent intent;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector, with the browsable category added,
                        // lets the link reach only activities that accept browsable links, not a
                        // component the link names.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        PackageManager packageManager = getPackageManager();
                        ResolveInfo info = packageManager.resolveActivity(intent, 0);
                        if (info != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            // False lets the WebView load the URL itself, including intent links that fail to
            // parse or that no installed activity resolves.
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (mywebView.canGoBack()) {
            mywebView.goBack();
        } else {
            if (ExitApp) {
                super.onBackPressed();
            } else {
                ExitApp = true;
                Toast.makeText(this,"Press back again to exit", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ExitApp = false;
                    }
                }, 2000);
            }
        }
    }
}
