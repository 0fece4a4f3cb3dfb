/*
 * Shows a bundled HTML about page in a WebView under a title bar whose left button closes the
 * screen. Links tapped in the page go through the inner client: mailto links open an app chooser
 * for sending a message, http and https links open a chooser for a browser, and any other URL
 * loads in the same WebView. The hardware back key first steps back through pages visited in the
 * WebView and falls through to the default handling only when there is no page to go back to.
 */
package com.caltevik.jed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltevik.jed.utils.OSUtils;
import com.caltevik.jed.view.TitleBarActivity;

public class AboutActivity extends TitleBarActivity {

	private 	WebView		webview = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_about);
        setContentView(R.layout.state_about);
        webview = (WebView)findViewById(R.id.webview);
        // The client is set before loadUrl so that links on the first page are already routed
        // through it.
        webview.setWebViewClient(new AboutWebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.loadUrl("file:///android_asset/about/index.html");
        
		getLeftButton().setText(R.string.button_back);
        getLeftButton().setOnClickListener(this);
        
        // Only the left title button is used here, so the right one is removed from the layout.
        getRightButton().setVisibility(View.GONE);
        
        // Hide text progress
        getProgressText().setVisibility(View.GONE);
	}

	@Override 
	public void onClick(View v) {
    	if (v == getLeftButton()) {
    		finish();
    	} else {
    		super.onClick(v);
    	    
    	}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
	    if(keyCode == KeyEvent.KEYCODE_BACK) {
	        if (webview.canGoBack()) {
	            webview.goBack();
	            consumed = true;
	        }
	    }
	    // Back is consumed only when the WebView had history to go back through; otherwise the
	    // superclass handles the key.
	    return consumed ? true : super.onKeyDown(keyCode, event);
	}
	
	private class AboutWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(
				WebView view, String url) {
			if (url.startsWith("mailto:")) {
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				Intent chooseIntent = Intent.createChooser(sendIntent, OSUtils.getString(R.string.menu_send_message));
				view.getContext().startActivity(chooseIntent);
			} else if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				Intent chooseIntent = Intent.createChooser(sendIntent, OSUtils.getString(R.string.menu_open_browser));
				view.getContext().startActivity(chooseIntent);
			} else {
				view.loadUrl(url);
			}
			// True is returned in every branch, so the WebView never loads the URL itself; in the
			// last branch the client loads it explicitly.
			return true;
		}
	}
	
}
