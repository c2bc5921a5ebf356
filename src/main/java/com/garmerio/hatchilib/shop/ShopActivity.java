package com.garmerio.hatchilib.shop;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.garmerio.hatchilib.Build;
import com.garmerio.hatchilib.FacebookApiWrapper;
import com.garmerio.hatchilib.R;

/**
 * Hosts the shop screens in fragment_container. Every screen change goes through
 * updateUiWithNewFragment, and the bottom button switches between back and done depending on
 * whether the categories fragment is showing.
 */
public class ShopActivity extends FragmentActivity implements
        ShopCategoriesFragment.OnCategoryClickedListener, View.OnClickListener, OnUpdateCoinsListener,
        ViewShopItemsFragment.OnUpdateFacebookListener, OnMakePurchaseItemsListener {

    //Buttons
    private Button buttonBackOrDone;

    //TextViews
    private TextView textViewCoinsRemaining;

    //Store the opening animation flag
    private boolean skipFirstAnimation = false;
    private FacebookApiWrapper facebookWrapper;
    private boolean isFromMainMenu = false;
    private boolean isAllowedBackIntoMainStore = false;

    /**
     * Called when the activity is first created. This is where you should do
     * all of your normal static set up: create views, bind data to lists, and
     * so on. This method is passed a Bundle object containing the activity's
     * previous state, if that state was captured. Always followed by onStart().
     *
     * @param icicle If the activity is being re-initialized after previously
     *               being shut down then this Bundle contains the data it most
     *               recently supplied in onSaveInstanceState. Note: Otherwise it
     *               is null.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_shop);

        facebookWrapper = new FacebookApiWrapper();
        // The saved state is passed on so the wrapper can restore itself. The lifecycle methods
        // below all forward to the wrapper as well.
        facebookWrapper.initialiseFb(icicle, this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            //Store the source of launch
            isFromMainMenu = extras.getBoolean("FROM_MENU");

            //If this flag is here, we want to allow people to go back to main menu
            isAllowedBackIntoMainStore = extras.getBoolean("AllowBackIntoMainStore");
            // When launched from the main menu, the first fragment enters without a slide-in
            // animation.
            skipFirstAnimation = isFromMainMenu;
        }

        //Activity might be restored, so don't create duplicate fragments
        if (findViewById(R.id.fragment_container) != null) {

            // On recreation, the fragment manager restores the back stack itself, so adding
            // fragments again would duplicate them. Returning here also stops the launch extras
            // from being acted on a second time.
            if (icicle != null) {
                //The fragments are restored, but the UI still needs setting up
                this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                initialiseUI();
                return;
            }

            //Set the first fragment
            ShopCategoriesFragment firstFragment = new ShopCategoriesFragment();
            updateUiWithNewFragment(firstFragment, "ShopCategories");

            if (isFromMainMenu) {
                skipFirstAnimation = true;
            }
        }

        // Music.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //Initialise all necessary UI
        initialiseUI();

        // This must run after initialiseUI, because the branches below set text on
        // buttonBackOrDone. The flags are checked in this order, and only the first one that is
        // true takes effect.
        if (extras != null) {
            boolean buyGame = extras.getBoolean("BUY_GAME");
            boolean buyCoins = extras.getBoolean("BUY_COINS");
            boolean showAdoption = extras.getBoolean("Adoption");
            boolean showEggsFragment = extras.getBoolean("eggs");
            boolean restoreTransactions = extras.getBoolean("RESTORE_TRANSACTIONS");
            String fbIdAction = extras.getString("fbiddeeplink");

            if (buyGame) {
                boolean giveFreeCoinsOnPurchase = extras.getBoolean("GIVE_FREE_COINS_ON_PURCHASE");
                showBuyGameScreen(giveFreeCoinsOnPurchase);
            } else if (buyCoins) {
                showBuyCoinsScreen();
            } else if (showAdoption) {
                showAdoptionFragment();
            } else if (showEggsFragment) {
                showShopCategory(R.id.shop_eggs);
                buttonBackOrDone.setText(R.string.back);
            } else if (restoreTransactions) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("restoretransactions", true);
                Fragment buyFragment = new BuyFragment();
                buyFragment.setArguments(bundle);
                updateUiWithNewFragment(buyFragment, "Buy");
                buttonBackOrDone.setText(R.string.back);
            } else if (!TextUtils.isEmpty(fbIdAction)) {
                int categoryClicked = ViewShopItemsFragment
                        .getCategoryFromDeepLinkedFbId(getAssets(), fbIdAction);
                // -1 means the deep-linked id matched no category, so the categories screen stays.
                if (categoryClicked != -1) {
                    showShopCategory(categoryClicked);
                }
            }
            extras.clear();
        }
    }

    /**
     * Needs the views from setContentView; it looks up both widgets and wires their clicks to this
     * activity.
     */
    private void initialiseUI() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "KappluschEF.otf");

        //Initialise all necessary UI
        textViewCoinsRemaining = (TextView) findViewById(R.id.textview_coins_remaining);
        textViewCoinsRemaining.setTypeface(tf);
        textViewCoinsRemaining.setOnClickListener(this);
        updateCoins();

        buttonBackOrDone = (Button) findViewById(R.id.button_done);
        buttonBackOrDone.setTypeface(tf);
        buttonBackOrDone.setOnClickListener(this);
    }

    private void updateCoins() {
        textViewCoinsRemaining.setText("" + BuyFragment.getCoins(this));
    }

    /**
     * Handles the animation and transition of a fragment
     *
     * @param fragment the new fragment to show on screen
     * @param tag the name of the fragment being shown
     */
    private void updateUiWithNewFragment(Fragment fragment, String tag) {
        // Opening from the main menu drops only the first enter animation; exit and pop animations
        // stay. Otherwise, the categories fragment always enters and pops back in without
        // animation.
        int animIn = R.anim.slide_in_right;
        int animOut = R.anim.slide_out_right;
        int popAnimIn = R.anim.slide_in_left;
        int popAnimOut = R.anim.slide_out_left;

        //If not launched from the main menu, the categories fragment appears without animation
        if (!isFromMainMenu && fragment instanceof ShopCategoriesFragment) {
            animIn = 0;
            popAnimIn = 0;
        } else if (skipFirstAnimation) {
            animIn = 0;
            skipFirstAnimation = false;
        }

        // Every fragment, including the first, is added to the back stack. Popping the first would
        // leave the container empty, so onBackPressed finishes instead when categories is showing.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(animIn, animOut,
                popAnimIn, popAnimOut).replace(R.id.fragment_container,
                fragment).addToBackStack(tag).commit();
    }

    public void onCategoryClicked(int categoryClicked) {

        if (categoryClicked == R.id.shop_inventory) {
            showInventory();
        } else if (categoryClicked == R.id.shop_adoption) {
            showAdoptionFragment();
        } else if (categoryClicked == R.id.shop_get_coins) {
            showBuyCoinsScreen();
        } else {
            showShopCategory(categoryClicked);
        }
        buttonBackOrDone.setText(R.string.back);
    }

    private void showInventory() {
        Fragment fragment = new InventoryFragment();
        updateUiWithNewFragment(fragment, "Inventory");
    }

    private void showShopCategory(int categoryClicked) {
        //We clicked on a category, chose the right shop items to show
        Bundle bundle = new Bundle();
        bundle.putInt("shopcategory", categoryClicked);
        Fragment fragment = new ViewShopItemsFragment();
        fragment.setArguments(bundle);
        updateUiWithNewFragment(fragment, "Shop");
    }

    private void showAdoptionFragment() {
        Intent intent = new Intent(this, Adoption.class);
        intent.putExtra("FROM_MENU", isFromMainMenu);
        startActivity(intent);
    }

    /**
     * This method checks if the button to be clicked is a back button or
     * done button.
     *
     * @return If the current fragment is not the shop categories, the
     * button at this state should just return the user back
     * to the shop categories fragment
     */
    private boolean isBackButton() {
        // An empty container also counts as a back state, because null is not a
        // ShopCategoriesFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment instanceof ShopCategoriesFragment) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Take care of popping the fragment back stack or finishing the activity
     * as appropriate.
     */
    @Override
    public void onBackPressed() {
        // When launched from the main menu without AllowBackIntoMainStore, back on any screen
        // closes the shop instead of returning to the categories.
        if (isBackButton() && (!isFromMainMenu || isAllowedBackIntoMainStore)) {
            super.onBackPressed();
            if (buttonBackOrDone != null) {
                // The pop has already revealed the fragment below: done on the categories, back
                // on any other.
                buttonBackOrDone.setText(isBackButton() ? R.string.back : R.string.done);
            }
        } else {
            finish();
        }
    }

    /**
     * The done button follows the same rules as the hardware back key.
     */
    public void onClick(View view) {

        if (view.getId() == R.id.button_done) {
            if (isBackButton()) {
                onBackPressed();
            } else {
                finish();
            }
        } else if (view.getId() == R.id.textview_coins_remaining) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

            //If it is not the buy screen, upon clicking the coins, the shop will also go to the buy screen
            if (!(fragment instanceof BuyFragment)) {
                showBuyCoinsScreen();
                buttonBackOrDone.setText(R.string.back);
            }
        }
    }

    public void onUpdateCoins() {
        updateCoins();
        buttonBackOrDone.setText(R.string.back);
    }

    public void sendGraphStoryAboutBoughtObject(String fbItemId) {
        facebookWrapper.sendGraphStoryAboutBoughtObject(fbItemId);
    }

    @Override
    public void onStart() {
        super.onStart();
        facebookWrapper.onStart();
        // The analytics session is tied to onStart and onStop.
        FlurryAgent.onStartSession(this, Build.getFlurryKey(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        facebookWrapper.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        facebookWrapper.onResume();
        // Adoption is a screen of its own: the coins it spent show on coming back.
        updateCoins();
    }

    @Override
    protected void onPause() {
        super.onPause();
        facebookWrapper.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        facebookWrapper.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        facebookWrapper.onDestroy();
    }

    @Override
    public void onBuyCoins() {
        showBuyCoinsScreen();
        buttonBackOrDone.setText(R.string.back);
    }

    private void showBuyCoinsScreen() {
        Fragment fragment = new BuyFragment();
        updateUiWithNewFragment(fragment, "Buy");
    }

    @Override
    public void onPurchaseUpgradeClicked() {
        // The upgrade opened from inside the shop never carries the free-coins bonus; only a
        // BUY_GAME launch extra can set it.
        showBuyGameScreen(false);
        buttonBackOrDone.setText(R.string.back);
    }

    private void showBuyGameScreen(boolean giveFreeCoinsOnPurchase) {
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putBoolean("buygame", true);
        fragmentBundle.putBoolean("GIVE_FREE_COINS_ON_PURCHASE", giveFreeCoinsOnPurchase);
        Fragment fragment = new BuyFragment();
        fragment.setArguments(fragmentBundle);
        updateUiWithNewFragment(fragment, "Buy");
    }

    @Override
    public void onUnlockPaid() {
        showBuyGameScreen(false);
        buttonBackOrDone.setText(R.string.back);
    }
}
