/*
 * Shared row decoding for UPC and EAN barcodes. decodeRowInternal finds the start guard, lets the
 * subclass's decodeMiddle append digits, finds the end guard through findGuardAt, checks for a
 * quiet zone after it, and then checks the length and the checksum. It then builds a Result with
 * two points, adds optional extension metadata, enforces any allowed-extension hint and, for
 * EAN-13 and UPC-A, tags a possible country. decodeRowStringBuilder is reused for every call, so
 * one instance decodes one row at a time. Checked failures are thrown unchecked through
 * sneakyThrow.
 */
package unnamed;

import java.util.Arrays;
import java.util.Map;

/**
 * Abstract class for 1D barcode reader that reads UPC/EAN barcodes.
 */
public abstract class UPCEANReader extends OneDReader {

  /**
   * The start guard is three one-module elements (bar, space, bar); the middle guard is five
   * one-module elements.
   */
  public static final int[] START_PATTERN = {1, 1, 1};
  public static final int[] MIDDLE_PATTERN = {1, 1, 1, 1, 1};
  /**
   * Each digit is encoded as the widths of four alternating elements, and each row sums to seven
   * modules. Example: digit 0 is 3+2+1+1 = 7.
   */
  public static final int[][] L_PATTERNS = {
      {3, 2, 1, 1}, // 0
      {2, 2, 2, 1}, // 1
      {2, 1, 2, 2}, // 2
      {1, 4, 1, 1}, // 3
      {1, 1, 3, 2}, // 4
      {1, 2, 3, 1}, // 5
      {1, 1, 1, 4}, // 6
      {1, 3, 1, 2}, // 7
      {1, 2, 1, 3}, // 8
      {3, 1, 1, 2}  // 9
  };
  /**
   * Filled by the static block: indexes 0 to 9 copy L_PATTERNS, and indexes 10 to 19 hold the same
   * widths reversed. Example: digit 3, {1,4,1,1}, is stored at index 13 as {1,1,4,1}.
   */
  public static final int[][] L_AND_G_PATTERNS;

  public final StringBuilder decodeRowStringBuilder;
  public final UpcEanExtensionReader extensionReader;
  public final CountryIdentifier countryIdentifier;

  public UPCEANReader() {
    decodeRowStringBuilder = new StringBuilder(20);
    extensionReader = new UpcEanExtensionReader();
    countryIdentifier = new CountryIdentifier();
  }

  /**
   * By default the end guard is searched for as START_PATTERN, starting on a set module;
   * subclasses may override this.
   */
  public int[] findGuardAt(BitRow row, int i) {
    return findGuardPattern(row, i, false, START_PATTERN);
  }

  @Override
  public Result decodeRow(int rowNumber, BitRow row, Map<DecodeHintType,?> hints) {
    // findStartGuard scans the row from position 0, and its range becomes the start for the middle
    // digits.
    return decodeRowInternal(rowNumber, row, findStartGuard(row), hints);
  }

