package com.garmerio.hatchilib;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The strings and pet frames load through the code that uses them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void notificationMessagesFillTheNames() {
		assertEquals("Ann, I'm hungry! Love, Pip",
				ActionType.HUNGRY.getNotificationMessage(context, "Pip", "Ann"));
		assertEquals("Your Hatchi has died.",
				ActionType.DEAD.getNotificationMessage(context, null, "Ann"));
	}

	@Test
	public void petFramesDecodeFromTheirMappedNames() {
		Hatchi hatchi = new Hatchi();
		hatchi.mType = "adultbab";
		hatchi.setBitmaps(context, true, 0, 0);
		// 102 x 96 art decoded at half size, not the 16 x 16 blank that unknown names get
		assertEquals(51, hatchi.mDayTimeImage1.getWidth());
		assertEquals(48, hatchi.mDayTimeImage2.getHeight());
	}
}
