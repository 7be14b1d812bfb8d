/*
 * Rounds a double to a given number of decimal places.
 */
package us.selnotix.proangler.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AMMathUtils extends AMUtils {

    public static double round(Double value, int places) {
        // null, infinite and NaN values map to 0.0 instead of failing; negative places throw
        // IllegalArgumentException.
        if (value == null || value.isInfinite() || value.isNaN()){
            return 0.0;
        }
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        // Rounds half-up on the exact binary value: round(3.14159, 2) gives 3.14 and round(2.5, 0)
        // gives 3.0.
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
}
