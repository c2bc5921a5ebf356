/*
 * Draws the pet's screen each frame. In egg mode it only shows the egg image in a separate view.
 * Otherwise it paints a two-frame pet bitmap stretched to fill the view, then overlays for
 * feeding, cleaning, medicine, sickness, droppings and low hygiene, and finally the face text.
 * Nearly all inputs are read fresh each frame from MainActivity's static fields or from the
 * activity, and drawing writes some state back, such as pulseFrame, petScale, faceExpression,
 * scaleFactor, animationPhase, hatchingDone and pendingClose. The two pet bitmaps are cached until
 * the pet type or sleep tag changes, while each overlay bitmap is decoded, scaled, drawn and
 * recycled within one frame.
 */
package com.garmerio.hatchi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import unnamed.AppConfig;
import unnamed.ImageCacheInit;

public class MainActivity$EyesCanvas extends View
{
	/**
	 * Owning activity; its fields and the static MainActivity accessors that take it supply the
	 * state this view draws.
	 */
	final MainActivity activity;

	public MainActivity$EyesCanvas ( MainActivity activity, Context context )
	{
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Publishes the laid-out width and height through MainActivity's static pulseFrame and
		// bounceFrame fields.
		MainActivity.pulseFrame = this.getWidth();
		MainActivity.bounceFrame = this.getHeight();
	}
	

	/**
	 * Cache key petType + sleepTag for the two loaded pet bitmaps; starting empty forces a load on
	 * the first frame that reaches the pet drawing.
	 */
	String lastState = "";
	/**
	 * Counts frames drawn outside egg mode.
	 */
	int frameCount = 0;

	/**
	 * Advances once per low-hygiene frame and holds 0 to 45, wrapping from 46 back to 0.
	 */
	int smellFrame = 0;

	Paint textPaint = new Paint();
	Paint bitmapPaint = new Paint();

	/**
	 * Text size is view width divided by this, e.g. 600 px gives 60 px text; also used in the
	 * face's horizontal offset.
	 */
	int textSizeDivisor = 10;

	/**
	 * Grid row for the smell lines; starts at 7 and is replaced by getOffsetFor only while hygiene
	 * is low, so it keeps the last value set.
	 */
	float baseRow = 7F;

	/**
	 * Frame shown while animationPhase is 1 or the exit animation runs; alternateBitmap is the
	 * other frame. Both are scaled to the full view when loaded and recycled before replacement.
	 */
	Bitmap stateBitmap;
	Bitmap alternateBitmap;

	/**
	 * Pixels per grid unit, width / 51 and height / 47.65, set when the pet bitmaps load; all
	 * overlay positions are in these units.
	 */
	float scaleX;
	float scaleY;

	private TextView textView;

	/**
	 * Factors that stretched the first pet frame to the view, reused for the book overlay and the
	 * smell lines.
	 */
	float bitmapScaleX, bitmapScaleY;

