/*
 * Tests whether a value counts as present: null is never valid, a String only when non-empty, and
 * any other object always.
 */
package us.selnotix.proangler.utils;

public class AMObjectsUtils extends AMUtils {

    public static Boolean isValid(Object obj){
        Boolean valid = false;
        if (obj != null) {
            Class objectClass = obj.getClass();
            // Only String gets the length check, so an empty StringBuilder or an empty collection
            // still counts as valid.
            if ( objectClass == String.class){
                String strData = (String)obj;
                if (strData.length() > 0) {
                    valid = true;
                }
            }else {
                valid = true;
            }
        }
        return valid;
    }

}
