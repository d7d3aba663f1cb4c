/*
 * Converts whole Celsius degrees to Fahrenheit; integer division truncates, so 37 gives 333 / 5 =
 * 66, plus 32, which is 98.
 */
package clean.antivirus.util;

public class TempConverter {
    public static int toFahrenheit(int celsius) {
        return celsius * 9 / 5 + 32;
    }
}