  public Result decodeRowInternal(final int rowNumber,
      final BitRow row,
      final int[] startGuardRange,
      final Map<DecodeHintType,?> hints) {
    try {
      // When the callback hint is present it receives three points: the centre of the start guard,
      // the end of the middle digits and the centre of the end guard.
      final PointCallback resultCallback = hints == null ? null : (PointCallback)hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
      if (resultCallback != null) {
          resultCallback.onPointFound(new ResultPoint((startGuardRange[0] + startGuardRange[1]) / 2.0f, rowNumber));
      }
      final StringBuilder result = decodeRowStringBuilder;
      result.setLength(0);
      final int endStart = decodeMiddle(row, startGuardRange, result);
      if (resultCallback != null) {
          resultCallback.onPointFound(new ResultPoint(endStart, rowNumber));
      }
      final int[] endRange = findGuardAt(row, endStart);
      if (resultCallback != null) {
          resultCallback.onPointFound(new ResultPoint((endRange[0] + endRange[1]) / 2.0f, rowNumber));
      }
      final int n = endRange[1];
      // The quiet zone after the guard must be as wide as the guard itself, so end = n + (n -
      // endRange[0]). Example: endRange {90,93} gives end 96. Position 96 must lie inside the row,
      // and the span from 93 to 96 must be unset.
      final int end = n - endRange[0] + n;
      if (end >= row.size || !row.isRange(n, end, false)) {
          throw PreallocatedException.INSTANCE;
      }
      final String resultString = result.toString();
      // At least eight characters are required; shorter results are rejected before the checksum
      // is run.
      if (resultString.length() < 8) {
          throw NotFoundException.getInstance();
      }
      if (!checkChecksum(resultString)) {
          throw ChecksumException.getInstance();
      }
      final float left = (startGuardRange[1] + startGuardRange[0]) / 2.0f;
      final float right = (endRange[1] + endRange[0]) / 2.0f;
      final BarcodeFormat format = this.getBarcodeFormat();
      final Result decodeResult = new Result(resultString, null, new ResultPoint[] { new ResultPoint(left, (float)rowNumber), new ResultPoint(right, (float)rowNumber) }, format);
      int extensionLength = 0;
      try {
          // The extension is searched for from the right edge of the end guard. A ReaderException
          // from that search leaves the result unchanged and extensionLength at 0.
          final Result extensionResult = this.extensionReader.decodeRow(rowNumber, row, endRange[1]);
          decodeResult.putMetadata(ResultMetadataType.UPC_EAN_EXTENSION, extensionResult.text);
          decodeResult.putAllMetadata(extensionResult.resultMetadata);
          final ResultPoint[] newPoints = extensionResult.resultPoints;
          final ResultPoint[] oldPoints = decodeResult.resultPoints;
          // The points are combined with the main result's points first and the extension's points
          // after them.
          if (oldPoints == null) {
              decodeResult.resultPoints = newPoints;
          } else if (newPoints != null && newPoints.length > 0) {
              final ResultPoint[] allPoints = new ResultPoint[oldPoints.length + newPoints.length];
              System.arraycopy(oldPoints, 0, allPoints, 0, oldPoints.length);
              System.arraycopy(newPoints, 0, allPoints, oldPoints.length, newPoints.length);
              decodeResult.resultPoints = allPoints;
          }
          extensionLength = extensionResult.text.length();
      }
      catch (ReaderException ignored) {}
      int[] allowedExtensions = null;
      if (hints != null) {
          allowedExtensions = (int[])hints.get(DecodeHintType.ALLOWED_EAN_EXTENSIONS);
      }
      // When this hint is given, the extension length must equal one of its entries. Example:
      // {2,5} rejects a code with no extension, because 0 is not listed.
      if (allowedExtensions != null) {
          boolean valid = false;
          int[] array;
          for (int length = (array = allowedExtensions).length, i = 0; i < length; ++i) {
              final int extensionLengthAllowed = array[i];
              if (extensionLength == extensionLengthAllowed) {
                  valid = true;
                  break;
              }
          }
          if (!valid) {
              throw PreallocatedException.INSTANCE;
          }
      }
      if (format == BarcodeFormat.EAN_13 || format == BarcodeFormat.UPC_A) {
          final CountryIdentifier countryID = this.countryIdentifier;
          countryID.reset();
          // The first three digits are parsed as a prefix. The loop stops at the first range whose
          // start is above the prefix, so it needs the ranges in ascending order. A one-element
          // range matches a single value. Example: prefix 450 with a range {450,459} yields that
          // entry's country code.
          final int productCode = Integer.parseInt(resultString.substring(0, 3));
          String country = null;
          final int size = countryID.ranges.size();
          for (int i = 0; i < size; i++) {
              final int[] range = countryID.ranges.get(i);
              int rangeEnd = range[0];
              if (productCode < rangeEnd) {
                  break;
              }
              if (range.length != 1) {
                  rangeEnd = range[1];
              }
              if (productCode <= rangeEnd) {
                  country = countryID.countryCodes.get(i);
                  break;
              }
          }
          if (country != null) {
              decodeResult.putMetadata(ResultMetadataType.POSSIBLE_COUNTRY, country);
          }
      }
      return decodeResult;
    } catch (Throwable t) {
      // Every Throwable is rethrown unchanged through sneakyThrow, so checked reader exceptions
      // leave this method without being declared.
      throw sneakyThrow(t);
    }
  }

  public abstract BarcodeFormat getBarcodeFormat();

  /**
   * This is the mod-10 check: counting from the right and excluding the check digit, odd positions
   * are weighted 3 and even positions 1, and (1000 - sum) % 10 must equal the last digit. Example:
   * "036000291452" gives (5+1+2+0+6+0)*3 + (4+9+0+0+3) = 58, and 942 % 10 = 2 matches the last
   * digit. An empty string returns false, a non-digit last character cannot match, and a non-digit
   * anywhere else throws NotFoundException.
   */
  public boolean checkChecksum(String s) throws NotFoundException {
    int length = s.length();
    if (length == 0) {
      return false;
    }

    int check = Character.digit(s.charAt(length - 1), 10);
    CharSequence digits = s.subSequence(0, length - 1);
    int digitsLength = digits.length();
    int sum = 0;
    for (int i = digitsLength - 1; i >= 0; i -= 2) {
      int digit = digits.charAt(i) - '0';
      if (digit < 0 || digit > 9) {
        throw NotFoundException.getInstance();
      }
      sum += digit;
    }
    sum *= 3;
    for (int i = digitsLength - 2; i >= 0; i -= 2) {
      int digit = digits.charAt(i) - '0';
      if (digit < 0 || digit > 9) {
        throw NotFoundException.getInstance();
      }
      sum += digit;
    }
    return (1000 - sum) % 10 == check;
  }

