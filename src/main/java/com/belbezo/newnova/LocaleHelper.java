package com.belbezo.newnova;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * Gives each screen a context in the language Settings stores (prefs "USER", key "language"),
 * or in the given default language while none is stored.
 */
public class LocaleHelper {

    public static Context onAttach(Context context, String defaultLanguage) {
        String language = context.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("language", "");
        if (language.isEmpty()) {
            language = defaultLanguage;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            return context.createConfigurationContext(configuration);
        }
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return context;
    }
}
