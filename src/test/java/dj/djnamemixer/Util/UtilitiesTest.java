/*
 * Checks Utilities' time formatting and percent conversions at their edges. Times are truncated,
 * not rounded (999 ms gives "0:00"), and the hours field appears only from one hour up. A zero
 * total gives 0 percent, and values near two billion convert without overflow (75% of 2000000000
 * is 1500000000).
 */
package dj.djnamemixer.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {

    private final Utilities utils = new Utilities();

    @Test
    public void timesPercentsAndPositionsConvert() {
        assertEquals("0:00", utils.milliSecondsToTimer(999));
        assertEquals("59:59", utils.milliSecondsToTimer(3599999));
        assertEquals("1:02:03", utils.milliSecondsToTimer(3723000));
        assertEquals(0, utils.getProgressPercentage(500, 0));
        assertEquals(100, utils.getProgressPercentage(2000000000L, 2000000000L));
        assertEquals(1500000000, utils.progressToTimer(75, 2000000000));
    }
}
