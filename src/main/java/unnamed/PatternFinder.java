/*
 * Finds centre patterns in a binary image and collects them. A horizontal scan supplies three run
 * lengths (white, black, white) ending at a column. crossCheckVertical re-measures those runs down
 * the column through their centre and checks their sizes and proportions against tolerance. A hit
 * near an existing centre yields an averaged point. Otherwise a new FinderPattern is stored and
 * passed to the callback. possibleCenters and stateCount persist across calls without locking, so
 * one thread at a time should drive an instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PatternFinder {

    public final BitMatrix image;
    /**
     * Centres found so far. A later hit close to one of them is averaged with it rather than
     * added.
     */
    public final List<FinderPattern> possibleCenters;
    public final int startX;
    public final int startY;
    public final int maxWidth;
    public final int maxHeight;
    /**
     * Expected run length in pixels; each of the three vertical runs must fall within tolerance/2
     * of it.
     */
    public final float tolerance;
    /**
     * Scratch run counts, reset and overwritten on each crossCheckVertical call.
     */
    public final int[] stateCount;
    public final PointCallback callback;

    public PatternFinder(BitMatrix image, int minWidth, int minHeight, int maxWidth,
                         int maxHeight, float tolerance, PointCallback callback) {
        this.image = image;
        this.possibleCenters = new ArrayList<>(5);
        this.startX = minWidth;
        this.startY = minHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.tolerance = tolerance;
        this.stateCount = new int[3];
        this.callback = callback;
    }

    /**
     * Centre of the middle run, given the index just past the last run. Runs {2,4,2} ending at 20
     * give 20 - 2 - 2 = 16.
     */
    public static float centerFromEnd(int[] b, int end) {
        return (float) (end - b[2] - b[1] / 2.0f);
    }

    /**
     * With tolerance 8 the limit is 4, so runs of 5 to 11 pass. Runs of 4 or 12 fail, because the
     * test is strict.
     */
    public final boolean isRatioValid(int[] stateCount) {
        float toleranceFactor = this.tolerance / 2.0f;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(this.tolerance - stateCount[i]) >= toleranceFactor) {
                return false;
            }
        }
        return true;
    }

    // Checks the column through the horizontal hit and records or merges the found center.
    public final FinderPattern crossCheckVertical(int[] scanCounts, int startI, int endJ) {
        int stateCountTotal = scanCounts[0] + scanCounts[1] + scanCounts[2];
        float centerJ = centerFromEnd(scanCounts, endJ);
        int column = (int) centerJ;
        // Any run longer than twice the horizontal black run aborts the check.
        int maxCount = scanCounts[1] * 2;
        BitMatrix image = this.image;
        int maxI = image.getHeight();
        int[] stateCount = this.stateCount;
        stateCount[0] = 0;
        stateCount[1] = 0;
        stateCount[2] = 0;
        int row;
        // Walks up from startI through the black run, then through the white run above it.
        // Reaching the top edge while still in black fails.
        for (row = startI; row >= 0 && image.get(column, row) && stateCount[1] <= maxCount; row--) {
            stateCount[1]++;
        }
        float centerI = Float.NaN;
        if (row >= 0 && stateCount[1] <= maxCount) {
            for (; row >= 0 && !image.get(column, row) && stateCount[0] <= maxCount; row--) {
                stateCount[0]++;
            }
            if (stateCount[0] <= maxCount) {
                // Walks down from startI+1 through the rest of the black run, then the white run
                // below. Reaching the bottom edge while still in black fails.
                for (row = startI + 1; row < maxI && image.get(column, row) && stateCount[1] <= maxCount; row++) {
                    stateCount[1]++;
                }
                if (row != maxI && stateCount[1] <= maxCount) {
                    for (; row < maxI && !image.get(column, row) && stateCount[2] <= maxCount; row++) {
                        stateCount[2]++;
                    }
                    // The vertical total must be within 40% of the horizontal total, since |v - h|
                    // * 5 < 2h. For h = 10 this allows v from 7 to 13.
                    if (stateCount[2] <= maxCount
                            && Math.abs(stateCount[0] + stateCount[1] + stateCount[2] - stateCountTotal) * 5 < stateCountTotal * 2
                            && isRatioValid(stateCount)) {
                        centerI = centerFromEnd(stateCount, row);
                    }
                }
            }
        }
        if (!Float.isNaN(centerI)) {
            // The module size is the mean of the three horizontal runs; {3,3,3} gives 3.
            float estimatedModuleSize = (scanCounts[0] + scanCounts[1] + scanCounts[2]) / 3.0f;
            for (FinderPattern center : this.possibleCenters) {
                boolean aboutEquals;
                // A stored centre matches when both coordinates lie within one module size and the
                // sizes differ by at most 1 or by at most the stored size.
                if (Math.abs(centerI - center.getY()) <= estimatedModuleSize && Math.abs(centerJ - center.getX()) <= estimatedModuleSize) {
                    float diff = Math.abs(estimatedModuleSize - center.estimatedModuleSize);
                    aboutEquals = diff <= 1.0f || diff <= center.estimatedModuleSize;
                } else {
                    aboutEquals = false;
                }
                if (aboutEquals) {
                    // A match returns the averaged point and leaves possibleCenters unchanged. A
                    // new centre is stored and reported, and the method returns null.
                    return new FinderPattern((center.getX() + centerJ) / 2.0f, (center.getY() + centerI) / 2.0f,
                            (center.estimatedModuleSize + estimatedModuleSize) / 2.0f);
                }
            }
            FinderPattern finderPattern = new FinderPattern(centerJ, centerI, estimatedModuleSize);
            this.possibleCenters.add(finderPattern);
            if (this.callback != null) {
                this.callback.onPointFound(finderPattern);
            }
        }
        return null;
    }
}
