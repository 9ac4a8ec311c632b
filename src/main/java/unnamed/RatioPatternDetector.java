/*
 * Checks for a set–unset–set–unset–set pattern of runs in the ratio 1:1:3:1:1 in a BitMatrix.
 * get(x, y) returning true counts as a set pixel. A caller passes isFinderPattern the five run
 * lengths it found along a row. The method then rechecks the same ratio down the column, across
 * the row through the new centre, and along the down-right diagonal. A centre that passes all
 * three is merged into a nearby entry of candidates or added as a new one, and the listener hears
 * only of new ones. hasConsistentCandidates judges whether enough confirmed candidates share
 * similar module sizes, and the two comparators order candidates by module size.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RatioPatternDetector {
    public final BitMatrix matrix;
    /**
     * Centres found so far. Each entry's x, y and moduleSize are running means over its count
     * confirmations, as built by the merge at the end of isFinderPattern.
     */
    public final List<FinderCandidate> candidates;
    /**
     * Scratch array reused by every cross-check through getStateCounts. Because this state is
     * shared, calls on one instance must not overlap.
     */
    public final int[] stateCounts = new int[5];
    public boolean hasResults;

    /**
     * May be null. It is notified only when a centre is added as a new candidate, not when one is
     * merged.
     */
    public final PointCallback listener;

    public RatioPatternDetector(BitMatrix bitmatrix, PointCallback pointcallback) {
     this.matrix = bitmatrix;
     this.candidates = new ArrayList<>();
     this.listener = pointcallback;
    }

    // Confirms a possible centre by cross-checking it vertically, horizontally and diagonally,
    // then merges it into an existing candidate or records it as a new one.
    public final boolean isFinderPattern(int[] stateCount, int row, int endColumn) {
        // totalCount and maxCount come from the row runs. The vertical and horizontal passes
        // compare their own totals against totalCount and bound each outer run by maxCount, the
        // row's centre-run length.
        int totalCount = stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4];
        // endColumn is taken as the first column past the fifth run, so the result is the middle
        // of run 2. Runs {1,1,3,1,1} ending at 20 give 20-1-1-1.5 = 16.5, truncated to 16.
        int centerColumn = (int) centerFromRun(stateCount, endColumn);
        int maxCount = stateCount[2];
        BitMatrix bitmatrix = matrix;
        int height = bitmatrix.height;
        // Vertical pass: getStateCounts zeroes the shared array. Runs are then counted outward
        // from row: 2, 1 and 0 going up, then 2, 3 and 4 going down.
        int[] runCounts = getStateCounts();
        int y = row;
        float centerY;
        do {
            // Set pixels from row upward form the centre run. Reaching the top edge inside it
            // leaves no room for the outer runs, so the check fails.
            if (y < 0 || !bitmatrix.get(centerColumn, y))
                break;
            runCounts[2]++;
            y--;
        } while (true);
        if (y < 0) {
            // NaN marks failure, and the Float.isNaN test below turns it into a false return.
            centerY = (0.0F / 0.0F);
        } else {
            do {
                // The upper unset run stops counting once it exceeds maxCount, and a run that long
                // fails the check.
                if (y < 0 || bitmatrix.get(centerColumn, y) || runCounts[1] > maxCount)
                    break;
                runCounts[1]++;
                y--;
            } while (true);
            if (y < 0 || runCounts[1] > maxCount) {
                centerY = (0.0F / 0.0F);
            } else {
                do {
                    if (y < 0 || !bitmatrix.get(centerColumn, y) || runCounts[0] > maxCount)
                        break;
                    runCounts[0]++;
                    y--;
                } while (true);
                // The outer set run may end at the top edge; only its length is checked.
                if (runCounts[0] > maxCount) {
                    centerY = (0.0F / 0.0F);
                } else {
                    // Downward counting restarts one row below row, because row itself was already
                    // counted in run 2.
                    y = row + 1;
                    do {
                        if (y >= height || !bitmatrix.get(centerColumn, y))
                            break;
                        runCounts[2]++;
                        y++;
                    } while (true);
                    if (y == height) {
                        centerY = (0.0F / 0.0F);
                    } else {
                        do {
                            // Below the centre, runs 3 and 4 must stay strictly shorter than
                            // maxCount, while runs 0 and 1 above may equal it.
                            if (y >= height || bitmatrix.get(centerColumn, y) || runCounts[3] >= maxCount)
                                break;
                            runCounts[3]++;
                            y++;
                        } while (true);
                        if (y == height || runCounts[3] >= maxCount) {
                            centerY = (0.0F / 0.0F);
                        } else {
                            do {
                                if (y >= height || !bitmatrix.get(centerColumn, y) || runCounts[4] >= maxCount)
                                    break;
                                runCounts[4]++;
                                y++;
                            } while (true);
                            if (runCounts[4] >= maxCount) {
                                centerY = (0.0F / 0.0F);
                            } else
                            if (Math.abs((runCounts[0] + runCounts[1] + runCounts[2] + runCounts[3] + runCounts[4]) - totalCount) * 5 >= totalCount * 2) {
                                centerY = (0.0F / 0.0F);
                            } else
                            if (!isRatioMatch(runCounts))
                                centerY = (0.0F / 0.0F);
                            else
                                centerY = centerFromRun(runCounts, y);
                        }
                    }
                }
            }
        }
        if (Float.isNaN(centerY))
            return false;
        // The truncated vertical centre becomes the row for the horizontal pass.
        int centerRow = (int) centerY;
        // The horizontal pass mirrors the vertical one along centerRow, starting from the original
        // column and using the same maxCount bound.
        maxCount = stateCount[2];
        bitmatrix = matrix;
        int width = bitmatrix.width;
        runCounts = getStateCounts();
        int x = centerColumn;
        float centerX;
        do {
            if (x < 0 || !bitmatrix.get(x, centerRow))
                break;
            runCounts[2]++;
            x--;
        } while (true);
        if (x < 0) {
            centerX = (0.0F / 0.0F);
        } else {
            do {
                if (x < 0 || bitmatrix.get(x, centerRow) || runCounts[1] > maxCount)
                    break;
                runCounts[1]++;
                x--;
            } while (true);
            if (x < 0 || runCounts[1] > maxCount) {
                centerX = (0.0F / 0.0F);
            } else {
                do {
                    if (x < 0 || !bitmatrix.get(x, centerRow) || runCounts[0] > maxCount)
                        break;
                    runCounts[0]++;
                    x--;
                } while (true);
                if (runCounts[0] > maxCount) {
                    centerX = (0.0F / 0.0F);
                } else {
                    x = centerColumn + 1;
                    do {
                        if (x >= width || !bitmatrix.get(x, centerRow))
                            break;
                        runCounts[2]++;
                        x++;
                    } while (true);
                    if (x == width) {
                        centerX = (0.0F / 0.0F);
                    } else {
                        do {
                            if (x >= width || bitmatrix.get(x, centerRow) || runCounts[3] >= maxCount)
                                break;
                            runCounts[3]++;
                            x++;
                        } while (true);
                        if (x == width || runCounts[3] >= maxCount) {
                            centerX = (0.0F / 0.0F);
                        } else {
                            do {
                                if (x >= width || !bitmatrix.get(x, centerRow) || runCounts[4] >= maxCount)
                                    break;
                                runCounts[4]++;
                                x++;
                            } while (true);
                            if (runCounts[4] >= maxCount) {
                                centerX = (0.0F / 0.0F);
                            } else
                            if (Math.abs((runCounts[0] + runCounts[1] + runCounts[2] + runCounts[3] + runCounts[4]) - totalCount) * 5 >= totalCount) {
                                centerX = (0.0F / 0.0F);
                            } else
                            if (!isRatioMatch(runCounts))
                                centerX = (0.0F / 0.0F);
                            else
                                centerX = centerFromRun(runCounts, x);
                        }
                    }
                }
            }
        }
        if (Float.isNaN(centerX))
            return false;
        // The diagonal pass runs through the refined centre on both axes. Its run lengths are not
        // bounded by maxCount, and no total is compared.
        int column = (int) centerX;
        runCounts = getStateCounts();
        int step = 0;
        // diagonal cross-check, first towards the top left
        do {
            // centerRow < step or column < step means the next up-left pixel would lie off the
            // matrix.
            if (centerRow < step || column < step || !matrix.get(column - step, centerRow - step))
                break;
            runCounts[2]++;
            step++;
        } while (true);
        boolean diagonalMatch = false;
        // Runs 2, 1 and 0 must each be non-empty before the next is counted. An empty run,
        // including one cut off by the edge, leaves diagonalMatch false.
        if (runCounts[2] != 0) {
            do {
                if (centerRow < step || column < step || matrix.get(column - step, centerRow - step))
                    break;
                runCounts[1]++;
                step++;
            } while (true);
            if (runCounts[1] != 0) {
                do {
                    if (centerRow < step || column < step || !matrix.get(column - step, centerRow - step))
                        break;
                    runCounts[0]++;
                    step++;
                } while (true);
                if (runCounts[0] != 0) {
                    int matrixHeight = matrix.height;
                    int matrixWidth = matrix.width;
                    // then towards the bottom right
                    step = 1;
                    // step restarts at 1 because the centre pixel was already counted going
                    // up-left, so run 2 on this side may add nothing.
                    do {
                        if (centerRow + step >= matrixHeight || column + step >= matrixWidth || !matrix.get(column + step, centerRow + step))
                            break;
                        runCounts[2]++;
                        step++;
                    } while (true);
                    do {
                        if (centerRow + step >= matrixHeight || column + step >= matrixWidth || matrix.get(column + step, centerRow + step))
                            break;
                        runCounts[3]++;
                        step++;
                    } while (true);
                    if (runCounts[3] != 0) {
                        do {
                            if (centerRow + step >= matrixHeight || column + step >= matrixWidth || !matrix.get(column + step, centerRow + step))
                                break;
                            runCounts[4]++;
                            step++;
                        } while (true);
                        if (runCounts[4] != 0) {
                            int total = 0;
                            boolean allNonZero = true;
                            for (int n = 0; n < 5; n++) {
                                int count = runCounts[n];
                                if (count == 0) {
                                    allNonZero = false;
                                    break;
                                }
                                total += count;
                            }
                            // Same ratio test as isRatioMatch, but the tolerance is module/1.333,
                            // about three quarters of a module. For runs {1,2,4,1,1}: total 9,
                            // module 1.29, and run 1 is off by 0.71. That fails half a module
                            // (0.64) but passes 0.96 here.
                            if (allNonZero && total >= 7) {
                                float module = (float) total / 7F;
                                float variance = module / 1.333F;
                                if (Math.abs(module - (float) runCounts[0]) < variance && Math.abs(module - (float) runCounts[1]) < variance && Math.abs(module * 3F - (float) runCounts[2]) < 3F * variance && Math.abs(module - (float) runCounts[3]) < variance && Math.abs(module - (float) runCounts[4]) < variance) {
                                    diagonalMatch = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (diagonalMatch) {
            // Module size comes from the row runs, not from the cross-checks.
            float moduleSize = (float) totalCount / 7F;
            boolean found = false;
            int index = 0;
            do {
                if (index >= candidates.size())
                    break;
                FinderCandidate candidate = candidates.get(index);
                // A candidate absorbs the centre when it lies within one module on both axes and
                // the module sizes differ by at most 1 or by at most the candidate's own size. The
                // first such candidate wins.
                if (Math.abs(centerY - candidate.y) <= moduleSize && Math.abs(centerX - candidate.x) <= moduleSize) {
                    float sizeDiff = Math.abs(moduleSize - candidate.moduleSize);
                    if (sizeDiff <= 1.0F || sizeDiff <= candidate.moduleSize) {
                        // New values are means weighted by count. A candidate at x 10 with count 1
                        // and a new centre at x 12 become x 11 with count 2; y and moduleSize
                        // follow the same rule.
                        int newCount = candidate.count + 1;
                        float newX = candidate.x * (float) candidate.count + centerX;
                        float newY = candidate.y * (float) candidate.count + centerY;
                        float newSize = (float) candidate.count * candidate.moduleSize + moduleSize;
                        candidates.set(index, new FinderCandidate(newX / (float) newCount, newY / (float) newCount, newSize / (float) newCount, newCount));
                        found = true;
                        break;
                    }
                }
                index++;
            } while (true);
            if (!found) {
                // No candidate lay close enough, so the centre becomes a new entry.
                FinderCandidate newCandidate = new FinderCandidate(centerX, centerY, moduleSize);
                candidates.add(newCandidate);
                if (listener != null)
                    listener.onPointFound(newCandidate);
            }
            // Returns true whether the centre was merged or added.
            return true;
        }
        return false;
    }

    public final boolean hasConsistentCandidates() {
        // size counts every candidate, whatever its count.
        int size = candidates.size();
        float totalDeviation = 0.0F;
        int confirmed = 0;
        float totalModuleSize = 0.0F;
        for (Iterator<FinderCandidate> iterator = candidates.iterator(); iterator.hasNext();) {
            FinderCandidate candidate = iterator.next();
            if (candidate.count >= 2) {
                confirmed++;
                totalModuleSize += candidate.moduleSize;
            }
        }

        // At least three candidates with a count of 2 or more are required.
        if (confirmed < 3) {
            return false;
        }
        // The mean divides the confirmed sizes' sum by the number of all candidates, and the
        // deviation below is summed over all candidates too.
        float average = totalModuleSize / (float) size;

        FinderCandidate candidate;
        for (Iterator<FinderCandidate> iterator = candidates.iterator(); iterator.hasNext(); totalDeviation += Math.abs(candidate.moduleSize - average)) {
            candidate = iterator.next();
        }

        // Passes when the summed deviation is at most 5% of the confirmed sum. Three confirmed
        // sizes 2, 2 and 2.2 give sum 6.2, mean 2.067, deviation 0.267 and limit 0.31, so the
        // result is true.
        return totalDeviation <= totalModuleSize * 0.05F;
    }

    /**
     * end is the index just past the fifth run, so end - counts[4] - counts[3] lies just past run
     * 2. Subtracting half of run 2 gives its midpoint as a float.
     */
    public static float centerFromRun(int[] counts, int end) {
        return ((float) (end - counts[4] - counts[3]) - (float) counts[2] / 2.0F);
    }

    /**
     * Every run must be non-empty and the total at least 7. Outer runs must lie within half a
     * module of total/7, and the centre within 1.5 modules of three. {2,2,6,2,2} gives module 2
     * and tolerance 1, and passes. {2,1,3,1,1} gives module 1.14 and fails, since run 0 is off by
     * 0.86.
     */
    public static boolean isRatioMatch(int[] counts) {
        int total = 0;
        for (int j = 0; j < 5; j++) {
            int count = counts[j];
            if (count == 0)
                return false;
            total += count;
        }

        if (total < 7)
            return false;
        float module = (float) total / 7F;
        float variance = module / 2.0F;
        return Math.abs(module - (float) counts[0]) < variance && Math.abs(module - (float) counts[1]) < variance && Math.abs(module * 3F - (float) counts[2]) < 3F * variance && Math.abs(module - (float) counts[3]) < variance && Math.abs(module - (float) counts[4]) < variance;
    }

    public final void clearCounts(int[] counts) {
        for (int i = 0; i < counts.length; i++)
            counts[i] = 0;
    }

    /**
     * Returns the instance's single stateCounts array after zeroing it, so any earlier result read
     * from it is overwritten.
     */
    public final int[] getStateCounts() {
        clearCounts(stateCounts);
        return stateCounts;
    }

    /**
     * Drops runs 0 and 1 and moves runs 2–4 down to 0–2, so the last three runs start the next
     * pattern. Run 3 is set to 1 and run 4 to 0: {1,1,3,1,1} becomes {3,1,1,1,0}.
     */
    public final void shiftCounts(int[] counts) {
        counts[0] = counts[2];
        counts[1] = counts[3];
        counts[2] = counts[4];
        counts[3] = 1;
        counts[4] = 0;
    }

    /**
     * Sorts higher count first. Among equal counts, the candidate whose moduleSize is nearer
     * estimatedModuleSize comes first. Both arguments are cast to FinderCandidate.
     */
    public static final class CountThenDistanceOrder implements Serializable, Comparator {

        @Override
        public int compare(Object left, Object right) {
            FinderCandidate first = (FinderCandidate) left;
            FinderCandidate second = (FinderCandidate) right;
            int i = Integer.compare(second.count, first.count);
            return i != 0 ? i : Float.compare(Math.abs(first.moduleSize - estimatedModuleSize), Math.abs(second.moduleSize - estimatedModuleSize));
        }

        public final float estimatedModuleSize;

        public CountThenDistanceOrder(float estimatedModuleSize) {
            this.estimatedModuleSize = estimatedModuleSize;
        }

    }


    /**
     * Sorts by the distance of moduleSize from estimatedModuleSize, farthest first. With an
     * estimate of 2, sizes 3 and 1.5 sort as 3 then 1.5.
     */
    public static final class DistanceOrder implements Serializable, Comparator {

        @Override
        public int compare(Object left, Object right) {
            FinderCandidate first = (FinderCandidate) left;
            FinderCandidate second = (FinderCandidate) right;
            return Float.compare(Math.abs(second.moduleSize - estimatedModuleSize), Math.abs(first.moduleSize - estimatedModuleSize));
        }

        public final float estimatedModuleSize;

        public DistanceOrder(float estimatedModuleSize) {
            this.estimatedModuleSize = estimatedModuleSize;
        }
    }
}
