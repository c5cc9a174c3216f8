package com.briveria.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTest {

	@Test
	public void opensWithItsViews() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNotNull(splash.findViewById(R.id.locate).getBackground());
		assertEquals(View.GONE, splash.findViewById(R.id.loadingProgressBar).getVisibility());
		assertEquals(splash.getString(R.string.locate_data_sync_message),
				((android.widget.TextView) splash.findViewById(R.id.loadingText)).getText().toString());
	}
}
