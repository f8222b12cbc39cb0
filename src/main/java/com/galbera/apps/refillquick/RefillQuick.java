/*
 * Shows a web shop in a WebView, starting from the URL stored under "DefaultURL" in default shared
 * preferences, and swaps to offline text plus a retry button whenever connectivity is lost.
 * Startup, retry, link clicks and page finishes all re-check the connection first. Each load keeps
 * the WebView hidden, and it is shown again only when injected JavaScript calls setVisible through
 * the registered interface. While urlsy still equals compareit, each finished page is saved as the
 * new start URL. The menu can reset the start URL to the shop home or reload it.
 */
package com.galbera.apps.refillquick;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class RefillQuick extends AppCompatActivity {

    WebView webview;
    Button btnRetry;
    TextView txt1, txt2;

    /**
     * Shop home URL: only pages finishing at exactly this string get their footer hidden, and
     * finished pages are saved only while urlsy equals it.
     */
    String compareit = "https://shop.example/";
    String origURL;
    /**
     * Start URL loaded at startup, on retry and by the second menu item.
     */
    String urlsy;
    String noturlsy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refill_quick);


        webview = findViewById(R.id.webView);
        btnRetry = findViewById(R.id.buttonRetry);
        txt1 = findViewById(R.id.textView2);
        txt2 = findViewById(R.id.textView3);

        // Reads urlsy only when clicked, so it sees the value read from preferences below even
        // though the listener is attached first.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //check you connection
                if(!DetectConnection.checkInternetConnection(v.getContext())) {
                    txt1.setVisibility(View.VISIBLE);
                    txt2.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.VISIBLE);
                    webview.setVisibility(View.INVISIBLE);

                }
                else
                {
                    txt1.setVisibility(View.INVISIBLE);
                    txt2.setVisibility(View.INVISIBLE);
                    btnRetry.setVisibility(View.INVISIBLE);
                    webview.setVisibility(View.INVISIBLE);
                    webview.loadUrl(urlsy);
                }


            }
        });

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        urlsy = sp.getString("DefaultURL","https://shop.example/");

        webview.setVisibility(View.INVISIBLE);
        // Needed for the injected footer script and for the setVisible callback to run.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient(){

            // Returns true on both paths, so the WebView never navigates by itself: when offline
            // the link is dropped and the retry views appear, and when online the URL is loaded
            // into this same view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //check you connection
                if(!DetectConnection.checkInternetConnection(view.getContext())) {
                    txt1.setVisibility(View.VISIBLE);
                    txt2.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.VISIBLE);
                    webview.setVisibility(View.INVISIBLE);
                    return true;
                }
                else
                {
                    txt1.setVisibility(View.INVISIBLE);
                    txt2.setVisibility(View.INVISIBLE);
                    btnRetry.setVisibility(View.INVISIBLE);
                    webview.setVisibility(View.INVISIBLE);
                }



                    // load the requested url in this WebView
                    view.loadUrl(url);
                    return true; // then it is not handled by default action


            }


            // Only the online path reveals the page, and only indirectly through the JavaScript
            // callback, so an offline finish leaves the WebView hidden.
            @Override
            public void onPageFinished(final WebView view, final String url) {

                //check you connection

                if(!DetectConnection.checkInternetConnection(view.getContext())) {
                    txt1.setVisibility(View.VISIBLE);
                    txt2.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.VISIBLE);
                    webview.setVisibility(View.INVISIBLE);
                }

                else {

                    txt1.setVisibility(View.INVISIBLE);
                    txt2.setVisibility(View.INVISIBLE);
                    btnRetry.setVisibility(View.INVISIBLE);

                    if (url.equals(compareit)) {
                        // to hide the footer
                        view.loadUrl("javascript:(function() {"
                                + "document.getElementById('footer').style.display = 'none';"
                                + "})()");
                        // to show the WebView again
                        view.loadUrl("javascript: window.CallToAnAndroidFunction.setVisible()");
                    } else {

                        // to show the WebView again
                        view.loadUrl("javascript: window.CallToAnAndroidFunction.setVisible()");
                    }

                    // To keep a record of the last viewed page
                    if(RefillQuick.this.urlsy.equals(compareit)) {
                        // For example, if the app starts at the home page and a cart page
                        // finishes, the cart URL is stored and becomes urlsy. urlsy then no longer
                        // matches compareit, so later pages are not saved.
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        SharedPreferences.Editor defaultPage = sp.edit();
                        defaultPage.putString("DefaultURL",url);
                        defaultPage.apply();
                        defaultPage.commit();
                    RefillQuick.this.urlsy = url;}
                }
            }
        }

        );

        // The name must match window.CallToAnAndroidFunction in the injected script, or the
        // WebView never becomes visible again.
        webview.addJavascriptInterface(new myJavaScriptInterface(), "CallToAnAndroidFunction");

        // Startup uses the same visibility rules as retry: it shows the offline views or starts a
        // hidden load of urlsy.
        if(!DetectConnection.checkInternetConnection(this)) {
            txt1.setVisibility(View.VISIBLE);
            txt2.setVisibility(View.VISIBLE);
            btnRetry.setVisibility(View.VISIBLE);
            webview.setVisibility(View.INVISIBLE);
        }

        else {

            txt1.setVisibility(View.INVISIBLE);
            txt2.setVisibility(View.INVISIBLE);
            btnRetry.setVisibility(View.INVISIBLE);
            webview.setVisibility(View.INVISIBLE);
            webview.loadUrl(urlsy);
        }


    }

    /**
     * Its annotated methods are callable from page JavaScript once registered on the WebView.
     */
    public class myJavaScriptInterface {

        @JavascriptInterface
        public void setVisible() {

            // Interface calls arrive on a WebView background thread, so the view change is posted
            // to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    //Standard menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_refill_quick, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Resets the start URL to the shop home in preferences and in urlsy, which turns
            // saving in onPageFinished back on.
            webview.setVisibility(View.INVISIBLE);

            // To save as the default screen to go to
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor defaultPage = sp.edit();
            defaultPage.putString("DefaultURL","https://shop.example/");
            defaultPage.apply();
            defaultPage.commit();
            urlsy ="https://shop.example/";
            webview.loadUrl("https://shop.example/");

            return true;
        }

        else if (id == R.id.action_settings2) {
            // Reloads the current start URL without changing it.
            webview.setVisibility(View.INVISIBLE);
            webview.loadUrl(urlsy);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
