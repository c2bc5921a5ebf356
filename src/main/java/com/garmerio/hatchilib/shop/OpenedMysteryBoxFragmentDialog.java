/*
 * Keeps the dialog's title, text, icon and listener in plain fields that setArguments fills, and
 * builds an AlertDialog from them when the fragment creates its dialog. setArguments must run
 * before the dialog is shown, since onCreateDialog only reads the fields; they are not in the
 * fragment's argument Bundle, so a fragment the system recreates starts with them unset.
 */
package com.garmerio.hatchilib.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The "you found ..." dialog shown when a mystery box is opened. Its button tells the listener,
 * which then shows the item in the inventory.
 */
public class OpenedMysteryBoxFragmentDialog extends DialogFragment {

	public interface OnMysteryBoxOpenedListener {
		void onMysteryBoxOpened();
	}

	private String title;
	private String message;
	private String description;
	private int imageId;
	private OnMysteryBoxOpenedListener listener;

	/**
	 * Overloads Fragment.setArguments(Bundle) by its parameter list rather than replacing it.
	 */
	public void setArguments(String title, String message, String description, int imageId,
			OnMysteryBoxOpenedListener listener) {
		this.title = title;
		this.message = message;
		this.description = description;
		this.imageId = imageId;
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setIcon(imageId)
				.setMessage(message + "\n\n" + description)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// With no listener, OK only closes the dialog.
						if (listener != null) {
							listener.onMysteryBoxOpened();
						}
					}
				})
				.create();
	}
}
