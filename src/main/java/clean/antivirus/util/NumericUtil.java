/*
 * Tells whether a string is non-empty and made only of ASCII digits: "123" passes, while "12a", ""
 * and null do not.
 */
package clean.antivirus.util;

import android.text.TextUtils;

public class NumericUtil {

	public static boolean isDigitsOnly(String text) {
		if (!TextUtils.isEmpty(text)) {
			return text.matches("^[0-9]*$");
		} else {
			return false;
		}
	}

}
