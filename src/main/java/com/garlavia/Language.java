package com.garlavia;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Reads string resources in the SDK's language, which init sets, whatever the device's locale.
 */
public class Language {
    private static Context context;

    static void init(Context context, String language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        Language.context = context.createConfigurationContext(configuration);
    }

    public static String show(int resId) {
        return context.getString(resId);
    }
}
