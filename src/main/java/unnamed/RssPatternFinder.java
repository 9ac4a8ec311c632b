package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds rows of start and end guard patterns in a bit matrix.
 */
public final class RssPatternFinder {

  /**
   * Slots in the eight-point group for each search's top-start, top-end, bottom-start and
   * bottom-end points. Slots 0 to 3 end up as the outer corners (top-left, bottom-left, top-right,
   * bottom-right) and slots 4 to 7 as the inner ones.
   */
  public static final int[] LEFT_INDEXES = {0, 4, 1, 5};
  public static final int[] RIGHT_INDEXES = {6, 2, 7, 3};

  /**
   * Run widths in modules, compared only in proportion. The start pattern is 17 units wide and the
   * end pattern 18.
   */
  public static final int[] START_PATTERN = {8, 1, 1, 1, 1, 1, 1, 3};
  public static final int[] END_PATTERN = {7, 1, 1, 3, 1, 1, 1, 2, 1};

  /**
   * Collects groups of eight points: the start pattern's corners at LEFT_INDEXES and the
   * end pattern's corners at RIGHT_INDEXES. Stops after the first group unless stackedEven is set.
   */
  public static List<ResultPoint[]> findFinderPatterns(boolean stackedEven, BitMatrix image) {
    List<ResultPoint[]> rows = new ArrayList<ResultPoint[]>();
    int startRow = 0;
    while (true) {
      int startColumn = 0;
      boolean foundRow = false;
      while (true) {
        int height = image.height;
        if (startRow >= height) {
          return rows;
        }
        int width = image.width;
        ResultPoint[] symbols = new ResultPoint[8];
        ResultPoint[] leftPairs = findFinderPattern(image, height, width, startRow, startColumn, START_PATTERN);
        for (int i = 0; i < LEFT_INDEXES.length; i++) {
          symbols[LEFT_INDEXES[i]] = leftPairs[i];
        }

        // The end pattern is searched from where the start pattern ends
        int rightStartRow;
        if (symbols[4] != null) {
          // symbols[4] is the top-right point of the start pattern, so the end pattern is searched
          // from there.
          startColumn = (int) symbols[4].x;
          rightStartRow = (int) symbols[4].y;
        } else {
          rightStartRow = startRow;
        }

        ResultPoint[] rightPairs = findFinderPattern(image, height, width, rightStartRow, startColumn, END_PATTERN);
        for (int i = 0; i < RIGHT_INDEXES.length; i++) {
          symbols[RIGHT_INDEXES[i]] = rightPairs[i];
        }

        // If neither the top-left nor the bottom-right corner is found, nothing was found in this
        // pass.
        if (symbols[0] == null && symbols[3] == null) {
          if (foundRow) {
            // Continue below the lowest row found so far
            for (ResultPoint[] row : rows) {
              if (row[1] != null) {
                startRow = (int) Math.max(startRow, row[1].y);
              }
              if (row[3] != null) {
                startRow = Math.max(startRow, (int) row[3].y);
              }
            }
            startRow += 5;
            break;
          }
          return rows;
        }
        rows.add(symbols);
        // Without stackedEven only the first group is returned.
        if (!stackedEven) {
          return rows;
        }
        ResultPoint last;
        // The next stacked search starts at the end pattern's top-right point, or at the start
        // pattern's top-end point if that is missing.
        if (symbols[2] != null) {
          startColumn = (int) symbols[2].x;
          last = symbols[2];
        } else {
          startColumn = (int) symbols[4].x;
          last = symbols[4];
        }
        startRow = (int) last.y;
        foundRow = true;
      }
    }
  }

