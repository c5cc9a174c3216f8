/*
 * Drives a signed-up user's app under Robolectric through three areas: the drawer's About and More
 * apps screens, the promo dialog shown on the main screen, and the full-screen ad between
 * main-screen starts. Each test first signs up a fresh number through the base class. It then
 * follows each started intent with next or nextIntent, which pass over an ad intent found along
 * the way. The promo test sets the stub server's shared promo fields and resets them in a finally
 * block, so later tests see the promo off. fromSplash, promo and drawer wrap the launcher start,
 * the wait for the promo dialog by its tag, and the lookup of a drawer entry by its title.
 */
package com.briveria.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briveria.others.NavDrawerItem;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

/** About, credits and like, more apps, the promo pop-up and the interstitial screen. */
public class AboutTest extends AppTest {

	@Test
	public void aboutShowsTheVersionTheLikeLinkAndTheCredits() {
		MainActivity main = signUp(newNumber(), "Kiran", "Das");
		// The entry is found by its visible title, so renaming the drawer text breaks this lookup.
		AboutUs about = drawer(main, "About", AboutUs.class);
		assertEquals("V 2.1.5", ((TextView) about.findViewById(R.id.version)).getText().toString());
		about.findViewById(R.id.likeUs).performClick();
		// nextIntent skips a BigAds intent, so an ad shown at this point does not stand in for the
		// like link.
		Intent like = nextIntent(about);
		assertEquals(Intent.ACTION_VIEW, like.getAction());
		assertEquals(SharedData.FACEBOOK_LIKE_LINK, like.getDataString());
		about.findViewById(R.id.credits).performClick();
		Credits credits = next(about, Credits.class);
		assertEquals(credits.getString(R.string.about_concept), ((TextView) credits.findViewById(R.id.concept)).getText().toString());
	}

	@Test
	public void moreAppsLeadsToTheMoreAppsPage() {
		MainActivity main = signUp(newNumber(), "Lata", "Iyer");
		OurApps ourApps = drawer(main, "More apps", OurApps.class);
		ListView list = (ListView) ourApps.findViewById(R.id.ourAppList);
		// Robolectric does not lay out list rows by itself; populateItems creates them as children
		// so getChildAt(0) can find the row.
		shadowOf(list).populateItems();
		// The adapter lists exactly one app, and its download button opens the shared more-apps
		// link.
		assertEquals(1, list.getChildCount());
		list.getChildAt(0).findViewById(R.id.downloadBtn).performClick();
		Intent page = nextIntent(ourApps);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(SharedData.MORE_APPS_LINK, page.getDataString());
	}

	@Test
	public void thePromoTheSplashStoredShowsOnTheMainScreenWhileItIsOn() throws Exception {
		signUp(newNumber(), "Neha", "Shah");
		// A real drawable from the source tree serves as the promo picture; the path is relative,
		// so the test must run from the module directory.
		byte[] picture = Files.readAllBytes(Paths.get("src/main/res/drawable/splashicon.png"));
		server.on("/promo/offer.png", (p, r) -> picture);
		server.accounts.promoImage = server.link("/promo/offer.png");
		server.accounts.promoUrl = "http://apps.example/promo";
		// The status "1" turns the promo on; the splash's fetch of the account picks up all three
		// fields set here.
		server.accounts.promoStatus = "1";
		try {
			MainActivity main = fromSplash();
			Fragment promo = promo(main);
			ImageView image = (ImageView) promo.getView().findViewById(R.id.promoimg_id);
			// The picture is fetched in the background; waitFor keeps idling the main looper until
			// the ImageView has a drawable.
			waitFor("the promo picture", () -> image.getDrawable() != null);
			image.performClick();
			// Tapping the picture opens promoUrl as a view intent and dismisses the dialog, which
			// the next wait checks.
			Intent offer = nextIntent(main);
			assertEquals(Intent.ACTION_VIEW, offer.getAction());
			assertEquals("http://apps.example/promo", offer.getDataString());
			waitFor("the promo to close", () -> main.getSupportFragmentManager().findFragmentByTag("promoImageDialog") == null);

			// A main screen built directly, without the splash, still shows the promo; this time
			// its close button dismisses it.
			MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
			promo(again).getView().findViewById(R.id.click_btn).performClick();
			waitFor("the promo to close", () -> again.getSupportFragmentManager().findFragmentByTag("promoImageDialog") == null);

			ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
			turned.recreate(); // the screen turns with the promo up: it shows once, anew
			// Runs the posted work of the recreated activity so its promo dialog is attached
			// before promo() looks for it.
			shadowOf(Looper.getMainLooper()).idle();
			promo(turned.get()).getView().findViewById(R.id.click_btn).performClick();
			waitFor("the promo to close", () -> turned.get().getSupportFragmentManager().findFragmentByTag("promoImageDialog") == null);

			// With the status back at "0", a fresh launch through the splash must attach no dialog
			// with the promo tag.
			server.accounts.promoStatus = "0";
			MainActivity off = fromSplash();
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(off.getSupportFragmentManager().findFragmentByTag("promoImageDialog"));
		} finally {
			// The stub server is shared by all tests, so the promo fields are cleared even when an
			// assertion above fails.
			server.accounts.promoStatus = "0";
			server.accounts.promoImage = "";
			server.accounts.promoUrl = "";
		}
	}

