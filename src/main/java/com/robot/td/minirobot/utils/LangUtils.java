/*
 * Turns a stored language index into a Locale and builds a Context whose resources use that
 * Locale; createLanguageContext also changes the process default Locale as a side effect.
 */
package com.robot.td.minirobot.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Language indexes as stored under "SuperBot_language": 0 follows the system, then the languages
 * in the order of their item types 10, 11, 14 to 23 and 26.
 */
public class LangUtils {

    private static final Locale[] LOCALES = {null, Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH,
            Locale.TRADITIONAL_CHINESE, Locale.SIMPLIFIED_CHINESE, new Locale("es"), new Locale("pt"),
            Locale.FRENCH, Locale.ITALIAN, Locale.JAPANESE, new Locale("pl"), Locale.GERMAN,
            new Locale("km"), new Locale("ru")};

    public static int getLanguage() {
        return SpUtils.getInt("SuperBot_language", 0);
    }

    public static Locale getLocale(int language) {
        // Index 0, negative indexes and anything past the 14-entry table fall back to the current
        // default Locale; for example, 2 gives English and 14 gives the default.
        return language > 0 && language < LOCALES.length ? LOCALES[language] : Locale.getDefault();
    }

    public static Context createLanguageContext(Context base, int language) {
        Locale locale = getLocale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        // The copied configuration keeps every other setting of the base and changes only the
        // locale.
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    public static Context wrapContext(Context base, int language) {
        return createLanguageContext(base, language);
    }
}
