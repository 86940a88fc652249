/*
 * Stateless helpers that convert between milliseconds, m:ss or h:mm:ss labels, and progress values
 * from 0 to 100.
 */
package dj.djnamemixer.Util;

/**
 * Time and progress conversions for the play dialog's labels and seek bar.
 */
public class Utilities {

    /**
     * Formats a duration as m:ss, or h:mm:ss when it has hours.
     */
    public String milliSecondsToTimer(long milliseconds) {
        // 3725000 ms gives 1 h, 2 min and 5 s, so "1:02:05"; 65000 ms gives "1:05".
        long hours = milliseconds / (1000 * 60 * 60);
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;
        String secondsString = seconds < 10 ? "0" + seconds : "" + seconds;
        if (hours > 0) {
            String minutesString = minutes < 10 ? "0" + minutes : "" + minutes;
            return hours + ":" + minutesString + ":" + secondsString;
        }
        return minutes + ":" + secondsString;
    }

    /**
     * The percent (0 to 100) of total that current has played; 0 when total is unknown.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        // 30000 of 120000 ms gives 25; a position past the total gives more than 100.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The position in ms for a progress percent of the total duration.
     */
    public int progressToTimer(int progress, int totalDuration) {
        // Widened to long first because 100 times a long duration can pass the int range; 50 of
        // 200000 gives 100000.
        return (int) ((long) progress * totalDuration / 100);
    }
}
