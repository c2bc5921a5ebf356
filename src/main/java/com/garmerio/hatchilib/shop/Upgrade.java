package com.garmerio.hatchilib.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

	/**
	 * Opens the shop with BUY_GAME set and closes itself, so it never shows a layout.
	 */
	public class Upgrade extends Activity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent intent=new Intent(Upgrade.this,ShopActivity.class);
			intent.putExtra("BUY_GAME", true);
			Upgrade.this.finish();
			startActivity(intent);

		}

	}
