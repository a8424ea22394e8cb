/*
 * Fetches the remove button's label through StringFormatter.translate each time it is called.
 */
package y9;

import util.StringFormatter;

/** Merchant label of the remove button; "" when not set (callers fall back to resources). */
public class RemoveStrings {
    public static String removeButtonTitle() { return StringFormatter.translate("remove_button_title"); }
}
