/*
 * Runs the shop screen, which sells five coin bundles and offers free-coin actions and code
 * redemption. Purchases go through BillingService, or through the Amazon purchasing library,
 * depending on what Build reports for the activity; IabHelper is used only to fetch store prices.
 * onCreateView wires the views and billing objects, and onResume acts on fragment arguments to buy
 * the game or restore transactions. Purchase callbacks arrive in PlayPurchaseObserver or
 * AmazonPurchaseObserver. The coin balance sits under the "COINS" key of the default
 * SharedPreferences and is read and changed here through the static helpers near the end. The host
 * activity must implement OnUpdateCoinsListener, because onAttach casts it.
 */
package com.garmerio.hatchilib.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.ItemDataResponse.ItemDataRequestStatus;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.garmerio.hatchi.shop.util.IabHelper;
import com.garmerio.hatchi.shop.util.IabResult;
import com.garmerio.hatchi.shop.util.SkuDetails;
import com.garmerio.hatchilib.Build;
import com.garmerio.hatchilib.MainActivity;
import com.garmerio.hatchilib.R;
import com.garmerio.hatchilib.shop.BillingService.RequestPurchase;
import com.garmerio.hatchilib.shop.BillingService.RestoreTransactions;
import com.garmerio.hatchilib.shop.Consts.PurchaseState;
import com.garmerio.hatchilib.shop.Consts.ResponseCode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;

/**
 * Fragment and redeem-code callback target in one. It acts as click listener for both the redeem
 * button and the redeem dialog's confirm button, and as the CoinsAsyncTask result receiver.
 */