	@Override
	protected void onDraw ( Canvas canvas )
	{
		if ( AppConfig.debug ) Log.d("", "ONDRAW ************************************************* "
				+ HeartService.isDead );

		// Nothing is drawn in debuggable builds
		boolean d = (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) != 0;

		if ( d ) return;

		// A pet that is both sick and asleep is woken before anything is drawn.
		if ( MainActivity.isSick(activity) && MainActivity.isSleeping(activity) )
		{
			activity.wakeUp();
		}

		// Egg mode puts nothing on the canvas; it picks the egg image by the current egg index and
		// shows the egg view.
		if ( activity.eggMode )
		{
			MainActivity.getEggHatchView(activity).setImageResource(MainActivity.getEggImageIds(activity)[MainActivity.getEggIndex(activity)]);
			MainActivity.getEggHatchView(activity).setVisibility(View.VISIBLE);

		} else {
			super.onDraw(canvas);
			if ( AppConfig.debug ) Log.d("", "PETTYPE " + MainActivity.petType);
			frameCount++;

			// Past the early return only the death flag can stop the drawing here.
			if ( !d && !HeartService.isDead ) {
				if ( AppConfig.debug ) Log.d( "", "ONDRAW2");

				int x = getWidth();
				int y = getHeight();

				int px = getWidth();
				int py = getHeight();

				int centerx = ( px / 2 );
				int centery = ( py / 4 ) ;
				// This works out to py / 5, e.g. 100 for a 500 px tall view.
				int lowery = py - ( py - (py / 5 ) );

				if ( AppConfig.debug ) Log.d("", "ONDRAW!!!!!!!!!!!!!!!!!!!!!!!");

		        String state = MainActivity.petType + MainActivity.sleepTag;

				// Reload and rescale the pet bitmaps when the pet type or sleep state changes
				if(!state.equals(lastState))
				{
					// Old frames are recycled before their fields are replaced, releasing their
					// pixel memory.
					if(stateBitmap != null) stateBitmap.recycle();
					if(alternateBitmap != null) alternateBitmap.recycle();

					if ( AppConfig.debug ) Log.d("", "SWITCHING TO " + state);

					lastState = state;

			        stateBitmap = BitmapFactory.decodeResource(getResources(), ImageCacheInit.getResourceId(MainActivity.petType + "1" + MainActivity.sleepTag + ".png"));

			        // Factors map the source onto the whole view: a 100x100 image in a 600x500
			        // view gets 6 and 5, becomes 600x500 and is drawn at top 0. The size is fixed
			        // at load time; a size change alone does not rescale.
			        float bmwf = (float) x / (float) stateBitmap.getWidth();
			        float bmhf = (float) y / (float) stateBitmap.getHeight();
			        bitmapScaleX = bmwf;
			        bitmapScaleY = bmhf;
			        // A 510 px wide view gives scaleX 10, so grid column 42 lands at 420 px.
			        scaleX = x / 51F;
			        scaleY = y / 47.65F;
			        // The shared matrix is reset before each use so earlier scales do not
			        // compound.
			        scaleMatrix.reset();
			        scaleMatrix.postScale(bmwf, bmhf);
			        Bitmap b = stateBitmap;
			        stateBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), scaleMatrix, true);
			        b.recycle();

			        // The second frame gets its own factors because its source size may differ
			        // from the first.
			        b = BitmapFactory.decodeResource(getResources(), ImageCacheInit.getResourceId(MainActivity.petType + "2" + MainActivity.sleepTag + ".png"));
			        float bmwf2 = (float) x / (float) b.getWidth();
			        float bmhf2 = (float) y / (float) b.getHeight();

			        scaleMatrix.reset();
			        scaleMatrix.postScale(bmwf2, bmhf2);
			        alternateBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), scaleMatrix, true);

