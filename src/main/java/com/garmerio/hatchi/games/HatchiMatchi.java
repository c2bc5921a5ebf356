/*
 * Runs a tap-to-match memory game on a square grid of hidden food pictures mixed with skulls.
 * onCreate picks the grid size from the difficulty, and init shuffles the pairs into hidden and
 * wires up the views. countdownHandler then counts 3-2-1 and calls startGame, which drops the
 * tiles in one at a time. Each tap becomes a column and row for boardClick, which flips tiles,
 * compares the two picks in selection and leaves the redraw to revertHandler while mode blocks
 * input. When all pairs are found or enough skulls are hit, gameOverHandler blinks the result,
 * pays coins, stores the high score and closes the activity.
 */
package com.garmerio.hatchi.games;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.garmerio.hatchilib.Build;
import com.garmerio.hatchilib.Hatchis;
import com.garmerio.hatchilib.MainActivity;
import com.garmerio.hatchilib.R;
import com.garmerio.hatchilib.shop.BuyFragment;

public class HatchiMatchi extends Activity{
	/**
	 * Next countdown value to show; onCreate sets it to 3, and it ends at -2 after the last
	 * message, which schedules no follow-up.
	 */
	private int messageCount = -1;
	
	private RelativeLayout board;
	private TextView readyText;
	private TextView gameOverText;
	private TextView scoreText;
	private TextView titleText;
	private TextView introText;
	private ImageView hatchi;
	private ImageView introSkull;
	
	/**
	 * Grid side of 3, 4 or 5; square index n sits at column n % dimension, row n / dimension.
	 */
	private int dimension;
	private int hatchiXpos = 0;
	private static final int MODE_WAITPRESS = 1;
	private static final int MODE_PENDING = 2;
	/**
	 * Drawable id hidden under each square; 0 marks a slot init has not filled yet, which works
	 * because resource ids are nonzero.
	 */
	private int[] hidden = new int [25];
	/**
	 * With 0, taps are ignored silently (before GO and after game over); MODE_PENDING rejects them
	 * with a sound until the redraw; MODE_WAITPRESS accepts them.
	 */
	private int mode = 0;
	/**
	 * Indices of the first and second tap of the current attempt, stored by num_presses.
	 */
	private int [] selection = new int[2]; 
	/**
	 * Set to 1 for squares whose pair is matched; those stay face up and ignore taps.
	 */
	private int[] discovered = new int[25];
	/**
	 * A 3x3 board gets only one skull from init, so there the game ends only by matching every
	 * pair.
	 */
	private int maxSkulls = 2;
	private static final int COUNTDOWN_SPEED = 1000; //ms
	PauseHandler countdownHandler = new PauseHandler() {
		
		@Override
		public void processMessage(Message msg) {
			// Shows 3, 2 and 1 at one-second steps, then shows GO and starts play, and a second
			// later shows the score without scheduling again.
			if(messageCount >= 1) {
    			readyText.setText(""+messageCount);
    			MainActivity.playSoundfromService(HatchiMatchi.this, R.raw.leftright);
    			this.sendEmptyMessageDelayed(0, COUNTDOWN_SPEED);
    		} else if(messageCount == 0) {
    			MainActivity.playSoundfromService(HatchiMatchi.this, R.raw.attention);
    			readyText.setText(getString(R.string.GO));
    			startGame();
    			this.sendEmptyMessageDelayed(0, COUNTDOWN_SPEED);
    		} else {
    			readyText.setText(score+"");
    		}
    		messageCount--;
		}
	};
	
	PauseHandler revertHandler = new PauseHandler() {
		@Override
		public void processMessage(Message msg) 
		{
			// Redraws every square from discovered, which turns unmatched picks face down again,
			// then reopens input; the delay before this message is how long the picks stay
			// visible.
			fillBoard();
			mode = MODE_WAITPRESS;
			num_presses = 0;
		}
			
	};
	
	boolean [] square = new boolean[25];
	boolean boardEmpty;
	ImageView[] ivlist = new ImageView[25];
	PauseHandler fillBoardHandler = new PauseHandler() {
		public void processMessage(Message msg) 
		{
			// msg.what is the square index; each message draws one square and schedules the next
			// 15 ms later, so a 5x5 board enables taps after about 24 × 15 = 360 ms.
			int i = msg.what;
			if(discovered[i] == 0)
				showSquare(i,R.drawable.foodunknown);
			else
				showSquare(i, hidden[i]);
			if(i < dimension*dimension - 1)
				sendEmptyMessageDelayed(i+1,15);
			else
				mode = MODE_WAITPRESS;
		}
	};
	
