package ralleren.bsd.backseat.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.classes.BottomMediaSlider;
import ralleren.bsd.backseat.classes.MediaInfo;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticClasses;

/** Home media (the playlist in rotation and the banner strip, views reported while a trip is on), payment icons. */
@RunWith(RobolectricTestRunner.class)
public class HomeMediaTest {
    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    /** The app in vehicle 101 on the example backend, once home has its media. */
    private static MainActivity start() throws Exception {
        AppHost.backend("stubs/backend/data.json");
        AppSharedPreferences.setVehicleNo(RuntimeEnvironment.getApplication(), "101");
        MainActivity main = AppHost.start();
        AppHost.run(2000);
        return main;
    }

    private static List<String> ids(List<MediaInfo> media) {
        List<String> ids = new ArrayList<>();
        for (MediaInfo item : media) ids.add(item.getId());
        return ids;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePlaylistIsShownAndItsViewsAreReportedDuringATrip() throws Exception {
        MainActivity main = start();
        // Two images in rotation; the web page goes to the banner strip.
        assertEquals(List.of("1", "2"), ids(main.homeFragment.mediaInfoList));
        Field banner = HomeFragment.class.getDeclaredField("bottomMediaSliderList");
        banner.setAccessible(true);
        assertEquals(List.of("3"), ids((List<MediaInfo>) banner.get(main.homeFragment)));

        TripDetailFragmentTest.pickedUp(main);
        main.showFragment(HomeFragment.TAG);
        AppHost.run(3000);
        JSONObject views = AppHost.backendState().getJSONObject("mediaViews");
        assertTrue(views.toString(), views.has("1"));
    }

    /** After the backend changes the banner count, the strip shows the new banners once each. */
    @Test
    @SuppressWarnings("unchecked")
    public void theBannerStripShowsTheBackendsNewBanners() throws Exception {
        MainActivity main = start();
        View toggle = main.homeFragment.getView().findViewById(R.id.btnToggleSlider);
        // The strip, opened once with the first banner, then closed.
        if (main.homeFragment.getView().findViewById(R.id.horizontalScrollView).getVisibility() == View.VISIBLE) {
            toggle.performClick();
        }
        toggle.performClick();
        AppHost.run(200);
        toggle.performClick();
        AppHost.run(200);

        main.homeFragment.callbackResponseReceived(StaticClasses.APIs.GetBackSeatDeviceMediaLinks, new JSONObject(
                "{'MediaObjects': [{'ID': '1', 'MediaType': 'Image'}, {'ID': '4', 'MediaType': 'Web', 'Link': 'https://a.example/'},"
                        + " {'ID': '5', 'MediaType': 'Web', 'Link': 'https://b.example/'}]}"), 3);
        toggle.performClick();
        AppHost.run(200);

        Field strip = HomeFragment.class.getDeclaredField("slidingMediaList");
        strip.setAccessible(true);
        List<String> links = new ArrayList<>();
        for (BottomMediaSlider banner : (List<BottomMediaSlider>) strip.get(main.homeFragment)) links.add(banner.getWebUrl());
        assertEquals(List.of("https://a.example/", "https://b.example/"), links);
    }

    /** The backend's payment icons (cash and card) are the card-type screen's choices. */
    @Test
    public void theBackendsPaymentIconsAreTheCardTypeChoices() throws Exception {
        MainActivity main = start();
        assertEquals(2, main.homeFragment.paymentIconInfoList.size());

        main.showFragment(CardTypeFragment.TAG);
        AppHost.run(500);
        View screen = main.cardTypeFragment.getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivCash).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivCard).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ivCityRide).getVisibility());
    }
}