  /**
   * Scans rows from startRow in steps of five for the given pattern, then follows it downwards.
   * @result an array with the (start, end) points of the pattern's top row followed by those of
   * its bottom row; all null if the pattern spans fewer than ten rows.
   */
  public static ResultPoint[] findFinderPattern(BitMatrix image,
                                              int limit,
                                              int width,
                                              int startRow,
                                              int centerRefX,
                                              int[] pattern) {
    ResultPoint[] foundPairs = new ResultPoint[4]; // Pairs
    int[] counters = new int[pattern.length];

    boolean foundFirstRow;
    int row = startRow;
    // A coarse scan every fifth row. A pattern lying only between sampled rows can be missed.
    while (true) {
      if (row >= limit) {
        foundFirstRow = false;
        break;
      }
      int[] pair = findGuardPattern(image, centerRefX, row, width, false, pattern, counters);
      if (pair != null) {
        // Move up while the pattern is still found
        while (row > 0) {
          row--;
          int[] pairAbove = findGuardPattern(image, centerRefX, row, width, false, pattern, counters);
          if (pairAbove == null) {
            row++;
            break;
          }
          pair = pairAbove;
        }
        float top = row;
        foundPairs[0] = new ResultPoint(pair[0], top);
        foundPairs[1] = new ResultPoint(pair[1], top);
        foundFirstRow = true;
        break;
      }
      row += 5;
    }

    int lastRow = row + 1;
    if (foundFirstRow) {
      // Follows the pattern downward from its top-start x. A row counts only if both ends lie
      // within 4 pixels of the previous match.
      int[] pair = new int[] {(int) foundPairs[0].x, (int) foundPairs[1].x};
      int missedRows = 0;
      for (; lastRow < limit; lastRow++) {
        int[] pairTmp = findGuardPattern(image, pair[0], lastRow, width, false, pattern, counters);
        if (pairTmp != null && Math.abs(pair[0] - pairTmp[0]) < 5 &&
                Math.abs(pair[1] - pairTmp[1]) < 5) {
          pair = pairTmp;
          missedRows = 0;
        } else {
          // A gap of up to 26 unmatched rows is bridged; the 27th consecutive miss stops the walk.
          if (missedRows > 25) { // Try a little further...
            break;
          }
          missedRows++;
        }
      }
      // Backs up past the misses to the last row that matched.
      lastRow -= missedRows + 1;

      float bottom = lastRow;
      foundPairs[2] = new ResultPoint(pair[0], bottom);
      foundPairs[3] = new ResultPoint(pair[1], bottom);
    }
    // A pattern seen on rows 100 to 108 spans 8 rows, fewer than 10, so it is dropped. If nothing
    // was found, lastRow is row + 1, which also gives all nulls.
    if (lastRow - row < 10) {
      Arrays.fill(foundPairs, null);
    }

    return foundPairs;
  }

  /**
   * Determines how closely a set of observed counts of runs of black/white
   * values matches a given pattern. This is reported as the ratio of
   * the total variance from the expected pattern proportions across all
   * pattern elements, to the total of the observed counts.
   *
   * @param counters observed counters
   * @param pattern expected pattern
   * @param maxIndividualVariance The most any counter can differ before we give up
   * @return ratio of total variance between counters and pattern compared to total observed width
   */
  public static float patternMatchVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
    int numCounters = counters.length;
    int total = 0;
    int patternLength = 0;
    for (int i = 0; i < numCounters; i++) {
      total += counters[i];
      patternLength += pattern[i];
    }
    if (total < patternLength) {
      // If we don't even have one pixel per unit of bar width, assume this is too small
      // to reliably match, so fail:
      return Float.POSITIVE_INFINITY;
    }
    float unitBarWidth = (float) total / patternLength;
    // Per-element limit in pixels. For example, the start pattern's 17 units over 34 pixels give
    // 2.0 per unit, so 0.8 becomes 1.6 pixels.
    maxIndividualVariance *= unitBarWidth;

    float totalVariance = 0.0f;
    for (int x = 0; x < numCounters; x++) {
      int counter = counters[x];
      float scaledPattern = pattern[x] * unitBarWidth;
      float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
      if (variance > maxIndividualVariance) {
        return Float.POSITIVE_INFINITY;
      }
      totalVariance += variance;
    }
    // Normalised by total width; findGuardPattern accepts values below 0.42.
    return totalVariance / total;
  }

  /**
   * Searches the given row from initialX for runs of bars matching pattern.
   * @return the start and end x of the match, or null if none was found
   */
  public static int[] findGuardPattern(BitMatrix image,
                                int initialX,
                                int row,
                                int width,
                                boolean whiteFirst,
                                int[] pattern,
                                int[] counters) {

    // counters is shared scratch space between calls, so it is cleared first.
    Arrays.fill(counters, 0, counters.length, 0);

    int x = initialX;

    // Step back over at most three set pixels to the left
    boolean isWhite = whiteFirst;
    for (int m = 0; m < 3 && x > 0; m++) {
      if (!image.get(x, row)) {
        break;
      }
      --x;
    }

    int patternLength = pattern.length;
    int counterPosition = 0;
    // With whiteFirst false, the first counted run is made of set pixels.
    int patternStart = x;
    for (; x < width; x++) {
      // A pixel of the current colour extends the current run; a change of colour closes it.
      if (image.get(x, row) != isWhite) {
        counters[counterPosition]++;
      } else {
        if (counterPosition == patternLength - 1) {
          if (patternMatchVariance(counters, pattern, 0.8F) < 0.42F) {
            return new int[]{patternStart, x};
          }
          // With no match, one set and one unset run are dropped from the front, so the window
          // still starts on a set run. For example, counters 3,2,... move patternStart right by 5.
          patternStart += counters[0] + counters[1];
          System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
          counters[counterPosition - 1] = 0;
          counters[counterPosition] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        // The pixel that changed colour is the first pixel of the new run.
        counters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    // At the right edge x equals width, so the end is the last pixel. Inside the loop the end is
    // the first pixel after the pattern.
    if (counterPosition == patternLength - 1
        && patternMatchVariance(counters, pattern, 0.8F) < 0.42F) {
      return new int[]{patternStart, x - 1};
    }
    return null;
  }
}