	@Test
	public void theInterstitialOpensOnEveryThirdCallAndCloses() {
		MainActivity first = signUp(newNumber(), "Omar", "Khan");
		// Drains every intent queued during sign-up, so the checks below only see intents started
		// by the new main screens.
		while (shadowOf(first).getNextStartedActivity() != null) {
			// screens the sign-up opened, an ad among them if earlier calls counted up to one
		}
		// The ad counter and the stored shown flag are reset so the count starts from zero here,
		// whatever sign-up did.
		SharedData.interstitalAdCount = 0;
		SharedStorage.getInstance(first).setIsAdMobShown(false);
		// Main screens 1 to 3 may start some other screen, but none may start BigAds.
		for (int call = 1; call <= 3; call++) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertTrue("no ad on call " + call, started == null || !started.getComponent().getClassName().equals(BigAds.class.getName()));
		}
		// The fourth main screen built after the reset must start BigAds.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(BigAds.class.getName(), ad.getComponent().getClassName());
		// BigAds is built from the very intent the main screen started, and must show the big ad
		// unit id from resources.
		BigAds bigAds = Robolectric.buildActivity(BigAds.class, ad).setup().get();
		assertEquals(main.getString(R.string.big_admob_id), ((TextView) bigAds.findViewById(R.id.adUnit)).getText().toString());
		// The close button finishes the ad screen.
		bigAds.findViewById(R.id.closeAd).performClick();
		assertTrue(bigAds.isFinishing());
	}

	/** The app is started again from the launcher and reaches the main screen. */
	private static MainActivity fromSplash() {
		// isOtpFillCorrect is static and survives between activities, so it is cleared before each
		// launch from the splash.
		OtpActivity.isOtpFillCorrect = false;
		return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
	}

	private static Fragment promo(MainActivity main) {
		// A one-element array lets the lambda hand out the fragment it found, since waitFor only
		// takes a BooleanSupplier.
		Fragment[] promo = new Fragment[1];
		waitFor("the promo", () -> (promo[0] = main.getSupportFragmentManager().findFragmentByTag("promoImageDialog")) != null);
		return promo[0];
	}

	/** Taps the drawer's item of that title and opens the screen it starts. */
	private static <T extends Activity> T drawer(MainActivity main, String title, Class<T> type) {
		ListView list = main.mDrawerList;
		// A linear search by title; the title must exist, because nothing stops the search at the
		// adapter's end.
		int position = 0;
		while (!((NavDrawerItem) list.getAdapter().getItem(position)).getTitle().equals(title)) {
			position++;
		}
		// The click passes a null view and uses the position as the item id; next then opens the
		// screen it started.
		list.performItemClick(null, position, position);
		return next(main, type);
	}
}
