/*
 * Draws a pet scene into a View that is sized from a 256dp square: a backdrop grid, the pet or an
 * egg bitmap, overlays for stink, sickness, poop and sleep, the pet's name, and a text face.
 * onMeasure sets mW, mH and the text size. onDraw reads the current Hatchi from the Hatchis store,
 * picks normal or sleeping ("inv") drawables, and chooses frame 1 or frame 2 by the shared static
 * animPos flag. Every bitmap comes through getCachedBitmap, keyed by resource id and target size.
 * That cache is flushed when the type, sleep state or colours change, and when the view is
 * detached.
 */
package com.garmerio.hatchilib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class PetViewForWidgetNew extends View {

	// The font to use on most labels
	private Typeface mFont;
	private Typeface mEyeFont;
	/**
	 * Divisor for the name and eye text size: grid_w / eyeSize, so a 280px grid gives 28px text.
	 */
	private int eyeSize = 10;
	private boolean hasPetPooped = false;

	private Paint paint;
	// Text size in pixels
	private float mTextSize;
	private Paint paintText, paintEye;
	private Paint paintPet;
	private Paint paintGrid;
	/**
	 * Static, so one flag is shared by every instance of this view. True selects frame 1 of the
	 * pet, stink lines and poop smells, and lifts the eyes 10px. onDraw forces it true for a dead
	 * pet, and nothing in this class sets it back to false.
	 */
	static boolean animPos = false;

	/**
	 * Created in init; onDraw asks it for the current Hatchi on every draw.
	 */
	Hatchis mHatchis;

	private SharedPreferences mPref;

	private String petType;
	private String petName;
	private boolean isPetDead;
	private boolean isPetSick;

	// Desired width and height for the view, in dp
	private static final int mDesiredW = 256;
	private static final int mDesiredH = 256;
	// Desired text size, in device independent pixels
	private static final float mDesiredTextSize = 25f;

	// Local width (px), height (px)
	private int mW, mH;
	// Smaller of the local width and height
	private int mS;
	// Screen density
	private float mDensity;

	/**
	 * Cache key from the previous draw. Every computed key contains underscores, so the first draw
	 * never matches this initial value.
	 */
	private String lastPetTypeAndInvState = "";
	// Our bitmap cache
	private Map<BitmapInfo, Bitmap> bitmapCache = new HashMap<BitmapInfo, Bitmap>();

	public PetViewForWidgetNew(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Builds the view exactly as the one-argument constructor does.
	 */
	public PetViewForWidgetNew(Context context, int id) {
		super(context);
		init(context);
	}

	/**
	 * Chooses mW and mH per axis: EXACTLY takes the parent's size, AT_MOST caps the desired size
	 * at the parent's, and any other mode takes the desired size. For example, at density 2 the
	 * desired size is 512px; a 400×300 EXACTLY spec gives mS = 300 and text size 25*2*300/512 ≈
	 * 29.3px.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// Scan widths and heights
		final int measuredW = MeasureSpec.getSize(widthMeasureSpec);
		final int measuredH = MeasureSpec.getSize(heightMeasureSpec);

		// Scan parameter dimension
		final int modeW = MeasureSpec.getMode(widthMeasureSpec);
		final int modeH = MeasureSpec.getMode(heightMeasureSpec);

		// Desired size in pixels
		final int desiredW = (int) (mDensity * mDesiredW);
		final int desiredH = (int) (mDensity * mDesiredH);
		// Both desired sides are 256dp, so this equals desiredW; the text size then scales
		// linearly with mS relative to that size.
		final int scale = (desiredW < desiredH ? desiredW : desiredH);

		if (modeW == MeasureSpec.EXACTLY) {
			mW = measuredW;
		} else if (modeW == MeasureSpec.AT_MOST) {
			mW = Math.min(measuredW, desiredW);
		} else {
			mW = desiredW;
		}

		if (modeH == MeasureSpec.EXACTLY) {
			mH = measuredH;
		} else if (modeH == MeasureSpec.AT_MOST) {
			mH = Math.min(measuredH, desiredH);
		} else {
			mH = desiredH;
		}

		mS = (mW < mH ? mW : mH);
		mTextSize = mDesiredTextSize * mDensity * mS / scale;

		// onDraw sets paintText's size again from the grid width before each drawText, so this
		// value lasts only until the first draw.
		paintText.setTextSize(mTextSize);

		setMeasuredDimension(mW, mH);
	}

	/**
	 * Snapshots the current Hatchi's fields, flushes the bitmap cache if the look key changed,
	 * then resolves the pet and grid bitmaps. It centres them horizontally and draws one of three
	 * things: an upgrade message, a start message, or the grid with the pet, overlays, name and
	 * eyes, layered in that order.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// With no hatchi yet the reads below take a blank one; "Touch to Start" is drawn further on.
		Hatchi current = mHatchis.getCurrentHatchi() != null ? mHatchis.getCurrentHatchi() : new Hatchi();
		petName = current.mName;
		petType = current.mType;
		hasPetPooped = current.mIsPood;
		isPetSick = current.mIsSick;
		isPetDead = !current.mIsAlive;
		// A dead pet is pinned to frame 1, so its drawables and eye height stop alternating.
		if (isPetDead) {
			animPos = true;
		}
		boolean isSleepingFlag = current.mIsSleeping;
		int hygiene = current.mHygiene;
		Context context = getContext();
		int bodyColourId = current.mColour;
		int eyeFilterColour = current.mEyeColour;

		// if state changes, then clear bitmap cache
		String petTypeAndInv = petType + "_" + isSleepingFlag + "_"
				+ bodyColourId + "_" + eyeFilterColour;
		// The flush has to happen before any getCachedBitmap call below; otherwise freshly fetched
		// bitmaps would be recycled before they are drawn.
		if (!petTypeAndInv.equals(lastPetTypeAndInvState)) {
			// state has changed so empty cache
			flushBitmapCache();
		}
		// set last state to new state
		lastPetTypeAndInvState = petTypeAndInv;

		// Draw the pet
		Bitmap pet;
		// The pet is scaled to 90% of the width and about 91% of the height, e.g. mW = mH = 300
		// gives 270×273.
		int petImageWidth = this.mW - (this.mW / 10);
		int petImageHeight = this.mH - (this.mH / 11);

		boolean isEgg = current.mIsEgg;

		// Precedence: egg first, then awake frame 1 or 2, then sleeping ("inv") frame 1 or 2.
		if (isEgg) {
			pet = getCachedBitmap(R.drawable.egg, petImageWidth,
					petImageHeight);
		} else if (!isSleepingFlag) {
			if (animPos) {
				pet = getCachedBitmap(
						getPet1(petType), petImageWidth, petImageHeight);
			} else {
				pet = getCachedBitmap(
						getPet2(petType), petImageWidth, petImageHeight);
			}
		} else {
			if (animPos) {
				pet = getCachedBitmap(
						getPet1inv(petType), petImageWidth, petImageHeight);
			} else {
				pet = getCachedBitmap(
						getPet2inv(petType), petImageWidth, petImageHeight);
			}
		}

		// With no pet bitmap, pet_w stays 0, so its start point becomes mW / 2.
		int pet_w = 0;
		if (pet != null) {
			pet_w = pet.getWidth();
		}

		Bitmap grid;
		if (!isSleepingFlag) {
			// The grid is scaled to mW - mW/15 by mH - mH/11, e.g. 300×300 gives 280×273. The
			// sleeping state uses the "inv" grid.
			grid = getCachedBitmap(R.drawable.grid, this.mW - (this.mW / 15), this.mH - (this.mH / 11));
		} else {
			grid = getCachedBitmap(R.drawable.gridinv, this.mW - (this.mW / 15), this.mH - (this.mH / 11));
		}

		int grid_w = grid.getWidth(), grid_h = grid.getHeight();

		int startPoint_w = 0;
		int startPoint_pet_w = 0;
		// Centres the grid, e.g. mW 300 and grid_w 280 give 150 - 140 = 10. A bitmap wider than
		// the view keeps a start point of 0, flush left.
		if ((mW / 2) > (grid_w / 2)) {
			startPoint_w = (mW / 2) - (grid_w / 2);
		}

		// The same centring for the pet: a 270px pet in a 300px view starts at 15.
		if ((mW / 2) > (pet_w / 2)) {
			startPoint_pet_w = (mW / 2) - (pet_w / 2);
		}

		// In this branch the grid is not drawn; three lines of text sit at one third, one half and
		// two thirds of the grid height, at size grid_w/6.
		if (Build.FREE_TO_PLAY(context) && !MainActivity.hasPurchased(context)) {
			// free version check
			paintText.setTextSize(grid_w / 6);
			paintText.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("Upgrade", (grid_w / 2) + startPoint_w,
					grid_h / 3, paintText);
			canvas.drawText("to use", (grid_w / 2) + startPoint_w,
					grid_h / 2, paintText);
			canvas.drawText("Widget", (grid_w / 2) + startPoint_w,
					(grid_h / 3) * 2, paintText);
		} else {
			
			if (mHatchis.getCurrentHatchi() == null) {
				paintText.setTextSize(grid_w / 6);
				paintText.setTextAlign(Paint.Align.CENTER);
				canvas.drawText("Touch", (grid_w / 2) + startPoint_w,
						grid_h / 3, paintText);
				canvas.drawText("to", (grid_w / 2) + startPoint_w,
						grid_h / 2, paintText);
				canvas.drawText("Start", (grid_w / 2) + startPoint_w,
						(grid_h / 3) * 2, paintText);
			} else {
				// The grid is drawn first so the pet and every overlay paint over it.
				canvas.drawBitmap(grid, startPoint_w, 0, paintGrid);

				if (pet != null) {
					if(!isEgg) {
						// SRC_ATOP tints only the pet's opaque pixels and keeps its alpha; -1 and
						// black both mean no body tint.
						if (bodyColourId != -1
								&& bodyColourId != Constants.colour_black) {
							paintPet.setColorFilter(new PorterDuffColorFilter(
									bodyColourId, PorterDuff.Mode.SRC_ATOP));
						} else if (isSleepingFlag) {
							paintPet.setColorFilter(new PorterDuffColorFilter(
									Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP));
						}
					}
					canvas.drawBitmap(pet, startPoint_pet_w, 0, paintPet);
					// paintPet is reused across draws, so the filter is cleared here; otherwise an
					// earlier tint would carry over to an untinted pet.
					paintPet.setColorFilter(null);
				}

				if (!isEgg) {
					// Hygiene below 25 counts as stinky; the same threshold picks the "~_~" face
					// below.
					if (hygiene < 25) {
						// draw if someone is stinky
						float smellyHeight = getSmellyHeight(MainActivity.getPetState(petType));
						if (!isPetDead) {
							drawStinkLines(canvas, grid_w, grid_h,
									isSleepingFlag, startPoint_w, smellyHeight);
						}
					}

					if (isPetSick && !isPetDead) {
						// The skull is positioned from the grid size alone, without startPoint_w.
						drawSickSkull(canvas, grid_w, grid_h);
					}

					if (hasPetPooped) {
						drawPoop(canvas, grid_w, grid_h, startPoint_w);
					}

					if (isSleepingFlag) {
						drawZzzs(canvas, grid_w, grid_h, startPoint_w);
					}
					
					// The name is centred just below the grid at grid_h + grid_h/15, e.g. 273 + 18
					// = 291 with integer division.
					paintText.setTextSize(grid_w / eyeSize);
					paintText.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(petName, (grid_w / 2) + startPoint_w, grid_h
							/ 15 + grid_h, paintText);

					// Face precedence is sleeping, then sick, then stinky, then normal; a dead pet
					// overrides all of them with "x_x".
					String EYE_TYPE;
					if (isSleepingFlag) {
						EYE_TYPE = "-_-";
					} else if (isPetSick) {
						EYE_TYPE = "o_O";
					} else if (hygiene < 25) {
						EYE_TYPE = "~_~";
					} else {
						EYE_TYPE = "o_o";
					}
					
					if (isPetDead) {
						EYE_TYPE = "x_x";
					}

					// The eye filter is cleared, then reset. A set eye colour tints the face;
					// otherwise it is light green while sleeping and black while awake.
					paintEye.setColorFilter(null);
					if (eyeFilterColour != -1
							&& eyeFilterColour != Constants.colour_black) {
						paintEye.setColorFilter(new PorterDuffColorFilter(
								eyeFilterColour, PorterDuff.Mode.SRC_ATOP));
					} else {
						if (isSleepingFlag) {
							int lightGreen = getResources().getColor(R.color.lightgreen);
							paintEye.setColorFilter(new PorterDuffColorFilter(
									lightGreen, PorterDuff.Mode.SRC_ATOP));
						} else {
							paintEye.setColorFilter(new PorterDuffColorFilter(
									Constants.colour_black, PorterDuff.Mode.SRC_ATOP));
						}

					}

					// The eyes use the same grid_w / eyeSize size as the name, but with the eye
					// font.
					paintEye.setTextSize(grid_w / eyeSize);
					paintEye.setTypeface(mEyeFont);

					// x is the grid centre minus the text width / 2.6. y is grid_h minus grid_h /
					// getEyesHeight, truncated to int; a divisor of 3 on a 273px grid gives 273 -
					// 91 = 182. Frame 1 draws 10px higher than frame 2.
					if (animPos) {
						canvas.drawText(
								EYE_TYPE,
								(float) ((grid_w / 2) + startPoint_w - (paintEye
										.measureText(EYE_TYPE) / 2.6)),
								grid_h - (int) (grid_h / MainActivity.getEyesHeight(MainActivity.getPetState(petType), petType)) - 10,
								paintEye);
					} else {
						canvas.drawText(
								EYE_TYPE,
								(float) ((grid_w / 2) + startPoint_w - (paintEye
										.measureText(EYE_TYPE) / 2.6)),
								grid_h - (int) (grid_h / MainActivity.getEyesHeight(MainActivity.getPetState(petType), petType)),
								paintEye);
					}
				}
			}

		}
	}

	/**
	 * Each stink line is scaled to grid_w/30 by grid_h/5, e.g. 9×54 for a 280×273 grid. When
	 * animPos is false the two drawables swap roles, so the centre line and the side pair
	 * alternate between frames. The sleeping state uses the "inv" drawables.
	 */
	private void drawStinkLines(Canvas canvas, int grid_w, int grid_h,
			boolean isSleepingFlag, int startPoint_w, float smellyHeight) {
		// we're stinky - draw the stinklines
		Bitmap smell1;
		Bitmap smell2;
		if (isSleepingFlag) {
			if (animPos) {
				smell1 = getCachedBitmap(
						R.drawable.smellline1inv, grid_w / 3 / 10, grid_h / 5);
				smell2 = getCachedBitmap(
						R.drawable.smellline2inv, grid_w / 3 / 10, grid_h / 5);
			} else {
				smell2 = getCachedBitmap(
						R.drawable.smellline1inv, grid_w / 3 / 10, grid_h / 5);
				smell1 = getCachedBitmap(
						R.drawable.smellline2inv, grid_w / 3 / 10, grid_h / 5);
			}
		} else {
			if (animPos) {
				smell1 = getCachedBitmap(
						R.drawable.smellline1, grid_w / 3 / 10, grid_h / 5);
				smell2 = getCachedBitmap(
						R.drawable.smellline2, grid_w / 3 / 10, grid_h / 5);
			} else {
				smell2 = getCachedBitmap(
						R.drawable.smellline1, grid_w / 3 / 10, grid_h / 5);
				smell1 = getCachedBitmap(
						R.drawable.smellline2, grid_w / 3 / 10, grid_h / 5);
			}
		}

		// This y simplifies to grid_h / smellyHeight; the centre line sits 5px above the side
		// lines.
		canvas.drawBitmap(smell1, (grid_w / 2) + startPoint_w, grid_h
				- (grid_h - grid_h / smellyHeight) - 5, paint);
		// smell2 is drawn twice, three line-widths right and left of the centre, e.g. ±27px for
		// 9px lines.
		canvas.drawBitmap(smell2, (grid_w / 2) + startPoint_w
				+ smell1.getWidth() * 3, grid_h - (grid_h - grid_h / smellyHeight),
				paint);
		canvas.drawBitmap(smell2, (grid_w / 2) + startPoint_w
				- smell1.getWidth() * 3, grid_h - (grid_h - grid_h / smellyHeight),
				paint);
	}

	/**
	 * Draws the skull at grid_w/7 by grid_h/5.5, placed at 17/20 of the grid width and 1/10 of its
	 * height. For a 280×273 grid that gives a 40×49 skull at (238, 27).
	 */
	private void drawSickSkull(Canvas canvas, int grid_w, int grid_h) {
		float scaleWidth = grid_w / 8;
		float scaleHeight = grid_h / 8;

		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap skull = getCachedBitmap(
				R.drawable.skull, grid_w / 7, (int) (grid_h / 5.5));
		canvas.drawBitmap(skull, (grid_w / 20) * 17, (grid_h / 10) * 1,
				paint);
	}

	/**
	 * Each Z drawable is scaled to the full grid size and drawn at the grid origin, shifted 0, 10
	 * and 20px to the right; each stays in the cache after its first decode.
	 */
	private void drawZzzs(Canvas canvas, int grid_w, int grid_h,
			int startPoint_w) {
		// we're asleep - draw the Zzzzz's
		Bitmap z1 = getCachedBitmap(
				R.drawable.z1, grid_w, grid_h);
		canvas.drawBitmap(z1, startPoint_w + 0, 0, paint);
		Bitmap z2 = getCachedBitmap(
				R.drawable.z2, grid_w, grid_h);
		canvas.drawBitmap(z2, startPoint_w + 0 + 10, 0, paint);
		Bitmap z3 = getCachedBitmap(
				R.drawable.z3, grid_w, grid_h);
		canvas.drawBitmap(z3, startPoint_w + 0 + 20, 0, paint);
	}

	/**
	 * The poop is an eighth of the grid on each side and sits at grid_w - grid_w/6 + startPoint_w,
	 * grid_h - grid_h/6. For example, a 280px grid with start 10 puts a 35px poop at x = 244.
	 */
	private void drawPoop(Canvas canvas, int grid_w, int grid_h,
			int startPoint_w) {
		Bitmap poop = getCachedBitmap(R.drawable.poop, grid_w / 8, grid_h / 8);
		Bitmap smell1s;
		Bitmap smell2s;
		// The smell lines are a quarter of the poop's width and as tall as the poop; as in
		// drawStinkLines, the drawables swap when animPos is false.
		if (animPos) {
			smell1s = getCachedBitmap(
					R.drawable.smellline1s, poop.getWidth() / 4, poop.getHeight());
			smell2s = getCachedBitmap(
					R.drawable.smellline2s, poop.getWidth() / 4, poop.getHeight());
		} else {
			smell2s = getCachedBitmap(
					R.drawable.smellline1s, poop.getWidth() / 4, poop.getHeight());
			smell1s = getCachedBitmap(
					R.drawable.smellline2s, poop.getWidth() / 4, poop.getHeight());
		}
		
		// The first line rises 5px higher than the second and is shifted half its own width right
		// of the poop's left edge; the second line sits three widths right.
		canvas.drawBitmap(smell1s, grid_w - (grid_w / 6) + startPoint_w
				+ smell1s.getWidth() / 2, grid_h - (grid_h / 6)
				- poop.getHeight() - 5, paint);
		canvas.drawBitmap(smell2s, grid_w - (grid_w / 6) + startPoint_w
				+ smell2s.getWidth() * 3, grid_h - (grid_h / 6)
				- poop.getHeight(), paint);
		canvas.drawBitmap(poop, grid_w - (grid_w / 6) + startPoint_w,
				grid_h - (grid_h / 6), paint);
	}

	/** Caches bitmaps to improve the performance */
	private Bitmap getCachedBitmap(int bitmapToRetrieve, int width, int height) {
		BitmapInfo i = new BitmapInfo(bitmapToRetrieve, width, height);
		if (bitmapCache.containsKey(i) == false) {
			Bitmap b = BitmapFactory.decodeResource(getResources(),
					bitmapToRetrieve);
			b = getResizedBitmap(b, width, height);
			bitmapCache.put(i, b);
		}

		return bitmapCache.get(i);
	}

	/** Removes all of the entries from the cache */
	private void flushBitmapCache() {
		// Recycling frees each bitmap's pixel memory, so no caller may keep drawing a bitmap
		// returned before this call.
		for (BitmapInfo i : bitmapCache.keySet()) {
			Bitmap b = bitmapCache.get(i);
			// A failed decode was cached as null.
			if (b != null) {
				b.recycle();
			}
		}

		bitmapCache.clear();
	}

	/**
	 * We should tidy up our old bitmaps
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Frees cached pixels once the view leaves its window; a later draw decodes again.
		flushBitmapCache();
	}

	/**
	 * Scales bm to exactly newWidth × newHeight with independent x and y factors. For example, a
	 * 128×128 source scaled to 270×273 gives factors of about 2.11 and 2.13. Filtering is off, so
	 * source pixels are repeated rather than blended. Returns null for a null input.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		if (bm == null) {
			return null;
		}

		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);

		return resizedBitmap;
	}

	/**
	 * Must run before the first measure or draw, because onMeasure and onDraw use the paints,
	 * density and store without null checks. The label paint gets black text in the label font;
	 * paintEye gets its typeface and size in onDraw.
	 */
	private void init(Context context) {
		mHatchis = new Hatchis(context);
		mDensity = context.getResources().getDisplayMetrics().density;
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
		mFont = Typeface.createFromAsset(context.getAssets(), "KappluschEF.otf");
		mEyeFont = Typeface.createFromAsset(context.getAssets(), "pixelated.ttf");
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintPet = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintGrid = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintText.setColor(Color.BLACK);
		paintText.setTypeface(mFont);

		paintEye = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Returns 6 for pet states 0 through 3 and 0 for any other state.
	 */
	private float getSmellyHeight(int petState) {
		float smellyHeight = 0;
		if (petState == 0
				|| petState == 1
				|| petState == 2
				|| petState == 3) {
			smellyHeight = 6;
		}

		return smellyHeight;
	}

	/**
	 * Maps a type name to its awake frame-1 drawable; any unmatched name yields 0. The other three
	 * mappers below use the same type names and differ only in the frame and "inv" suffix.
	 */
	private int getPet1(String petType) {
		int petDrawableId = 0;

		if(petType.equals("m_baby")) {
			petDrawableId = R.drawable.m_baby1;
		} else if(petType.equals("m_child")) {
			petDrawableId = R.drawable.m_child1;
		} else if(petType.equals("m_teena")) {
			petDrawableId = R.drawable.m_teena1;
		} else if(petType.equals("m_teenb")) {
			petDrawableId = R.drawable.m_teenb1;
		} else if(petType.equals("m_adultaa")) {
			petDrawableId = R.drawable.m_adultaa1;
		} else if(petType.equals("m_adultab")) {
			petDrawableId = R.drawable.m_adultab1;
		} else if(petType.equals("m_adultba")) {
			petDrawableId = R.drawable.m_adultba1;
		} else if(petType.equals("m_adultbb")) {
			petDrawableId = R.drawable.m_adultbb1;
		} else if(petType.equals("baby")) {
			petDrawableId = R.drawable.baby1;
		} else if(petType.equals("childa")) {
			petDrawableId = R.drawable.childa1;
		} else if(petType.equals("childb")) {
			petDrawableId = R.drawable.childb1;
		} else if(petType.equals("teenaa")) {
			petDrawableId = R.drawable.teenaa1;
		} else if(petType.equals("teenab")) {
			petDrawableId = R.drawable.teenab1;
		} else if(petType.equals("teenba")) {
			petDrawableId = R.drawable.teenba1;
		} else if(petType.equals("teenbb")) {
			petDrawableId = R.drawable.teenbb1;
		} else if(petType.equals("adultaaa")) {
			petDrawableId = R.drawable.adultaaa1;
		} else if(petType.equals("adultaab")) {
			petDrawableId = R.drawable.adultaab1;
		} else if(petType.equals("adultaba")) {
			petDrawableId = R.drawable.adultaba1;
		} else if(petType.equals("adultabb")) {
			petDrawableId = R.drawable.adultabb1;
		} else if(petType.equals("adultbaa")) {
			petDrawableId = R.drawable.adultbaa1;
		} else if(petType.equals("adultbab")) {
			petDrawableId = R.drawable.adultbab1;
		} else if(petType.equals("adultbba")) {
			petDrawableId = R.drawable.adultbba1;
		} else if(petType.equals("adultbbb")) {
			petDrawableId = R.drawable.adultbbb1;
		}

		return petDrawableId;
	}

	/**
	 * Sleeping frame-1 drawables; any unmatched name yields 0.
	 */
	private int getPet1inv(String petType) {
		int petDrawableId = 0;

		if(petType.equals("m_baby")) {
			petDrawableId = R.drawable.m_baby1inv;
		} else if(petType.equals("m_child")) {
			petDrawableId = R.drawable.m_child1inv;
		} else if(petType.equals("m_teena")) {
			petDrawableId = R.drawable.m_teena1inv;
		} else if(petType.equals("m_teenb")) {
			petDrawableId = R.drawable.m_teenb1inv;
		} else if(petType.equals("m_adultaa")) {
			petDrawableId = R.drawable.m_adultaa1inv;
		} else if(petType.equals("m_adultab")) {
			petDrawableId = R.drawable.m_adultab1inv;
		} else if(petType.equals("m_adultba")) {
			petDrawableId = R.drawable.m_adultba1inv;
		} else if(petType.equals("m_adultbb")) {
			petDrawableId = R.drawable.m_adultbb1inv;
		} else if(petType.equals("baby")) {
			petDrawableId = R.drawable.baby1inv;
		} else if(petType.equals("childa")) {
			petDrawableId = R.drawable.childa1inv;
		} else if(petType.equals("childb")) {
			petDrawableId = R.drawable.childb1inv;
		} else if(petType.equals("teenaa")) {
			petDrawableId = R.drawable.teenaa1inv;
		} else if(petType.equals("teenab")) {
			petDrawableId = R.drawable.teenab1inv;
		} else if(petType.equals("teenba")) {
			petDrawableId = R.drawable.teenba1inv;
		} else if(petType.equals("teenbb")) {
			petDrawableId = R.drawable.teenbb1inv;
		} else if(petType.equals("adultaaa")) {
			petDrawableId = R.drawable.adultaaa1inv;
		} else if(petType.equals("adultaab")) {
			petDrawableId = R.drawable.adultaab1inv;
		} else if(petType.equals("adultaba")) {
			petDrawableId = R.drawable.adultaba1inv;
		} else if(petType.equals("adultabb")) {
			petDrawableId = R.drawable.adultabb1inv;
		} else if(petType.equals("adultbaa")) {
			petDrawableId = R.drawable.adultbaa1inv;
		} else if(petType.equals("adultbab")) {
			petDrawableId = R.drawable.adultbab1inv;
		} else if(petType.equals("adultbba")) {
			petDrawableId = R.drawable.adultbba1inv;
		} else if(petType.equals("adultbbb")) {
			petDrawableId = R.drawable.adultbbb1inv;
		}

		return petDrawableId;
	}

	/**
	 * Awake frame-2 drawables; any unmatched name yields 0.
	 */
	private int getPet2(String petType) {
		int petDrawableId = 0;

		if(petType.equals("m_baby")) {
			petDrawableId = R.drawable.m_baby2;
		} else if(petType.equals("m_child")) {
			petDrawableId = R.drawable.m_child2;
		} else if(petType.equals("m_teena")) {
			petDrawableId = R.drawable.m_teena2;
		} else if(petType.equals("m_teenb")) {
			petDrawableId = R.drawable.m_teenb2;
		} else if(petType.equals("m_adultaa")) {
			petDrawableId = R.drawable.m_adultaa2;
		} else if(petType.equals("m_adultab")) {
			petDrawableId = R.drawable.m_adultab2;
		} else if(petType.equals("m_adultba")) {
			petDrawableId = R.drawable.m_adultba2;
		} else if(petType.equals("m_adultbb")) {
			petDrawableId = R.drawable.m_adultbb2;
		} else if(petType.equals("baby")) {
			petDrawableId = R.drawable.baby2;
		} else if(petType.equals("childa")) {
			petDrawableId = R.drawable.childa2;
		} else if(petType.equals("childb")) {
			petDrawableId = R.drawable.childb2;
		} else if(petType.equals("teenaa")) {
			petDrawableId = R.drawable.teenaa2;
		} else if(petType.equals("teenab")) {
			petDrawableId = R.drawable.teenab2;
		} else if(petType.equals("teenba")) {
			petDrawableId = R.drawable.teenba2;
		} else if(petType.equals("teenbb")) {
			petDrawableId = R.drawable.teenbb2;
		} else if(petType.equals("adultaaa")) {
			petDrawableId = R.drawable.adultaaa2;
		} else if(petType.equals("adultaab")) {
			petDrawableId = R.drawable.adultaab2;
		} else if(petType.equals("adultaba")) {
			petDrawableId = R.drawable.adultaba2;
		} else if(petType.equals("adultabb")) {
			petDrawableId = R.drawable.adultabb2;
		} else if(petType.equals("adultbaa")) {
			petDrawableId = R.drawable.adultbaa2;
		} else if(petType.equals("adultbab")) {
			petDrawableId = R.drawable.adultbab2;
		} else if(petType.equals("adultbba")) {
			petDrawableId = R.drawable.adultbba2;
		} else if(petType.equals("adultbbb")) {
			petDrawableId = R.drawable.adultbbb2;
		}

		return petDrawableId;
	}

	/**
	 * Sleeping frame-2 drawables; any unmatched name yields 0.
	 */
	private int getPet2inv(String petType) {
		int petDrawableId = 0;

		if(petType.equals("m_baby")) {
			petDrawableId = R.drawable.m_baby2inv;
		} else if(petType.equals("m_child")) {
			petDrawableId = R.drawable.m_child2inv;
		} else if(petType.equals("m_teena")) {
			petDrawableId = R.drawable.m_teena2inv;
		} else if(petType.equals("m_teenb")) {
			petDrawableId = R.drawable.m_teenb2inv;
		} else if(petType.equals("m_adultaa")) {
			petDrawableId = R.drawable.m_adultaa2inv;
		} else if(petType.equals("m_adultab")) {
			petDrawableId = R.drawable.m_adultab2inv;
		} else if(petType.equals("m_adultba")) {
			petDrawableId = R.drawable.m_adultba2inv;
		} else if(petType.equals("m_adultbb")) {
			petDrawableId = R.drawable.m_adultbb2inv;
		} else if(petType.equals("baby")) {
			petDrawableId = R.drawable.baby2inv;
		} else if(petType.equals("childa")) {
			petDrawableId = R.drawable.childa2inv;
		} else if(petType.equals("childb")) {
			petDrawableId = R.drawable.childb2inv;
		} else if(petType.equals("teenaa")) {
			petDrawableId = R.drawable.teenaa2inv;
		} else if(petType.equals("teenab")) {
			petDrawableId = R.drawable.teenab2inv;
		} else if(petType.equals("teenba")) {
			petDrawableId = R.drawable.teenba2inv;
		} else if(petType.equals("teenbb")) {
			petDrawableId = R.drawable.teenbb2inv;
		} else if(petType.equals("adultaaa")) {
			petDrawableId = R.drawable.adultaaa2inv;
		} else if(petType.equals("adultaab")) {
			petDrawableId = R.drawable.adultaab2inv;
		} else if(petType.equals("adultaba")) {
			petDrawableId = R.drawable.adultaba2inv;
		} else if(petType.equals("adultabb")) {
			petDrawableId = R.drawable.adultabb2inv;
		} else if(petType.equals("adultbaa")) {
			petDrawableId = R.drawable.adultbaa2inv;
		} else if(petType.equals("adultbab")) {
			petDrawableId = R.drawable.adultbab2inv;
		} else if(petType.equals("adultbba")) {
			petDrawableId = R.drawable.adultbba2inv;
		} else if(petType.equals("adultbbb")) {
			petDrawableId = R.drawable.adultbbb2inv;
		}

		return petDrawableId;
	}
	
	/** Key for the bitmap cache: resource id and target size */
	class BitmapInfo {
		public int BitmapResourceId;
		public int Width;
		public int Height;

		public BitmapInfo(int bId, int width, int height) {
			BitmapResourceId = bId;
			Width = width;
			Height = height;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Mixes in the enclosing view, so keys from two different views never compare equal
			// even with matching id and size.
			result = prime * result + getOuterType().hashCode();
			result = prime * result + BitmapResourceId;
			result = prime * result + Height;
			result = prime * result + Width;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof BitmapInfo))
				return false;
			BitmapInfo other = (BitmapInfo) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (BitmapResourceId != other.BitmapResourceId)
				return false;
			if (Height != other.Height)
				return false;
			if (Width != other.Width)
				return false;
			return true;
		}

		private PetViewForWidgetNew getOuterType() {
			return PetViewForWidgetNew.this;
		}
	}
}