			        b.recycle();
				}


				// Occasional license check
				if ( !activity.pendingClose && AppConfig.licenseCheckEnabled && Math.random() < 0.025 ) {
					// About 2.5% of frames start a license check; pendingClose is set right after,
					// so later frames skip it while it stays true.
					activity.initLicense();
					MainActivity.startLicenseCheck(activity);
					activity.pendingClose = true;
				}


				// Phase 1, or any running exit animation, shows the first frame, any other phase
				// the second; both are bottom-aligned at py minus their height.
				if ( MainActivity.animationPhase == 1 || activity.exitCounter > 0)
				{
					canvas.drawBitmap ( stateBitmap, 0, py - stateBitmap.getHeight(), bitmapPaint );
				} else {
					canvas.drawBitmap ( alternateBitmap, 0, py - alternateBitmap.getHeight(), bitmapPaint );
				}

				if(MainActivity.isFeedingBusy(activity))
				{
					// Food image is named by the favorite food plus the smarts cooldown value.
					Bitmap b = BitmapFactory.decodeResource(getResources(),
							ImageCacheInit.getResourceId(MainActivity.getFavoriteFood(activity) + MainActivity.getSmartsCooldown(activity) + ".png") );

			        float bmwf = (float) x / (float) b.getWidth();
			        float bmhf = (float) y / (float) b.getHeight();

			        Matrix scaleMatrix = new Matrix();

			        // With the doubling below, the food width becomes x * 200 / 612 whatever the
			        // source size, e.g. about 306 px in a 936 px view, drawn at grid cell (2, 2).
			        bmwf = bmwf * 100F / 612F;
			        bmhf = bmhf * 100F / 572F;

			        float scaleFactor = 2F;
			        scaleMatrix.postScale(bmwf * scaleFactor, bmhf * scaleFactor);
			        Bitmap original = b;
			        b = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), scaleMatrix, false);
			        original.recycle();
			        canvas.drawBitmap ( b, scaleX * 2, scaleY * 2, bitmapPaint );
			        b.recycle();
				}



				// Only happy cooldown values 1 to 4 have a book frame; any other value draws none.
				if(MainActivity.isCleaningBusy(activity) && MainActivity.getHappyCooldown(activity) >= 1 && MainActivity.getHappyCooldown(activity) <= 4)
				{
					Bitmap b = BitmapFactory.decodeResource(getResources(), ImageCacheInit.getResourceId("book" + MainActivity.getHappyCooldown(activity) + ".png"));

			        float bmwf = (float) x / (float) b.getWidth();
			        float bmhf = (float) y / (float) b.getHeight();

			        Matrix scaleMatrix = new Matrix();

			        bmwf = bmwf * 125F / 612F;
			        bmhf = bmhf * 95F / 572F;

			        float scaleFactor = 2F;
			        // Size is twice the pet frame's scale applied to the book's own pixels: a 50
			        // px wide book with bitmapScaleX 6 becomes 600 px; drawn at grid cell (4, 4).
			        scaleMatrix.postScale(bitmapScaleX * scaleFactor, bitmapScaleY * scaleFactor);
			        Bitmap original = b;
			        b = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), scaleMatrix, false);
			        original.recycle();
			        canvas.drawBitmap ( b, scaleX * 4, scaleY * 4, bitmapPaint );
			        b.recycle();
				}

				if(MainActivity.isMedicineBusy(activity))
				{
					// Syringe frame follows the syringe index; it ends up x * 214 / 612 by y * 58
					// / 572, drawn at grid cell (1, 33).
					Bitmap b = BitmapFactory.decodeResource(getResources(), ImageCacheInit.getResourceId("syringe" + MainActivity.getSyringeIndex(activity) + ".png"));

			        float bmwf = (float) x / (float) b.getWidth();
			        float bmhf = (float) y / (float) b.getHeight();

			        Matrix scaleMatrix = new Matrix();

			        bmwf = bmwf * 107F / 612F;
			        bmhf = bmhf * 29F / 572F;

			        float scaleFactor = 2F;
			        scaleMatrix.postScale(bmwf * scaleFactor, bmhf * scaleFactor);
			        Bitmap original = b;
			        b = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), scaleMatrix, false);
			        original.recycle();
			        canvas.drawBitmap ( b, scaleX * 1, scaleY * 33, bitmapPaint );
			        b.recycle();

				}

				if ( MainActivity.isSick(activity) ) {
					Bitmap b = BitmapFactory.decodeResource(getResources(), ImageCacheInit.getResourceId("skull.png"));

			        float bmwf = (float) x / (float) b.getWidth();
			        float bmhf = (float) y / (float) b.getHeight();

			        Matrix scaleMatrix = new Matrix();

			        // Doubled below, the skull becomes x * 106 / 612 by y * 118 / 572.
			        bmwf = bmwf * 53F / 612F;
			        bmhf = bmhf * 59F / 572F;

			        float scaleFactor = 2F;
			        scaleMatrix.postScale(bmwf * scaleFactor, bmhf * scaleFactor);
			        Bitmap original = b;
			        b = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), scaleMatrix, false);
			        original.recycle();
			        int posX = 39;
			        int posY = 2;
			        // pendingAction % 4 walks the skull round a one-unit square: 0 gives (39, 2),
			        // 1 gives (40, 2), 2 gives (40, 3), 3 gives (39, 3).
			        int pendingStep = MainActivity.getPendingAction(activity) % 4;
			        if (pendingStep == 0 || pendingStep == 3) posX += 0;
			        else posX += 1;
			        if (MainActivity.getPendingAction(activity) % 4 < 2) posY += 0;
			        else posY += 1;

			        canvas.drawBitmap ( b, scaleX * posX, scaleY * posY, bitmapPaint );
			        b.recycle();

				}

				// Dropping plus two smell lines whose images trade places when isEggLocked
				// changes.
				if(MainActivity.poopPending)
				{
					BitmapFactory.Options ops = new BitmapFactory.Options();
					ops.inScaled = false;
					Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.poop);

			        float bmwf = (float) x / (float) b.getWidth();
			        float bmhf = (float) y / (float) b.getHeight();

			        Matrix scaleMatrix = new Matrix();

			        // No doubling here: the dropping is x * 70 / 612 by y * 58 / 572, drawn at
			        // grid cell (42, 40).
			        bmwf = bmwf * 70F / 612F;
			        bmhf = bmhf * 58F / 572F;

			        scaleMatrix.postScale(bmwf, bmhf);
			        Bitmap original = b;
			        b = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), scaleMatrix, false);
			        original.recycle();
			        canvas.drawBitmap ( b, scaleX * 42, scaleY * 40, bitmapPaint );
			        b.recycle();

			        ops = new BitmapFactory.Options();
					ops.inScaled = false;
			        original = BitmapFactory.decodeResource(getResources(), MainActivity.isEggLocked(activity)?R.drawable.smellline1s:R.drawable.smellline2s);
			        Matrix scaleMatrixSmell = new Matrix();

			        float bmwfSmell = (float) x / (float) original.getWidth();
			        float bmhfSmell = (float) y / (float) original.getHeight();

			        // Each smell line is sized x * 22 / 612 by y * 70 / 572; the first goes at
			        // (43, 33), the second at (46, 32).
			        bmwfSmell = bmwfSmell * 22F / 612F;
			        bmhfSmell = bmhfSmell * 70F / 572F;

			        float scaleFactorSmell = 1F;
			        scaleMatrixSmell.postScale(bmwfSmell * scaleFactorSmell, bmhfSmell * scaleFactorSmell);

			        b = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), scaleMatrixSmell, false);
			        original.recycle();
			        canvas.drawBitmap ( b, scaleX * 43, scaleY * 33, bitmapPaint );
			        b.recycle();

			        ops = new BitmapFactory.Options();
					ops.inScaled = false;
			        original = BitmapFactory.decodeResource(getResources(), MainActivity.isEggLocked(activity)?R.drawable.smellline2s:R.drawable.smellline1s);
			        scaleMatrixSmell = new Matrix();

			        bmwfSmell = (float) x / (float) original.getWidth();
			        bmhfSmell = (float) y / (float) original.getHeight();

			        bmwfSmell = bmwfSmell * 22F / 612F;
			        bmhfSmell = bmhfSmell * 70F / 572F;

			        scaleFactorSmell = 1F;
			        scaleMatrixSmell.postScale(bmwfSmell * scaleFactorSmell, bmhfSmell * scaleFactorSmell);

			        b = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), scaleMatrixSmell, false);
			        original.recycle();
			        canvas.drawBitmap ( b, scaleX * 46, scaleY * 32, bitmapPaint );
			        b.recycle();

				}

				// Recomputed each frame and used below as the divisor that sets the face's height.
				MainActivity.petScale = getStageScale(MainActivity.petType);

				// Hygiene below 25, with 50 when unset, adds smell lines and, for a healthy pet,
				// forces the ~_~ face.
				if ( activity.haiPref.getInt("hygiene_pref", 50) < 25 )
				{
					baseRow = getOffsetFor(MainActivity.petType);

					if ( !MainActivity.isSick(activity) ) MainActivity.faceExpression = "~_~";

					Bitmap sideSmell;
					Bitmap topSmell;

					// The phase decides which smell image is side and which top, so they alternate
					// with the pet frame; hatchingDone is false for phase 1 and true otherwise.
					if ( MainActivity.animationPhase == 1 )
					{
						activity.hatchingDone = false;
						sideSmell = BitmapFactory.decodeResource(getResources(), ImageCacheInit.getResourceId("smellline1"+MainActivity.sleepTag+".png") );
						topSmell = BitmapFactory.decodeResource(getResources(), ImageCacheInit.getResourceId("smellline2"+MainActivity.sleepTag+".png") );
					} else {
						activity.hatchingDone = true;
						sideSmell = BitmapFactory.decodeResource(getResources(), ImageCacheInit.getResourceId("smellline2"+MainActivity.sleepTag+".png") );
						topSmell = BitmapFactory.decodeResource(getResources(), ImageCacheInit.getResourceId("smellline1"+MainActivity.sleepTag+".png") );
					}


					int percentX = 25;

					float posX = (float) percentX / sideSmell.getWidth();
					float posY = (float) lowery / sideSmell.getHeight();

					// Smell images use the pet frame's scale, so they grow and shrink with the
					// pet.
					scaleMatrix.reset();
			        scaleMatrix.postScale(bitmapScaleX, bitmapScaleY);
			        Bitmap b = sideSmell;
			        sideSmell = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), scaleMatrix, true);

			        Bitmap b2 = topSmell;
			        topSmell = Bitmap.createBitmap(b2, 0, 0, b2.getWidth(), b2.getHeight(), scaleMatrix, true);
			        b.recycle();
			        b2.recycle();

			        // Top line at column 25, three rows above baseRow; side lines at columns 20
			        // and 30 on baseRow. With baseRow 6 and scaleY 10, the top sits at 30 px and
			        // the sides at 60 px.
			        canvas.drawBitmap ( topSmell, scaleX * (float)(percentX), scaleY * (baseRow - 3), bitmapPaint );
					canvas.drawBitmap ( sideSmell, scaleX * 20, scaleY * baseRow, bitmapPaint );
			        canvas.drawBitmap ( sideSmell, scaleX * 30, scaleY * baseRow, bitmapPaint );

			        sideSmell.recycle();
			        topSmell.recycle();

					smellFrame++;

					if(smellFrame > 45) smellFrame = 0;
				}

				/*
				 * Draw the current expression
				 */
				textPaint.setColor(MainActivity.backgroundColor);
				// Integer division: a 605 px view gives 60 px text.
				textPaint.setTextSize( px / textSizeDivisor );
				textPaint.setTypeface(activity.pixelFont);


				if ( activity.exitCounter > 0 )
				{
					// Each frame uses up one step of the exit animation.
					activity.exitCounter--;

					int buzzerImageLength = 9;
					int eyeWidth = stateBitmap.getWidth() / buzzerImageLength;


					textPaint.setColor(MainActivity.backgroundColor);
					textPaint.setTextSize( px / 10 );
					textPaint.setTypeface(activity.pixelFont);

					// Shake the face left and right on every frame
					if ( MainActivity.scaleFactor > 0 ) MainActivity.scaleFactor = -15.5f;
					else MainActivity.scaleFactor = 15.5f;
						// The face sits 15.5 px left or right of its centered x, a 31 px swing
						// between frames, and eatCount is not added while exiting.
						canvas.drawText ( MainActivity.faceExpression,
								(float) ( centerx - ( px / textSizeDivisor / 1.6 ) ) + MainActivity.scaleFactor,
								y - (int)( stateBitmap.getHeight() / MainActivity.petScale ), textPaint);

					// When the countdown hits zero the exit is finished and the first pet frame is
					// restored.
					if ( activity.exitCounter == 0 )
					{
						MainActivity.finishExitAnimation(activity);
						MainActivity.animationPhase = 1;
					}

				}
				else if ( MainActivity.faceExpression.equals("oOo") )
				{
					// The oOo face is two text lines, eyes and then a mouth 18 px lower, both
					// moved down by eatCount; the non-breaking spaces from Html.fromHtml keep the
					// spacing.
					if ( MainActivity.animationPhase == 1 ) {
						canvas.drawText(
								Html.fromHtml("o&nbsp;&nbsp; o").toString(),
								(float) ( centerx - ( px / textSizeDivisor / 1.55 ) ),
								y - (int)( stateBitmap.getHeight() / MainActivity.petScale ) + activity.eatCount, textPaint);

						canvas.drawText(
								Html.fromHtml("&nbsp;&nbsp;O&nbsp;&nbsp;").toString(),
								(float) ( centerx - ( px / textSizeDivisor / 1.55 ) ),
								y - (int)( stateBitmap.getHeight() / MainActivity.petScale - 18) + activity.eatCount , textPaint);

					}
					else {
						canvas.drawText(
								Html.fromHtml("o&nbsp;&nbsp; o").toString(),
								(float) ( centerx - ( px / textSizeDivisor / 1.55 ) ),
								y - (int)( alternateBitmap.getHeight() / MainActivity.petScale ) + activity.eatCount, textPaint);

						canvas.drawText(
								Html.fromHtml("&nbsp;&nbsp;O&nbsp;&nbsp;").toString(),
								(float) ( centerx - ( px / textSizeDivisor / 1.55 ) ),
								y - (int)( alternateBitmap.getHeight() / MainActivity.petScale - 18 ) + activity.eatCount , textPaint);

					}

				}
				else {
					// Baseline sits frameHeight / petScale above the bottom: a 500 px frame with
					// petScale 2.5 puts it at 300 plus eatCount. x is centerx - (px / 10) / 1.6,
					// e.g. 262.5 for 600 px.
					if ( MainActivity.animationPhase == 1 )
					{
						canvas.drawText ( MainActivity.faceExpression,
								(float) ( centerx - ( px / textSizeDivisor / 1.6 ) ),
								y - (int)( stateBitmap.getHeight() / MainActivity.petScale ) + activity.eatCount, textPaint);

					} else {
						canvas.drawText ( MainActivity.faceExpression,
								(float) ( centerx - ( px / textSizeDivisor / 1.6 ) ),
								y - (int)( alternateBitmap.getHeight() / MainActivity.petScale ) + activity.eatCount, textPaint);
					}

				}
			}
		}
	}


	/**
	 * Shared by the pet frames and smell lines; the overlay blocks build local matrices instead.
	 */
	Matrix scaleMatrix = new Matrix();
	/**
	 * Returns grid row 6 for the fifteen listed stages and 0 for any other type.
	 */
	private float getOffsetFor( String petType)
	{
		if(	petType.equals("baby") ||
				petType.equals("childa") ||
				petType.equals("childb") ||
				petType.equals("teenaa") ||
				petType.equals("teenab") ||
				petType.equals("teenba") ||
				petType.equals("teenbb") ||
				petType.equals("adultaaa") ||
				petType.equals("adultaab") ||
				petType.equals("adultaba") ||
				petType.equals("adultabb") ||
				petType.equals("adultbaa") ||
				petType.equals("adultbab") ||
				petType.equals("adultbba") ||
				petType.equals("adultbbb") ) return 6f;

		else return 0f;
	}

	/*
	 * Divisor that places the face text relative to the pet bitmap's height
	 */
	private float getStageScale ( String petType )
	{


		float petScale = 0;

		// Baby gets 3.5 and childa 3.0; the other listed stages get 2.0 or 2.5, and any unlisted
		// type keeps 0.
		if ( petType.equals("baby") ) petScale = 3.5f;
		else if (petType.equals("childa") ) petScale = 3.0f;
		else if (petType.equals("childb") ) petScale = 2.5f;
		else if (petType.equals("teenaa") ) petScale = 2.5f;
		else if (petType.equals("teenab") ) petScale = 2.5f;
		else if (petType.equals("teenba") ) petScale = 2.5f;
		else if (petType.equals("teenbb") ) petScale = 2.5f;
		else if (petType.equals("adultaaa") ) petScale = 2.0f;
		else if (petType.equals("adultaab") ) petScale = 2.0f;
		else if (petType.equals("adultaba") ) petScale = 2.5f;
		else if (petType.equals("adultabb") ) petScale = 2.5f;
		else if (petType.equals("adultbaa") ) petScale = 2.0f;
		else if (petType.equals("adultbab") ) petScale = 2.0f;
		else if (petType.equals("adultbba") ) petScale = 2.5f;
		else if (petType.equals("adultbbb") ) petScale = 2.5f;

		return petScale;
	}
}