	int gameOverCount = 99;
	PauseHandler gameOverHandler = new PauseHandler() {
		public void processMessage(Message msg) 
		{
			// gameOver sets the count to 4, so the steps 3, 2, 1 and 0 hide, show, hide and show
			// the text, and the -1 step pays out and closes.
			gameOverCount--;

    		if(gameOverCount == 3)
    		{
    			gameOverText.setVisibility(View.INVISIBLE);
    			this.sendEmptyMessageDelayed(0, 500);
    		}
    		else if(gameOverCount == 2)
    		{
    			gameOverText.setVisibility(View.VISIBLE);
    			this.sendEmptyMessageDelayed(0, 500);
    		}
    		if(gameOverCount == 1)
    		{
    			gameOverText.setVisibility(View.INVISIBLE);
    			this.sendEmptyMessageDelayed(0, 500);
    		}
    		else if(gameOverCount == 0)
    		{
    			gameOverText.setVisibility(View.VISIBLE);
    			this.sendEmptyMessageDelayed(0, 1000);
    		}
    		else if(gameOverCount == -1)
    		{
    			BuyFragment.addCoins(HatchiMatchi.this, score, false);

    			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HatchiMatchi.this);
        		// The saved best is replaced only by a strictly higher score; coins equal the
        		// score either way.
        		int hs = prefs.getInt("game6highscore", 0);
        		if(score > hs) {
        			SharedPreferences.Editor ed = prefs.edit();
        			ed.putInt("game6highscore", score);
        			ed.commit();
        		}
    			HatchiMatchi.this.finish();
    		}
		}
	};
	
	private int time = 0;
	private boolean inGame = false;
	private Typeface mFont;
	
	private int [] foods = new int[]{
			R.drawable.sushi1,
			R.drawable.salmon1,
			R.drawable.bread1,
			R.drawable.grapes1,
			R.drawable.meat1,
			R.drawable.strawberry1,
			R.drawable.pizza1,
			R.drawable.banana1,
			R.drawable.chocolate1,
			R.drawable.cherries1,
			R.drawable.cake1,
			R.drawable.burger1,
			R.drawable.icecream1,
			R.drawable.carrot1,
			R.drawable.melon1,
			R.drawable.skull
	};
	/**
	 * Thirteen slots because a 5x5 board reads pair indices up to 24 / 2 = 12.
	 */
	private int [] chosenFoods = new int[13];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hatchimatchi);
		
		Games.loadSettings(this);
		// Difficulty 1 gives 3x3 and 2 gives 4x4; any other value gives 5x5.
		if(Games.settings_game6dif == 1) {
			dimension = 3;
			maxSkulls = 2;
		} else if (Games.settings_game6dif == 2) {
			dimension = 4;
			maxSkulls = 2;
		} else {
			dimension = 5;
			maxSkulls = 2;
		}
		
		init();
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		messageCount = 3;
		countdownHandler.sendEmptyMessageDelayed(0, COUNTDOWN_SPEED);
	}
	
	/**
	 * Adds a new view for square sqnum, with margins placing it in a cell 3 pixels wider than
	 * board / dimension. On a 600-pixel board at dimension 3, boxwidth is 203, so square 5 (column
	 * 2, row 1) sits 406 pixels in. square[] records that a view exists so boardClick can swap its
	 * image.
	 */
	private void showSquare(int sqnum, int gfx)
	{
		square[sqnum] = true;
		int boxwidth = board.getWidth()/dimension + 3;
		int boxheight = board.getHeight()/dimension + 3;
		ImageView iv = new ImageView(this);
		iv.setImageResource(gfx);
		int dim = getResources().getDisplayMetrics().heightPixels/(dimension+1);
		RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(dim, dim);
		ivlist[sqnum] = iv;
		
		lay.setMargins(((sqnum%dimension)*boxwidth+boxwidth/700),
					   (((sqnum)/dimension)*boxheight+boxheight/700), 
					   0, 0);
		// Tiles are square and sized from the cell width: 85% on small screens and 95% otherwise,
		// which replaces dim. For boxwidth 203 that is 192 pixels.
		if((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			lay.width = (int)(boxwidth*.85);
			lay.height = (int)(boxwidth*.85);
		} else {
			lay.width = (int)(boxwidth*.95);
			lay.height = (int)(boxwidth*.95);
		}
		board.addView(iv,lay);
	}
	
	private void fillBoard()
	{
		// Views are rebuilt rather than updated, so ivlist always holds the latest view per
		// square.
		board.removeAllViews();
		
		for(int i = 0; i < dimension*dimension; i++) 
		{
			if(discovered[i] == 0)
				showSquare(i,R.drawable.foodunknown);
			else
				showSquare(i, hidden[i]);
		}
	}
	
	private void fillBoardSlowly()
	{
		// Stale views go first; mode is left alone until fillBoardHandler draws the last square.
		board.removeAllViews();
		fillBoardHandler.sendEmptyMessage(0);
	}
	
	private void clearBoard()
	{
		// Drops the tile views and their images, so startGame begins with an empty board and
		// ivlist.
		board.removeAllViews();
		for(int i = 0; i < dimension*dimension; i++) 
		{
			square[i] = false;
			if(ivlist[i] != null)
			{
				ivlist[i].setImageBitmap(null);
				ivlist[i] = null;
			}
		}
		boardEmpty = true;
	}
	
	private void gameOver()
	{
		// Input stops before the blink sequence starts, so taps during it do nothing.
		mode = 0;
		inGame = false;
		// The final message appears in the score view, which the handler then blinks.
		gameOverText = scoreText;
		gameOverText.setText(getString(R.string.GAME_OVER)+"\n"+getString(R.string.Score)+": "+score);
		gameOverText.setVisibility(View.VISIBLE);
		gameOverCount = 4;
        gameOverHandler.sendEmptyMessageDelayed(0, 500);
		
		Hatchis hatchis = new Hatchis(this);
    	int active = hatchis.getCurrentHatchi().mActive;
    	// Each finished game raises the current hatchi's mActive by 20, capped at 100, and saves
    	// it.
    	active += 20;
    	if(active > 100) active = 100;
    	hatchis.getCurrentHatchi().mActive = active;
    	hatchis.saveHatchis();
	}
	
	private void startGame()
	{
		introText.setVisibility(View.GONE);
		introSkull.setVisibility(View.GONE);
		readyText.setVisibility(View.GONE);

		clearBoard();
		time = Games.settings_game4time;
		fillBoardSlowly();
		inGame = true;
	}

	
	private void init() 
	{
		score = 0;
		int i,j,k;
		
		mFont = Typeface.createFromAsset(getAssets(), "KappluschEF.otf");
		
		if(dimension == 3)
			numMatches = 4;
		if(dimension == 4)
			numMatches = 7;
		if(dimension == 5)
			numMatches = 11;
		// Draws numMatches distinct foods; the index range leaves out the last entry, the skull,
		// and a draw repeats until it differs from every earlier pick.
		for(j = 0; j < numMatches; j++) {
			while(true) {
				chosenFoods[j] = foods[(int)(Math.random()*(foods.length-1))];
				boolean isUnique = true;
				for(k = 0; k < j; k++) {
					if(chosenFoods[j] == chosenFoods[k])
						isUnique = false;
				}
				if(isUnique == true)
					break;
			}
		}
		// 3x3 reads indices 0-4, with index 4 used once (one skull); 4x4 reads 0-7, with 7 twice
		// (two skulls); 5x5 reads 0-12, with 11 twice and 12 once (three skulls).
		chosenFoods[numMatches] = R.drawable.skull;
		chosenFoods[12] = R.drawable.skull;
		int pos;
		// Square i takes chosenFoods[i / 2], so consecutive i form a pair; random slots are
		// retried until an empty one comes up.
		for(i = 0; i < dimension*dimension; i++) 
		{
			do {
				pos = (int)(Math.random()*dimension*dimension);
			} while (hidden[pos] != 0);
			hidden[pos] = chosenFoods[i/2];
		}
		
		
		titleText = (TextView)findViewById(R.id.title);
		titleText.setTypeface(mFont);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		
		
		readyText = (TextView)findViewById(R.id.ready);
		readyText.setTypeface(mFont);
		gameOverText = (TextView)findViewById(R.id.gameover);
		gameOverText.setTypeface(mFont);
		scoreText = (TextView)findViewById(R.id.score);
		scoreText.setTypeface(mFont);
		scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		introText = (TextView)findViewById(R.id.intro);
		introText.setTypeface(mFont);
		introSkull = (ImageView)findViewById(R.id.introskull);
		
		board = (RelativeLayout)findViewById(R.id.background);
		board.setOnTouchListener(boardListener);
	}
	
	

	/**
	 * Handles a tap on column x, row y. The first tap of a pair is only revealed; the second is
	 * compared with the first. A skull counts as a hit whenever it is tapped.
	 */
	public void boardClick(int x, int y)
	{
		if(mode == MODE_WAITPRESS)
		{
			int num = x+dimension*y;
			if(discovered[num] > 0) return;
			
			if(square[num])
				ivlist[num].setImageResource(hidden[num]);
			
			// Tapping the same square twice does not complete a pair.
			if(num_presses == 1 && selection[0] == num) return;
			
			selection[num_presses] = num;
			num_presses++;
			// A skull either ends the game or stays visible for 1.3 s before the board is covered
			// again.
			if(hidden[num] == R.drawable.skull) {
				MainActivity.playSoundfromService(HatchiMatchi.this, R.raw.cancel);
				num_skulls++;
				if(num_skulls >= maxSkulls)
					gameOver();
				else {
					mode = MODE_PENDING;
					revertHandler.sendEmptyMessageDelayed(0, 1300);
				}
			} else {
				if(num_presses == 1) {
					MainActivity.playSoundfromService(HatchiMatchi.this, R.raw.leftright);
				}
				if(num_presses >= 2) {
					if(hidden[selection[0]] == hidden[selection[1]])	{
						addScore();
						discovered[num] = 1;
						discovered[selection[0]] = 1;
						// Each match adds 5, 10 or 15, so the 20, 70 and 165 limits are reached
						// when 4, 7 or 11 pairs are found, which is every pair on that board.
						if(Games.settings_game6dif == 1 && score >= 20)
							gameOver();
						else if(Games.settings_game6dif == 2 && score >= 70)
							gameOver();
						else if(Games.settings_game6dif == 3 && score >= 165)
							gameOver();
						else {
							mode = MODE_PENDING;
							num_presses = 0;
							// A matched pair stays face up, so the redraw can run at once; it only
							// resets input.
							revertHandler.sendEmptyMessageDelayed(0, 0);
						}
					}
					else {
						MainActivity.playSoundfromService(HatchiMatchi.this, R.raw.cancel);
						mode = MODE_PENDING;
						// A mismatched pair stays visible for 1.3 s before being covered.
						revertHandler.sendEmptyMessageDelayed(0, 1300);
					}	
				}
			}
		} else if(mode != 0)
			MainActivity.playSoundfromService(HatchiMatchi.this, R.raw.cancel);
	}
	
	int num_presses = 0;
	int num_skulls = 0;
	int numMatches;
	
	View.OnTouchListener boardListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Scales the press point to 0..dimension; on a 600-pixel 3x3 board, x = 450 gives
			// 2.25, column 2. Presses outside the grid are still consumed.
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				float xpos = event.getX();
				xpos /= board.getWidth();
				xpos *= dimension;
				float ypos = event.getY();
				ypos /= board.getHeight();
				ypos *= dimension;
				if((int)xpos < 0 || (int)xpos >= dimension) return true;
				if((int)ypos < 0 || (int)ypos >= dimension) return true;
				boardClick((int)xpos, (int)ypos);
			}
			return true;
		}
	};
	
	private int score;
	/**
	 * Awards 5, 10 or 15 points for difficulty 1, 2 or 3; other values add nothing.
	 */
	void addScore()
	{
		MainActivity.playSoundfromService(HatchiMatchi.this, R.raw.attention);
		if(Games.settings_game6dif == 1)
			score += 5;
		if(Games.settings_game6dif == 2)
			score += 10;
		if(Games.settings_game6dif == 3)
			score += 15;
		scoreText.setText(score+"");
	}
	
    @Override
	public void onStart()
	{
		super.onStart();
		// The timed analytics event opened here is closed in onStop.
		FlurryAgent.onStartSession(this, Build.getFlurryKey(this));
	    FlurryAgent.logEvent("Game - HatchiMatchi", true);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.endTimedEvent("Game - HatchiMatchi");
	    FlurryAgent.onEndSession(this);
	}
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes all four handlers paused in onPause.
        countdownHandler.resume();
        fillBoardHandler.resume();
        gameOverHandler.resume();
        revertHandler.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All four game handlers are paused together with the activity.
        fillBoardHandler.pause();
        countdownHandler.pause();
        gameOverHandler.pause();
        revertHandler.pause();
    }
}
