/*
 * Relays billing results to one static PurchaseObserver, which register sets and unregister
 * clears. Most methods forward their arguments straight to that observer and do nothing when none
 * is registered. purchaseResponse does more, on a new background thread. For the "buy_hatchi"
 * product it broadcasts a widget action and stores the purchase flag through MainActivity. For any
 * other product it credits coins and broadcasts coin updates. In both cases it then notifies the
 * observer under the class lock.
 */
package com.garmerio.hatchi.shop;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garmerio.hatchilib.Build;
import com.garmerio.hatchilib.MainActivity;

/**
 * The ResponseHandler posts billing response notifications to the registered
 * {@link PurchaseObserver}, which updates the UI.
 */
public class ResponseHandler {
    private static final String TAG = "R";
    /**
     * Shared by every static method here; register, unregister and the purchase thread all touch
     * it while holding the class lock.
     */
    private static PurchaseObserver sPurchaseObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    public static synchronized void unregister(PurchaseObserver observer) {
        // Clears the slot whatever observer is passed in.
        sPurchaseObserver = null;
    }

    public static void checkBillingSupportedResponse(boolean supported, String type) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onBillingSupported(supported, type);
        }
    }

    /**
     * Passes the buy page intents on to the observer, if one is registered.
     * @param pendingIntent Pending intent that starts the buy page
     * @param purchaseIntent intent passed along with the pending intent
     */
    public static void buyPageIntentResponse(PendingIntent pendingIntent, Intent purchaseIntent){
    	if (sPurchaseObserver == null) {
    		Log.d(TAG, "UI is not running");
    		return;
    	}
    	
    	
    	sPurchaseObserver.startBuyPageActivity(pendingIntent, purchaseIntent);
    }
    

    public static void 
    purchaseResponse( final Context context, final Consts.PurchaseState purchaseState,
            final String productId, final String orderId, final long purchaseTime,
            final String developerPayload) {
    	
    	// purchaseState must not be null, since its name() is read whenever debug logging is on.
    	if (Build.DEBUG) Log.d("", "BILL ***PRESP sPO="+sPurchaseObserver+" purchaseState="+purchaseState.name());
    	
    	
    		// The method returns at once; broadcasts, coin credits and the status write happen
    		// later on this thread.
    		new Thread(new Runnable(){
    		    public void run() {
    		    	// Canceled and refunded states revoke only "buy_hatchi"; for other product ids
    		    	// in those states only the observer is notified.
    		    	if (
        					(purchaseState == Consts.PurchaseState.CANCELED 
		        			|| purchaseState == Consts.PurchaseState.REFUNDED
		        			) && productId.equals("buy_hatchi")
		        	) {
        		
		        		Intent intent2 = new Intent("com.garmerio.hatchi.WIDGET_ACTION");
		                // The widget receiver gets ACTION_TYPE 11 here and 4 on a purchase.
		                intent2.putExtra("ACTION_TYPE", 11);
		                context.sendBroadcast(intent2);
		        		Log.e("","BUY ----UNBOUGHT!!!!!!!!!!!!---------responsehandler");
		        		MainActivity.setPurchaseStatus(context,false);
    		    	}
        	
    		    	if (purchaseState == Consts.PurchaseState.PURCHASED){
    		    		if (productId.equals("buy_hatchi")){
    		    			Intent intent2 = new Intent("com.garmerio.hatchi.WIDGET_ACTION");
		                	intent2.putExtra("ACTION_TYPE", 4);
		                	context.sendBroadcast(intent2);
		        		Log.e("","BUY ----BOUGHT!!!!!!!!!!!!---------responsehandler");
		
		                	MainActivity.setPurchaseStatus(context,true);
		                }else{
		                	// Coin product ids carry the coin amount after the first character
							int coins = Integer.parseInt(productId.substring(1));
		    		
							Buy.addCoinsSecretly(context,coins,true);
							if (Build.DEBUG) Log.d("","BILL BOUGHT coins: "+coins);
		                	
		               // Sent after addCoinsSecretly, so it follows the stored change; the second
		               // broadcast carries the added amount in COINS.
		               Intent newint = new Intent("com.garmerio.hatchi.updatecoins");
		               context.sendBroadcast(newint);
		           
		               Intent newint2 = new Intent("com.garmerio.hatchi.showcoinsadd");
		               newint2.putExtra("COINS", coins);
		               
		               context.sendBroadcast(newint2);
					}
    		    	}
    	                            
    		        // Holding the same lock as register and unregister keeps the observer from
    		        // changing between the null check and the call.
    		        synchronized(ResponseHandler.class){
    		    		if (Build.DEBUG) Log.d("","BILL calling purchaseObserver:post  po="+sPurchaseObserver);
    		            if (sPurchaseObserver != null) {
    		                // Quantity is always reported as 1, and the order id is not passed on.
    		                sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, 1,
    		                        purchaseTime, developerPayload);
    		            }   
    		        }
    		    }
    		}).start();
		
        

        
}
    
    /**
     * Passes the response code of a purchase request on to the observer.
     */
    public static void responseCodeReceived(Context context, BillingService.RequestPurchase request,
    		Consts.ResponseCode responseCode) {
        // This overload is picked when the request is a RequestPurchase; the next one handles
        // RestoreTransactions.
        if (sPurchaseObserver != null) {        	
            sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
        }
    }

    /**
     * Passes the response code of a restore transactions request on to the observer.
     */
    public static void responseCodeReceived(Context context, BillingService.RestoreTransactions request,
    		Consts.ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRestoreTransactionsResponse(request, responseCode);
        }
    }
}
