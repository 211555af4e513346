package ralleren.bsd.backseat.classes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The swipe path (MainActivity.handleIngenicoSwiperData) turns the reader's track text into a
 * CreditCard with parseTrackData; TaxiCardInquiry then sends its number, expiry and track 2.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditCardTest {

    @Test
    public void swipedTracksGiveNumberExpiryTrack2AndBrand() {
        CreditCard card = new CreditCard();
        card.parseTrackData("%B4111111111111111^DOE/JOHN^2512101000000000000?;4111111111111111=25121010000000000?");

        assertEquals("4111111111111111", card.getCardNumber());
        assertEquals("2512", card.getExpirationDate());
        assertEquals("4111111111111111=25121010000000000", card.getTrack2Data());
        assertEquals("VISA", card.getCardType().getFullName());
    }

    @Test
    public void readErrorLeavesTheCardEmpty() {
        CreditCard card = new CreditCard();
        card.parseTrackData("%E?;E?");

        assertEquals("", card.getCardNumber());
        assertEquals("", card.getExpirationDate());
        assertEquals("", card.getTrack2Data());
    }
}
