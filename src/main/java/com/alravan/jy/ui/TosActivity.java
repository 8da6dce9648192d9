/*
 * Shows the user agreement: a WebView in the tos layout loads the URL held in the tos_url string
 * resource, with the up arrow enabled in the action bar.
 */
package com.alravan.jy.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.alravan.jy.R;

public class TosActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.tos);   
	    setTitle("用户协议");
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    WebView webView = (WebView) findViewById(R.id.webview);   
	    webView.loadUrl(getString(R.string.tos_url));     
	}
	
}
