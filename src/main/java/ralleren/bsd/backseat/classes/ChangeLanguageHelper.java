package ralleren.bsd.backseat.classes;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import ralleren.bsd.backseat.common.AppSharedPreferences;

/**
 * Gives a context whose resources are in the app's language ("en", "es", ...): the application
 * and the activities wrap their base context with it, and StaticDeclarations.APP_LANGUAGE_CONTEXT
 * is made with it.
 */
public class ChangeLanguageHelper {

    /**
     * Wraps the context in the language stored in the preferences.
     */
    public static Context onAttach(Context context) {
        return setLocale(context, AppSharedPreferences.getLanguage(context));
    }

    public static Context onAttach(Context context, String language) {
        return setLocale(context, language);
    }

    /**
     * Makes the language the default locale and returns a context whose configuration carries it.
     */
    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
