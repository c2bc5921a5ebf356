/*
 * A view that keeps its context and a bitmap field but draws only what the base View draws.
 */
package com.garmerio.hatchi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class GraveView extends View
{
	private Context context;
	private Bitmap graveBitmap = null;

	public GraveView( Context context )
	{
		super( context );
		this.context = context;
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		super.onDraw( canvas );
	}
}
