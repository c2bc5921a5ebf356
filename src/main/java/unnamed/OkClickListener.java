package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import com.garmerio.hatchi.EggHatchActivity;
import com.garmerio.hatchi.R;

/**
 * The name dialog's OK: takes the typed name (capitalized), shows it under the egg with the title
 * and the egg, and closes the dialog. An empty name keeps the dialog open.
 */
public class OkClickListener implements OnClickListener
{
	private final EggHatchActivity activity;

	public OkClickListener( EggHatchActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		String name = EggHatchActivity.getNameEdit( activity ).getText().toString().trim();
		if ( name.length() == 0 )
			return;
		EggHatchActivity.getHatchiName( activity ).setText( EggHatchActivity.capitalizeWords( name ) );
		EggHatchActivity.getHatchiName( activity ).setVisibility( View.VISIBLE );
		activity.findViewById( R.id.title ).setVisibility( View.VISIBLE );
		EggHatchActivity.getEggImage( activity ).setVisibility( View.VISIBLE );
		EggHatchActivity.getNameDialog( activity ).dismiss();
	}
}
