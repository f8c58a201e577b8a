/*
 * Changes the language a Context or the whole Application uses, and reads locales back.
 * changeLanguage decides whether a new Locale is needed, applyLocale pushes it into resource
 * configurations and the JVM default, and the density is reapplied afterwards when it differs.
 * getSystemLocale caches the device locale in currentLocale the first time it runs.
 */
package com.quavovo.hsing.utils;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import androidx.core.os.ConfigurationCompat;

import com.telletor.config.EnvConfig;
import com.quavovo.hsing.ArbChatApplication;

import java.lang.reflect.Field;
import java.util.Locale;

import unnamed.LocaleApiHelper;

public class LocalUtil {

    public static Context applyLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        int sdk = Build.VERSION.SDK_INT;
        configuration.setLocale(locale);
        Context configurationContext = context;
        // Below N only the original resources are updated and the same context is returned.
        if (sdk >= Build.VERSION_CODES.N) {
            LocaleApiHelper.prepareLocaleList();
            configuration.setLocales(LocaleApiHelper.newLocaleList(new Locale[]{locale}));
            configurationContext = context.createConfigurationContext(configuration);
            // For an Application, swapping ContextWrapper's mBase makes later lookups through the
            // Application use the new configuration; if reflection fails the error is printed and
            // the old base stays.
            if(context instanceof Application) {
                // 将Application的mBase替换为新配置的Context
                try {
                    Field mBase = ContextWrapper.class.getDeclaredField("mBase");
                    mBase.setAccessible(true);
                    mBase.set(context, configurationContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            configurationContext.getResources().updateConfiguration(configuration, displayMetrics);
        }
        resources.updateConfiguration(configuration, displayMetrics);

        // Sets the JVM-wide default locale used by later locale-sensitive formatting.
        Locale.setDefault(locale);
        return configurationContext;
    }

    public static void changeLanguage(Context context, String language, Locale appSystemLocale) {
        Locale currentAppLocale;
        // Matching the system language means no override: with system en_US, "en" applies nothing,
        // while "fr" builds fr_US from the system country and variant.
        if (language.equalsIgnoreCase(appSystemLocale.getLanguage())) {
            currentAppLocale = null;
        } else {
            currentAppLocale = new Locale(language, appSystemLocale.getCountry(), appSystemLocale.getVariant());
        }

        boolean isPub = context instanceof Application;
        // EnvConfig.locale is recorded for an Application even when no Locale is applied.
        if(isPub) {
            EnvConfig.locale = language;
        }
        if (currentAppLocale != null) {
            context = LocalUtil.applyLocale(context, currentAppLocale);
            // The context returned by applyLocale is used only for this density check; it is not
            // handed back to the caller.
            if (context.getResources().getDisplayMetrics().density != Density.appDensity) {
                if (isPub) {
                    Density.setApplicationDensity(context);
                } else {
                    Density.setContextDensity(context);
                }
            }
        }
    }

    public static Locale getLocaleFromContext(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localesList = configuration.getLocales();
            locale = LocaleApiHelper.getPrimaryLocale(localesList);
        } else {
            locale = configuration.locale;
        }
        return locale;
    }

    public static Locale getAppLocale() {
        return getLocaleFromContext(ArbChatApplication.instance);
    }

    public static Locale currentLocale;

    /**获取系统语言，首次获取后缓存*/
    public static Locale getSystemLocale() {
        // Below N the cached value comes from Locale.getDefault(), so it reflects the device only
        // if read before applyLocale changes the default.
        if (currentLocale == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try{
                    currentLocale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
                } catch(Exception e) {
                    e.printStackTrace();
                    currentLocale = Locale.getDefault();
                }
            } else {
                currentLocale = Locale.getDefault();
            }
        }
        return currentLocale;
    }
}
