/*
 * Activity that shows one guide image in a zoomable WebView, chosen by the intent's type extra. It
 * also offers a button that replaces the device wallpaper with an image from assets. The page is
 * built inline as a single img tag, so the image file must exist in the assets folder.
 */
package com.garmerio.hatchi.shop;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.garmerio.hatchilib.R;
import com.garmerio.hatchilib.shop.InventoryFragment;

import java.io.IOException;
import java.io.InputStream;

public class Evolution extends  Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evolution);
		
		WebView mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(true);
		WebSettings ws = mWebView.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// The guide shown: 13 the evolution guide (ev.png), 301 the mysterious guide (ev_mysterious.png).
		String image = getIntent().getIntExtra("type", InventoryFragment.EVOLUTION_GUIDE_ID) == InventoryFragment.MYSTERIOUS_GUIDE_ID ? "ev_mysterious.png" : "ev.png";
		// The android_asset base URL makes the relative image name resolve to the app's assets folder.
		mWebView.loadDataWithBaseURL("file:///android_asset/", "<img src=\"" + image + "\"/>", "text/html", "utf-8", null);
		
		Button wallpaper=(Button)findViewById(R.id.button);
		wallpaper.setOnClickListener(buttonListener);
	}
	
	View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// WallpaperManager.setStream needs the SET_WALLPAPER permission in the manifest, and
			// it replaces the system wallpaper with the decoded stream.
			WallpaperManager wall = WallpaperManager.getInstance(Evolution.this);
	        AssetManager assetManager = getAssets();
	        InputStream input=null;
			try {
				input = assetManager.open("android_wallpaper.png");
			} catch (IOException e1) {
				Log.d("","Exception");
				e1.printStackTrace();
			}
			
			// The stream is closed only after setStream has consumed it, because closing it
			// earlier would leave nothing to read.
			try {
				Log.d("","Input "+input);
				wall.setStream(input);
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
	};
}
