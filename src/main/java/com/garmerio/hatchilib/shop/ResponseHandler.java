package com.garmerio.hatchilib.shop;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.flurry.android.FlurryAgent;
import com.garmerio.hatchilib.MainActivity;

/**
 * The ResponseHandler class contains the methods to handle in-app billing responses.  This
 * class uses the observer pattern to alert ui elements in the app about transaction updates, as
 * well as to update the stored purchase status and coins.
 *
 */
public class ResponseHandler {
    private static final String TAG = "R";
    /**
     * Holds at most one observer; register replaces any earlier one, and every response below is
     * dropped while the slot is empty.
     */
    private static PurchaseObserver sPurchaseObserver;

    /**
     * Registers an observer that tracks purchase and billing service events.
     * @param observer the ui to be updated
     */
    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    /**
     * Unregister the specified observer.
     * @param observer the ui to be updated
     */
    public static synchronized void unregister(PurchaseObserver observer) {
        // Clears the slot without comparing it to the argument.
        sPurchaseObserver = null;
    }

    /**
     * This is used to respond to the possibility that in-app billing is supported or not
     * @param supported whether in app billing is supported
     * @param type the billing type that was checked
     */
    public static void checkBillingSupportedResponse(boolean supported, String type) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onBillingSupported(supported, type);
        }
    }

    /**
     * This is used to respond that the user has selected an item in the store and the buy screen should appear
     * @param startIntent the intent passed back from google play
     * @param purchaseIntent the purchase intent passed back from google play
     */
    public static void buyPageIntentResponse(PendingIntent startIntent, Intent purchaseIntent) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.startBuyPageActivity(startIntent, purchaseIntent);
        }
    }

    /**
     * This is used to respond that the purchase state changed, i.e. the user has successfully bought coins
     * @param purchaseState the new purchase state
     * @param productId the product purchased
     * @param orderId the order id
     * @param purchaseTime the time of the purchase
     * @param developerPayload a developer supplied string
     */
    public static void purchaseResponse(final Context context, final Consts.PurchaseState purchaseState,
            final String productId, final String orderId, final long purchaseTime, final String developerPayload) {
        // Send response on a background thread so we get off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A cancel or refund of buy_hatchi revokes the upgrade: it sends action type 11 to
                // the widget and clears the stored purchase status.
                if ((purchaseState == Consts.PurchaseState.CANCELED || purchaseState == Consts.PurchaseState.REFUNDED)
                        && productId.equals("buy_hatchi")) {
                    Intent intent = new Intent("com.garmerio.hatchi.WIDGET_ACTION");
                    intent.putExtra("ACTION_TYPE", 11);
                    context.sendBroadcast(intent);
                    MainActivity.setPurchaseStatus(context, false);
                }
                if (purchaseState == Consts.PurchaseState.PURCHASED) {
                    if (productId.equals("buy_hatchi")) {
                        Intent intent = new Intent("com.garmerio.hatchi.WIDGET_ACTION");
                        intent.putExtra("ACTION_TYPE", 4);
                        context.sendBroadcast(intent);
                        MainActivity.setPurchaseStatus(context, true);
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        // This flag makes the upgrade bonus one-time, even if the purchase is
                        // reported again.
                        boolean hasHadFreeCoinsForBuying = sharedPreferences.getBoolean("FREE_COINS_FOR_UPGRADE", false);
                        // Boolean.valueOf gives true only for "true" in any case; a null or any
                        // other payload gives false, so no bonus.
                        boolean giveFreeCoins = Boolean.valueOf(developerPayload);
                        if (giveFreeCoins && !hasHadFreeCoinsForBuying) {
                            FlurryAgent.logEvent("UpgradeFromDialogComplete");
                            BuyFragment.addCoinsSecretly(context, 5000, true);
                            // commit() writes synchronously, which is acceptable here because this
                            // runs off the UI thread.
                            sharedPreferences.edit().putBoolean("FREE_COINS_FOR_UPGRADE", true).commit();
                        }
                    } else {
                        // Coin product ids carry the coin amount after the first character
                        int coinsPurchased = Integer.parseInt(productId.substring(1));
                        // For example, the id "x250" credits 250 coins. A suffix that is not an
                        // integer throws NumberFormatException, which ends this thread before the
                        // observer is told.
                        BuyFragment.addCoinsSecretly(context, coinsPurchased, true);
                        Intent intent = new Intent("com.garmerio.hatchi.updatecoins");
                        context.sendBroadcast(intent);
                        intent = new Intent("com.garmerio.hatchi.showcoinsadd");
                        intent.putExtra("COINS", coinsPurchased);
                        context.sendBroadcast(intent);
                    }
                }
                // Locks on the same monitor as register and unregister, so the observer cannot be
                // swapped between the null check and the call.
                synchronized (ResponseHandler.class) {
                    if (sPurchaseObserver != null) {
                        // The quantity is always reported as 1.
                        sPurchaseObserver.postPurchaseStateChange(
                                purchaseState, productId, 1, purchaseTime, developerPayload);
                    }
                }
            }
        }).start();
    }

    /**
     * This is used to respond to a response code, for example that a purchase did not complete due to an error
     * @param request the billing request
     * @param responseCode the response code from google play
     */
    public static void responseCodeReceived(Context context,
                                            BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
        }
    }

    /**
     * The same as above, but for restore-transactions requests.
     */
    public static void responseCodeReceived(Context context,
            BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRestoreTransactionsResponse(request, responseCode);
        }
    }
}
