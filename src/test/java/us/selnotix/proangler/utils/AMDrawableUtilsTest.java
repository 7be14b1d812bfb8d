/*
 * Checks that getResIdForDrawable turns a drawable name into its R.drawable id and gives 0 for a
 * name with no drawable.
 */
package us.selnotix.proangler.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.selnotix.proangler.R;

@RunWith(RobolectricTestRunner.class)
public class AMDrawableUtilsTest {

    @Test
    public void drawablesAreFoundByTheNamesTheCodeBuilds() {
        assertEquals(R.drawable.sunarc_07, AMDrawableUtils.getResIdForDrawable("sunarc_07"));
        assertEquals(R.drawable.icon_arrow_black_nne, AMDrawableUtils.getResIdForDrawable("icon_arrow_black_nne"));
        // 0 is never a valid resource id, so callers can tell a missing drawable by it.
        assertEquals(0, AMDrawableUtils.getResIdForDrawable("no_such_drawable"));
    }
}