  /**
   * Records the widths of four runs starting at rowOffset into counters and returns the index of
   * the pattern with the lowest variance. The variance must be below 0.48, and each element's
   * variance is capped at 0.7. With L_AND_G_PATTERNS, an index of 10 or more means the digit was
   * read as a reversed (G) pattern. If no pattern passes, PreallocatedException is thrown.
   */
  public static int decodeDigit(BitRow row, int[] counters, int rowOffset, int[][] patterns) throws PreallocatedException {
    recordPattern(row, rowOffset, counters);
    int max = patterns.length;
    float bestVariance = 0.48f;
    int bestMatch = -1;
    for (int i = 0; i < max; i++) {
      float variance = patternMatchVariance(counters, patterns[i], 0.7f);
      if (variance < bestVariance) {
        bestMatch = i;
        bestVariance = variance;
      }
    }
    if (bestMatch < 0) {
      throw PreallocatedException.INSTANCE;
    }
    return bestMatch;
  }

  public abstract int decodeMiddle(BitRow bitRow, int[] start, StringBuilder params) throws PreallocatedException;

  /**
   * Repeats the guard search from the end of each rejected candidate until the space to the left,
   * as wide as the guard, is entirely unset. Example: a guard at {10,13} needs 7 to 10 to be
   * unset. A candidate too close to the left edge gives a negative quietStart and is skipped. When
   * no candidate is left, the search throws.
   */
  public static int[] findStartGuard(BitRow row) {
    int[] startRange = null;
    int nextStart = 0;
    int[] counters = new int[START_PATTERN.length];
    boolean patternFound = false;
    while (!patternFound) {
      // The counters are reused across attempts, so they must be cleared before each one.
      Arrays.fill(counters, 0, START_PATTERN.length, 0);
      startRange = findGuardPatternWithCounters(row, nextStart, false, START_PATTERN, counters);
      int start = startRange[0];
      nextStart = startRange[1];
      // Make sure there is a quiet zone at least as big as the start pattern before the barcode.
      // If this check would run off the left edge of the image, do not accept this barcode,
      // as it is very likely to be a false positive.
      int quietStart = start - (nextStart - start);
      if (quietStart >= 0) {
        patternFound = row.isRange(quietStart, start, false);
      }
    }
    return startRange;
  }

  public static int[] findGuardPattern(BitRow row, int rowOffset, boolean whiteFirst, int pattern[]) {
    return findGuardPatternWithCounters(row, rowOffset, whiteFirst, pattern, new int[pattern.length]);
  }

  /**
   * Starts at the first module of the wanted colour and counts the run widths. Each time a run
   * ends with the window full, the widths are tested against the pattern. On a mismatch the window
   * slides by two runs: patternStart moves past the first two widths, the remaining counts shift
   * left and one slot is freed. Example with three elements: {2,1,3} becomes {3,0,0}, patternStart
   * moves by 3, and the new run starts at position 1. The result is {start, x}, where x is the
   * first module after the pattern.
   */
  public static int[] findGuardPatternWithCounters(BitRow row, int rowOffset, boolean whiteFirst, int[] pattern, int[] counters) {
      final int width = row.size;
      int x;
      if (whiteFirst) {
          x = row.getNextUnset(rowOffset);
      } else {
          x = row.getNextSet(rowOffset);
      }
      int counterPosition = 0;
      final int patternLength = pattern.length;
      int patternStart = x;
      for (; x < width; ++x) {
          // whiteFirst here tracks the colour of the current run; a module that differs from it,
          // meaning black during a black run, extends that run.
          if (row.get(x) != whiteFirst) {
              counters[counterPosition]++;
          }
          else {
              if (counterPosition == patternLength - 1) {
                  if (OneDReader.patternMatchVariance(counters, pattern, 0.7f) < 0.48f) {
                      return new int[] { patternStart, x };
                  }
                  patternStart += counters[0] + counters[1];
                  final int shift = counterPosition - 1;
                  System.arraycopy(counters, 2, counters, 0, shift);
                  counters[shift] = 0;
                  counters[counterPosition] = 0;
                  --counterPosition;
              }
              else {
                  ++counterPosition;
              }
              counters[counterPosition] = 1;
              whiteFirst = !whiteFirst;
          }
      }
      // Reaching the end of the row without a match throws PreallocatedException unchecked.
      throw sneakyThrow(PreallocatedException.INSTANCE);
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
  }

  static {
      L_AND_G_PATTERNS = new int[20][];
      System.arraycopy(UPCEANReader.L_PATTERNS, 0, UPCEANReader.L_AND_G_PATTERNS, 0, 10);
      for (int i = 10; i < 20; ++i) {
          final int[] widths = UPCEANReader.L_PATTERNS[i - 10];
          final int[] reversedWidths = new int[widths.length];
          for (int j = 0; j < widths.length; ++j) {
              reversedWidths[j] = widths[widths.length - j - 1];
          }
          UPCEANReader.L_AND_G_PATTERNS[i] = reversedWidths;
      }
  }
}
