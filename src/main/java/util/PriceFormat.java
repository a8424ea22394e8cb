/*
 * Locale.US keeps a dot as the decimal mark in every device locale, so 3.456f prints as "3.46"
 * after the symbol.
 */
package util;

import com.qualaro.model.AppConfig;

import java.util.Locale;

/** Money as shown to the customer: currency symbol and two decimals, e.g. "$12.50". */
public class PriceFormat {

    public static String format(float amount) {
        return AppConfig.currencySymbol + String.format(Locale.US, "%.2f", amount);
    }
}
