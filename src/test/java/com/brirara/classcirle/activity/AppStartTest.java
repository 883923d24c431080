/*
 * On a fresh install, AppStart ends on the login screen after requesting v1/version/getversioninfo
 * from the backend.
 */
package com.brirara.classcirle.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.brirara.classcirle.AppTest;

public class AppStartTest extends AppTest {

	@Test
	public void freshInstallEndsOnLogin() throws Exception {
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		next(start, ClassLoginActivity.class);
		assertTrue(backend.requests.contains("v1/version/getversioninfo"));
	}
}
