package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.garmerio.hatchi.EggHatchActivity;

/** The keyboard's done key in the name field does what the dialog's OK does. */
public class NameEditorActionListener implements OnEditorActionListener
{
	private final EggHatchActivity activity;

	public NameEditorActionListener( EggHatchActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
	{
		activity.okClickListener.onClick( v );
		return true;
	}
}
