package ralleren.bsd.backseat.classes;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import ralleren.bsd.backseat.common.AppSharedPreferences;

/**
 * TripDetailFragment stores the chosen language; MainActivity and ReceiptActivity then wrap their
 * base context with ChangeLanguageHelper.onAttach.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageHelperTest {

    @Test
    public void attachedContextUsesTheStoredLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        AppSharedPreferences.setLanguage(context, "es");

        Context attached = ChangeLanguageHelper.onAttach(context);

        assertEquals("es", attached.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("es", Locale.getDefault().getLanguage());
    }
}
