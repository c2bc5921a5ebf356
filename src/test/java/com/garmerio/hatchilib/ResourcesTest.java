/*
 * Checks that notification messages come from string resources with the names filled in, using
 * Robolectric's application context. The HUNGRY message puts the owner's name first and the pet's
 * last.
 */
package com.garmerio.hatchilib;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The strings load through the code that uses them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void notificationMessagesFillTheNames() {
		assertEquals("Ann, I'm hungry! Love, Pip",
				ActionType.HUNGRY.getNotificationMessage(context, "Pip", "Ann"));
		// The DEAD message is built with a null pet name, and the expected text contains neither
		// name.
		assertEquals("Your Hatchi has died.",
				ActionType.DEAD.getNotificationMessage(context, null, "Ann"));
	}
}
