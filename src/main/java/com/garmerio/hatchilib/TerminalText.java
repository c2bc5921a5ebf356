/*
 * A TextView that stores the text given to setTextAnimate, shows it at once, resets a position
 * counter to zero and posts an immediate message to its own Handler.
 */
package com.garmerio.hatchilib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

public class TerminalText extends TextView{
	
	String text;
	int pos = 0;
	Handler terminalHandler;
	
	ImageView cursor;
	
	public TerminalText(Context context, AttributeSet attr) {
		super(context,attr);
		
		
		terminalHandler = new Handler(){
			public void handleMessage(Message msg) {
			};
		};
		cursor = new ImageView(getContext());
		cursor.setImageResource(R.drawable.cursor);
		
	}
	
	
	public void setTextAnimate(String S){
		text = S;
		setText(S);
		pos = 0;
		terminalHandler.sendEmptyMessageDelayed(0, 0);
	}
	

}