public class BuyFragment extends Fragment implements OnClickListener,
		CoinsAsyncTask.OnRedeemedCoins {
	/**
	 * Key in the activity's private preferences. It stays false, or absent, until a
	 * restore-transactions reply comes back RESULT_OK, and restoreDatabase reads it to skip
	 * repeated restores.
	 */
	private static final String DB_INITIALIZED = "db_initialized";

	private BillingService mBillingService;

	private PlayPurchaseObserver mHatchiPurchaseObserver;
	private Handler mHandler;
	/**
	 * SKUs reported PURCHASED while this fragment lives. It is kept in memory only and is rebuilt
	 * empty with each new fragment instance.
	 */
	private Set<String> mOwnedItems = new HashSet<String>();
	/**
	 * Created in initialiseInAppBilling and used there only to query localized prices for the coin
	 * SKUs.
	 */
	private IabHelper mHelper;

	/**
	 * Static table pairing each SKU with its display-name string resource and its Managed kind.
	 */
	private static final CatalogEntry[] CATALOG = new CatalogEntry[] {
			new CatalogEntry("com.garmerio.billingtest.sword",
					R.string.two_handed_sword, Managed.MANAGED),
			new CatalogEntry("com.garmerio.billingtest.potion2",
					R.string.potions, Managed.UNMANAGED),
			new CatalogEntry("subscription_monthly",
					R.string.subscription_monthly, Managed.SUBSCRIPTION),
			new CatalogEntry("subscription_yearly",
					R.string.subscription_yearly, Managed.SUBSCRIPTION),
			new CatalogEntry("android.test.purchased",
					R.string.android_test_purchased, Managed.UNMANAGED),
			new CatalogEntry("android.test.canceled",
					R.string.android_test_canceled, Managed.UNMANAGED),
			new CatalogEntry("android.test.refunded",
					R.string.android_test_refunded, Managed.UNMANAGED),
			new CatalogEntry("android.test.item_unavailable",
					R.string.android_test_item_unavailable, Managed.UNMANAGED), };

	private enum Managed {
		MANAGED, UNMANAGED, SUBSCRIPTION
	}

	private Typeface mFont;


	/**
	 * Exactly five slots, filled in onCreateView. setCoinPrice walks all five, so each slot must
	 * hold an element before a price is applied.
	 */
	private CoinsElement[] coinsElements = new CoinsElement[5];
	/**
	 * The clicked view's id is used directly as an index into coinBundles, so coin views must
	 * carry ids 0 to 4.
	 */
	OnClickListener coinListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MainActivity.playSoundfromService(getActivity(), R.raw.select);
			buyCoins(v.getId());
		}
	};

	/**
	 * The list position is passed on as the coinBundles index, so position 2 buys "c50000".
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {


		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int id, long l) {
			MainActivity.playSoundfromService(getActivity(), R.raw.select);
			buyCoins(id);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.fragment_buy, null);

		// Starts the asynchronous price query. Its callback rewrites coin prices through
		// setCoinPrice once setup succeeds.
		initialiseInAppBilling();
		// mBillingService and mHatchiPurchaseObserver exist only on Play builds. Every Play-only
		// call below repeats the same Build.isPlay check before touching them.
		if (Build.isPlay(getActivity())) {
			mBillingService = new BillingService();
			mBillingService.setContext(getActivity());
		}

		mFont = Typeface.createFromAsset(getActivity().getAssets(),
				"KappluschEF.otf");
		mHandler = new Handler();
		if (Build.isPlay(getActivity())) {
			mHatchiPurchaseObserver = new PlayPurchaseObserver(mHandler);
		}

		TextView top = (TextView) v.findViewById(R.id.title);
		top.setTypeface(mFont);
		TextView freeCoins = (TextView) v.findViewById(R.id.title2);
		freeCoins.setTypeface(mFont);

		if (Build.isPlay(getActivity())) {
			// Subscriptions are checked separately with the "subs" type after the general billing
			// check.
			ResponseHandler.register(mHatchiPurchaseObserver);
			if (!mBillingService.checkBillingSupported()) {
				showCantConnectDialog();
			}
			if (!mBillingService.checkBillingSupported("subs")) {
				showSubscriptionsNotSupportedDialog();
			}
		}

		// The int argument matches the position of the same SKU in coinBundles (4 for "c400000", 0
		// for "c5000"). The price text is only a default until setCoinPrice replaces it with the
		// store's price.
		coinsElements[0] = new CoinsElement((LinearLayout) v
				.findViewById(R.id.ce1), "c400000", R.drawable.cointier1,
				"400,000", "£19.99", 1.8f, 4, coinListener, mFont);
		coinsElements[1] = new CoinsElement((LinearLayout) v
				.findViewById(R.id.ce2), "c150000", R.drawable.cointier2,
				"150,000", "£7.99", 1.6f, 3, coinListener, mFont);
		coinsElements[2] = new CoinsElement((LinearLayout) v
				.findViewById(R.id.ce3), "c50000", R.drawable.cointier3,
				"50,000", "£2.99", 1.4f, 2, coinListener, mFont);
		coinsElements[3] = new CoinsElement((LinearLayout) v
				.findViewById(R.id.ce4), "c12500", R.drawable.cointier4,
				"12,500", "£1.49", 1.2f, 1, coinListener, mFont);
		coinsElements[4] = new CoinsElement((LinearLayout) v
				.findViewById(R.id.ce5), "c5000", R.drawable.cointier5,
				"5,000", "£0.69", 1.0f, 0, coinListener, mFont);

		// The freeId values 1 to 4 become the view ids that freeCoinListener switches on.
		initialiseFreeCoinsItems(R.id.be1, R.drawable.subinfo5, R.string.free1,
				"100", R.string.fb_post_hatchi, 1, v);
		initialiseFreeCoinsItems(R.id.be2, R.drawable.subinfo5, R.string.free2,
				"500", R.string.desc2, 2, v);
		initialiseFreeCoinsItems(R.id.be3, R.drawable.twitter, R.string.free3,
				"50", R.string.desc3, 3, v);
		initialiseFreeCoinsItems(R.id.be4, R.drawable.ic_action_youtube,
				R.string.free4, String.valueOf(25), R.string.desc4, 4, v);

		Button buttonRedeem = (Button) v.findViewById(R.id.button_redeem);
		buttonRedeem.setTypeface(mFont);

		// The same listener later serves the redeem dialog's button1 (see onClick).
		buttonRedeem.setOnClickListener(this);

		return v;
	}

	 @Override
     public void onResume() {
     	super.onResume();
     	/*
     	 * Get the extras from the intent and check if we need to
     	 * buy a game or restore transactions
     	 */

     	Bundle extras = getArguments();
     	// Arguments are null when the fragment was added without a bundle, and then nothing
     	// happens here.
     	if(extras != null)
     	{
     		boolean buyGame = extras.getBoolean("buygame");
     		if(buyGame){
     			// Read before the clear below, because clear wipes the flag.
     			boolean giveFreeCoinsOnPurchase = extras.getBoolean("GIVE_FREE_COINS_ON_PURCHASE");
     			
     			// Clearing keeps a later onResume from starting the purchase again. It also makes
     			// the "restoretransactions" lookup below return false, so a bundle carrying both
     			// flags only performs the purchase.
     			extras.clear();
     		
     			if(Build.isPlay(getActivity())){
	     			//we are ready for the purchase
		     		restoreDatabase(true);
		    		// The payload is the text "true" or "false", taken from the free-coins flag.
		    		String developerPayload = String.valueOf(giveFreeCoinsOnPurchase);
		    		// This starts the In App purchase activity
		    		boolean ret = mBillingService.requestPurchase(
		    				"buy_hatchi",
		    				"inapp", developerPayload);
		    		
		    		if (!ret) {
		    			showBillingNotSupportedDialog();
		                }
     			}	
     		}
     		// Reached only when the bundle was not cleared by the buy path above.
     		boolean restoreTransactions = extras.getBoolean("restoretransactions");
     		if(restoreTransactions){
     			//launch in-app restore transactions
     			
     			extras.clear();
     		
     			if(Build.isPlay(getActivity())){
	     			// An unforced restore runs only if the stored flag is still false.
	     			restoreDatabase(false);
     			}
     			//clean up and exit
     			getActivity().finish();
     		}
     	}
     }
	
	private void initialiseInAppBilling() {
        String base64EncodedPublicKey = "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER";

        // Setup is refused with a RuntimeException while the key string contains this marker text.
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
        }

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);

        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                // On failure no prices are fetched, and each CoinsElement keeps the default price
                // text it was built with.
                if (!result.isSuccess()) {
                    Log.e("Hatchi", "Problem setting up in-app billing: " + result);
                    return;

                }

                // Get prices from market
                ArrayList<String> skuList = new ArrayList<String>();
                // These are the same SKUs as coinBundles, so every returned entry matches one
                // CoinsElement.
                skuList.add("c5000");
                skuList.add("c12500");
                skuList.add("c50000");
                skuList.add("c150000");
                skuList.add("c400000");
               
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                Bundle skuDetails = null;
				try {
					// Queries the in-app billing service with API version 3 and the "inapp" item
					// type. Any exception is printed and leaves skuDetails null, which skips the
					// UI update.
					skuDetails = mHelper.mService.getSkuDetails(3, getActivity().getPackageName(), "inapp", querySkus);
				} catch (Exception e) {
					e.printStackTrace();
				}

                // If we have the latest prices, update the UI
                if (null != skuDetails && skuDetails.getInt("RESPONSE_CODE") == 0) {
                	List<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");
                	for(String details : detailsList){
	                    SkuDetails cachedDetails = null;
	                    try {
	                        cachedDetails = new SkuDetails(details);
	                    } catch (JSONException e) {
	                        Log.e("Hatchi", "Failed to parse IAP details", e);
	                    }
									                    
	                    // Passes the store's formatted price string, in the user's currency, to
	                    // the matching coin element.
	                    setCoinPrice(cachedDetails.getSku(), cachedDetails.getPrice());
                	}
                }
            }
        });
                
	}
	
	/**
	 * Fills one free-coins row: title, description and icon come from resources, and the reward
	 * amount is shown as plain text.
	 */
	private void initialiseFreeCoinsItems(int id, int drawable, int title,
			String price, int description, int freeId, View v) {

		LinearLayout freeElementItem = (LinearLayout) v.findViewById(id);

		TextView freeTitle = ((TextView) freeElementItem
				.findViewById(R.id.textview_title));
		freeTitle.setTypeface(mFont);
		freeTitle.setText(title);
		TextView freeDescription = ((TextView) freeElementItem
				.findViewById(R.id.textview_description));
		freeDescription.setTypeface(mFont);
		
		
		freeDescription.setText(description);
		TextView freePrice = ((TextView) freeElementItem
				.findViewById(R.id.textview_price));
		freePrice.setTypeface(mFont);
		freePrice.setText(price);

		ImageView freeImageView = (ImageView) freeElementItem
				.findViewById(R.id.imageview_icon);

		freeImageView.setImageResource(drawable);
		
		// Overwrites the layout id so the shared freeCoinListener can tell the four rows apart by
		// 1 to 4.
		freeElementItem.setId(freeId);
		freeElementItem.setOnClickListener(freeCoinListener);
	}

	/**
	 * Linear search over the five elements; the first element whose SKU matches gets the price. An
	 * unknown SKU changes nothing.
	 */
	void setCoinPrice(String sku, String price) {
		for (int i = 0; i < 5; i++) {
			if (coinsElements[i].getSku().equals(sku)) {
				coinsElements[i].setPrice(price);
				break;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (Build.isPlay(getActivity()))
			ResponseHandler.register(mHatchiPurchaseObserver);

		// A new Amazon observer is registered on every start, and nothing here unregisters it on
		// stop.
		if (Build.isAmazon(getActivity()))
			PurchasingManager.registerObserver(new AmazonPurchaseObserver());
	}

	@Override
	public void onStop() {
		super.onStop();
		if (Build.isPlay(getActivity()))
			ResponseHandler.unregister(mHatchiPurchaseObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the billing service connection; only Play builds created one.
		if (Build.isPlay(getActivity()))
			mBillingService.unbind();
	}

	/**
	 * If the database has not been initialized, we send a RESTORE_TRANSACTIONS
	 * request to Android Market to get the list of purchased items for this
	 * user. This happens if the application has just been installed or the user
	 * wiped data. We do not want to do this on every startup, rather, we want
	 * to do only when the database needs to be initialized.
	 */
	private void restoreDatabase(boolean forced) {
		// getPreferences is private to the host activity, so this flag is separate from the
		// default preferences that hold COINS.
		SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		if (!initialized || forced) {
			mBillingService.restoreTransactions();
		}
	}

	/**
	 * Starts a purchase of coinBundles[coinBundle]. An index outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	void buyCoins(int coinBundle) {

		// Saved in a field because AmazonPurchaseObserver reads it when the purchase reply arrives
		// to know how many coins to credit.
		this.coinBundle = coinBundle;

		if (Build.isPlay(getActivity())) {

			String developerPayload = null;

			// A false return means the request could not be sent, and the not-supported dialog is
			// built instead.
			boolean ret = mBillingService.requestPurchase(coinBundles[coinBundle],
					"inapp", developerPayload);
			if (!ret) {
				showBillingNotSupportedDialog();
			}
		}

		if (Build.isAmazon(getActivity())) {
			PurchasingManager.initiatePurchaseRequest(coinBundles[coinBundle]);
		}

		if (Build.isBlackberry(getActivity())) {

			String developerPayload = null;

			mBillingService.requestPurchase(coinBundles[coinBundle],
					"inapp", developerPayload);
		}

	}

	/**
	 * Each SKU is "c" followed by the coin count, which onPurchaseResponse parses back out:
	 * "c12500" gives 12500.
	 */
	String[] coinBundles = { "c5000", "c12500", "c50000", "c150000", "c400000" };

	/**
	 * Index of the most recent bundle passed to buyCoins.
	 */
	int coinBundle;

	/**
	 * A {@link PurchaseObserver} is used to get callbacks when Android Market
	 * sends messages to this application so that we can update the UI.
	 */
	private class PlayPurchaseObserver extends PurchaseObserver {
		public PlayPurchaseObserver(Handler handler) {
			super(BuyFragment.this.getActivity(), handler);
		}

		@Override
		public void onBillingSupported(boolean supported, String type) {
			// A null type is handled as the plain in-app case.
			if (type == null || type.equals("inapp")) {
				if (!supported) {
					showBillingNotSupportedDialog();
				}
			} else if (!type.equals("subs")) {
				showSubscriptionsNotSupportedDialog();
			}
		}

		@Override
		public void onPurchaseStateChange(PurchaseState purchaseState,
				String itemId, int quantity, long purchaseTime,
				String developerPayload) {
			// Only the PURCHASED state counts. The item is recorded and the host activity is
			// closed, which also closes this shop screen.
			if (purchaseState == PurchaseState.PURCHASED) {
				mOwnedItems.add(itemId);
				getActivity().finish();
			}
		}

		@Override
		public void onRequestPurchaseResponse(RequestPurchase request,
				ResponseCode responseCode) {
		}

		@Override
		public void onRestoreTransactionsResponse(RestoreTransactions request,
				ResponseCode responseCode) {
			// The flag is written only on RESULT_OK, so a failed restore is tried again the next
			// time restoreDatabase runs without force.
			if (responseCode == ResponseCode.RESULT_OK) {
				// Update the shared preferences so that we don't perform
				// a RestoreTransactions again.
				SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				edit.commit();
			}
		}
	}

	private static class CatalogEntry {
		public String sku;
		public int nameId;
		public Managed managed;

		public CatalogEntry(String sku, int nameId, Managed managed) {
			this.sku = sku;
			this.nameId = nameId;
			this.managed = managed;
		}
	}

	private Dialog showSubscriptionsNotSupportedDialog() {
		return createDialog(R.string.subscriptions_not_supported_title,
				R.string.subscriptions_not_supported_message);
	}

	private Dialog showBillingNotSupportedDialog() {
		return createDialog(R.string.billing_not_supported_title,
				R.string.billing_not_supported_message);
	}

	private Dialog showCantConnectDialog() {
		return createDialog(R.string.cannot_connect_title,
				R.string.cannot_connect_message);
	}

	/**
	 * Builds a non-cancelable warning dialog. OK just closes it, and "learn more" opens the help
	 * URL after its locale placeholders are filled in.
	 */
	private Dialog createDialog(int titleId, int messageId) {
		String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
		final Uri helpUri = Uri.parse(helpUrl);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(titleId)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(messageId)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(R.string.learn_more,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										helpUri);
								startActivity(intent);
							}
						});
		return builder.create();
	}

	/**
	 * With locale en_GB, "x/%lang%/%region%" becomes "x/en/gb". Strings without either placeholder
	 * are returned unchanged.
	 */
	private String replaceLanguageAndRegion(String str) {
		// Substitute language and or region if present in string
		if (str.contains("%lang%") || str.contains("%region%")) {
			Locale locale = Locale.getDefault();
			str = str.replace("%lang%", locale.getLanguage().toLowerCase());
			str = str.replace("%region%", locale.getCountry().toLowerCase());
		}
		return str;
	}

	/**
	 * Receives Amazon purchasing replies. Successful purchases are credited from the coinBundle
	 * field that buyCoins set last.
	 */
	private class AmazonPurchaseObserver extends BasePurchasingObserver {

		public AmazonPurchaseObserver() {
			super(getActivity());
		}

		@Override
		public void onItemDataResponse(final ItemDataResponse itemDataResponse) {

			// The three status checks are independent, and each matching status shows its own
			// short toast.
			if (itemDataResponse.getItemDataRequestStatus() == ItemDataRequestStatus.FAILED) {

				Toast.makeText(getActivity(),
						getString(R.string.purchase_failed), Toast.LENGTH_SHORT)
						.show();

			}

			if (itemDataResponse.getItemDataRequestStatus() == ItemDataRequestStatus.SUCCESSFUL) {

				Toast.makeText(getActivity(),
						getString(R.string.purchase_initiated),
						Toast.LENGTH_SHORT).show();

			}

			/*
			 * getItemDataRequestStatus() returns a
			 * ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS enum. This
			 * indicates the request was processed successfully. However, one or
			 * more provided SKUs were invalid or the requested SKUs are not
			 * available to be purchased from Amazon's App Shop.
			 */
			if (itemDataResponse.getItemDataRequestStatus() == ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS) {

				Toast.makeText(getActivity(), getString(R.string.not_amazon),
						Toast.LENGTH_SHORT).show();

			}

		}

		@Override
		public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {

			/*
			 * getPurchaseRequestStatus() returns a
			 * PurchaseRequestStatus.SUCCESSFUL enum. This indicates the request
			 * was processed successfully.
			 */
			if (purchaseResponse.getPurchaseRequestStatus() == PurchaseRequestStatus.SUCCESSFUL) {

				// Drops the leading "c" and parses the rest, so "c150000" credits 150000 coins.
				int bought = Integer.parseInt(coinBundles[coinBundle]
						.substring(1));
				// Credits without a toast and without doubling. The broadcasts that follow carry
				// the refresh request and the amount to receivers elsewhere.
				BuyFragment.addCoinsSecretly(getActivity(), bought, true);

				Intent intent = new Intent(
						"com.garmerio.hatchi.updatecoins");
				getActivity().sendBroadcast(intent);

				Intent intent2 = new Intent(
						"com.garmerio.hatchi.showcoinsadd");
				intent2.putExtra("COINS", bought);

				getActivity().sendBroadcast(intent2);

				Toast.makeText(getActivity(),
						getString(R.string.purchase_completed),
						Toast.LENGTH_SHORT).show();

				
				// Null-checked here, since listener is set only after onAttach has run.
				if(listener != null)
					listener.onUpdateCoins();
				
			}

			/*
			 * getPurchaseRequestStatus() returns a
			 * PurchaseRequestStatus.INVALID_SKU enum. This indicates the
			 * purchase wasn't processful because the item requested for
			 * purchase is invalid.
			 */

			if (purchaseResponse.getPurchaseRequestStatus() == PurchaseRequestStatus.INVALID_SKU) {

				Toast.makeText(getActivity(), getString(R.string.not_found),
						Toast.LENGTH_SHORT).show();

			}

		}
	}

	/**
	 * Returns 100 when no balance has been stored yet, the same default the other helpers use.
	 */
	public static int getCoins(Context context) {
		// Restore preferences
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		int coins = settings.getInt("COINS", 100);
		return coins;
	}

	/**
	 * Read-modify-write on COINS: with 100 stored, spending 30 stores 70, shows a "-30" toast and
	 * returns true. Spending 150 stores nothing and returns false.
	 */
	public static boolean spendCoins(Context context, int coinsThatShouldBeSubtracted) {
		boolean spent = false;
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);

		int coins = settings.getInt("COINS", 100);

		if (coinsThatShouldBeSubtracted <= coins) {

			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("COINS", coins - coinsThatShouldBeSubtracted);
			editor.commit();
			Toast customizedToast = Toast.makeText(context, "toasttext",
					Toast.LENGTH_SHORT);
			customizedToast.setGravity(Gravity.RIGHT | Gravity.TOP, 0, 0);
			RelativeLayout view = new RelativeLayout(context);

			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			li.inflate(R.layout.toast, view, true);
			TextView tv = (TextView) view.findViewById(R.id.textView);

			tv.setText("-" + coinsThatShouldBeSubtracted);

			customizedToast.setView(view);
			customizedToast.show();
			spent = true;
		}
		return spent;
	}

	/**
	 * Adds to COINS and shows a "+N" toast at the top right. bought decides whether the coin
	 * doubler may apply.
	 */
	public static void addCoins(Context context, int coinsThatShouldBeAdded,
			boolean bought) {

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);

		int coins = settings.getInt("COINS", 100);

		SharedPreferences.Editor editor = settings.edit();

		// Only unbought coins are doubled. Earning 50 with a doubler owned stores and shows +100,
		// while a purchase of 50 stays 50.
		if(!bought && InventoryFragment.hasCoinDoubler(context))
			coinsThatShouldBeAdded *= 2;
		
		editor.putInt("COINS", coins + coinsThatShouldBeAdded);
		editor.commit();

		Context appcontext = context.getApplicationContext();

		String text = new String("+" + coinsThatShouldBeAdded);

		Toast customizedToast = Toast.makeText(appcontext, "toasttext",
				Toast.LENGTH_SHORT);

		customizedToast.setGravity(Gravity.RIGHT | Gravity.TOP, 0, 0);

		RelativeLayout view = new RelativeLayout(appcontext);

		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.toast, view, true);
		TextView tv = (TextView) view.findViewById(R.id.textView);

		tv.setText(text);
		customizedToast.setView(view);
		customizedToast.show();

	}

	/**
	 * Same update as addCoins but never doubles and shows no toast.
	 */
	public static void addCoinsSecretly(Context context,
			int coinsThatShouldBeAdded, boolean bought) {

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);

		int coins = settings.getInt("COINS", 100);

		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("COINS", coins + coinsThatShouldBeAdded);
		editor.commit();

	}

	/**
	 * Shows the "+N" toast only; the stored balance is left unchanged.
	 */
	public static void displayAddCoins(Context context,
			int coinsThatShouldBeAdded, boolean bought) {

		Context appcontext = context.getApplicationContext();

		String text = new String("+" + coinsThatShouldBeAdded);

		Toast customizedToast = Toast.makeText(appcontext, "toasttext",
				Toast.LENGTH_SHORT);

		customizedToast.setGravity(Gravity.RIGHT | Gravity.TOP, 0, 0);

		RelativeLayout view = new RelativeLayout(appcontext);

		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.toast, view, true);
		TextView tv = (TextView) view.findViewById(R.id.textView);

		tv.setText(text);
		customizedToast.setView(view);
		customizedToast.show();

	}

	
	
	/**
	 * Scales by densityDpi/160: at 240 dpi, 10dp becomes 15px. The cast truncates, so 10.5 becomes
	 * 10.
	 */
	public static int dpToPx(float dp, Context context) {
		Resources r = context.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}
	
	
	/**
	 * Handles two buttons. button_redeem builds and shows the code dialog, and that dialog's
	 * button1 submits the code. The second branch relies on the first having set redeemDialog and
	 * redeemCodeEditText.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_redeem)
		{
			redeemDialog = new Dialog(getActivity());
			RelativeLayout view = new RelativeLayout(getActivity());

			LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			li.inflate(R.layout.redeem_coins, view, true);
			
			redeemCodeEditText = (EditText)view.findViewById(R.id.editText1);
			
			redeemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			redeemDialog.setContentView(view);
			Button button = (Button)view.findViewById(R.id.button1);
			button.setOnClickListener(this);
			
			redeemDialog.show();
			
		}
		else if(v.getId() == R.id.button1)
		{
			// The text is read before dismiss and passed to CoinsAsyncTask, which reports back
			// through onRedeemedCoins or onErrorWhileRedeemingCoins.
			String redeemString = redeemCodeEditText.getText().toString();
			redeemDialog.dismiss();
			
			//redeem this code
			new CoinsAsyncTask(getActivity(), redeemString, getString(R.string.Pleasewait), this).execute();			
		}
				
	}

	private Dialog redeemDialog;
	private EditText redeemCodeEditText;
	
	/**
	 * Any positive amount is credited as bought, so the coin doubler does not apply. The
	 * "appoftheday" code is then checked on its own.
	 */
	@Override
	public void onRedeemedCoins(int numberOfCoins, String redeeemString) {
		if(numberOfCoins > 0)
		{
			BuyFragment.addCoins(getActivity(), numberOfCoins, true);
			//we need to invalidate the number of coins that is shown at the top
			listener.onUpdateCoins();
		}
		// This bonus applies only on free-to-play builds where the game has not been purchased. It
		// pays 500 coins once per install, guarded by the appofthedayredeemed flag.
		if(redeeemString.equals("appoftheday")){
			if(Build.FREE_TO_PLAY(getActivity())){
				if(!MainActivity.hasPurchased(getActivity())){
					SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
					boolean alreadyRedeemed = p.getBoolean("appofthedayredeemed", false);
					if(!alreadyRedeemed){
						// The flag is committed before the coins are credited, so a second
						// redemption finds it set.
						p.edit().putBoolean("appofthedayredeemed", true).commit();
						BuyFragment.addCoins(getActivity(), 500, true);
						listener.onUpdateCoins();
						
						// We tell the main activity we redeemed the app of the day so that he can show us the dialog or not
						getActivity().setResult(98);
				    	getActivity().finish();
					}
				}
			}
		}
	};
	
	private OnUpdateCoinsListener listener;
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		   try {
			   // Fails at attach time when the host activity does not implement
			   // OnUpdateCoinsListener, rather than later at the first coin update.
			   listener = (OnUpdateCoinsListener) activity;
		    } catch (ClassCastException e) {
		        throw new ClassCastException(activity.toString()
		                + " must implement OnActionListener");
		    }
	}
	
	@Override
	public void onErrorWhileRedeemingCoins(boolean isInvalidCode,
			boolean isNetworkError, boolean codeAlreadyRedeemed) {
		
		// A network error takes precedence over an already-redeemed code, and any other failure is
		// reported as an invalid code.
		int messageId = R.string.code_invalid;
		if(isNetworkError)
			messageId = R.string.redeem_server;
		else if(codeAlreadyRedeemed)
			messageId = R.string.already_redeemed;
		
		new AlertDialog.Builder(getActivity())
		
        .setPositiveButton(android.R.string.ok,
                null)
        .setMessage(messageId).create().show();
		
	}
	

	/********************************
     * 
     * 
     * Free coins handler
     * 
     * 
     */
	
	OnClickListener freeCoinListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			
			MainActivity.playSoundfromService(getActivity(), R.raw.select);
			// The FROM_MENU extra of the current intent is carried over to the relaunched
			// MainActivity.
			final Intent activityIntent = getActivity().getIntent();
			final Intent intentMain = new Intent(getActivity(), MainActivity.class);
			// CLEAR_TOP brings an existing MainActivity to the front and closes the activities
			// above it.
			intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			boolean fromMenu = activityIntent.getBooleanExtra("FROM_MENU", false);
			
			intentMain.putExtra("FROM_MENU", fromMenu);
			
			// Maps row ids 1 to 4 to COMMAND values 20, 21, 10 and 22. Any other id sends the
			// intent without a COMMAND extra.
			switch(v.getId())
			{
			case 1:
				intentMain.putExtra("COMMAND", 20);
				break;
			case 2:
				intentMain.putExtra("COMMAND", 21);
				break;
			case 3:
				intentMain.putExtra("COMMAND", 10);
				break;
			case 4:
				intentMain.putExtra("COMMAND", 22);
				break;
			}
			// MainActivity is started first and the host activity is closed after it, so the shop
			// does not stay on the back stack.
			startActivity(intentMain);
			getActivity().finish();
				
			
		}
	};
}
