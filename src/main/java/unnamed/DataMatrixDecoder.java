/*
 * Finds a Data Matrix symbol in a binarized image, samples its modules into a BitMatrix and hands
 * that grid to a MatrixDecoder to build a Result. With the PURE_BARCODE hint, the image is taken
 * to hold an upright symbol, and the grid is read straight from the black bounding box. Otherwise
 * a PatternDetector finds four corners. Transition counts along the edges pick two adjacent sides
 * and their shared corner, locate the fourth corner and give the grid size before sampling. Either
 * way the decoded text, raw bytes, corner points and any metadata are wrapped in a Result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Data Matrix codes in an image.
 *
 */
public final class DataMatrixDecoder implements BarcodeReader {

	/**
	 * Shared empty point array returned by pure-image decodes, where no corner points are located.
	 */
	public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

	/**
	 * Turns a sampled module grid into DecodedData; it is created once and reused by every decode
	 * call.
	 */
	public final MatrixDecoder detector;

	public DataMatrixDecoder() {
		this.detector = new MatrixDecoder();
	}

	/**
	 * Locates and decodes a Data Matrix code in an image.
	 * 
	 * @return the decoded result
	 */
	@Override
	public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) {
		// exceptions of the detector and decoder are passed on without being declared
		try {
			DecodedData decoderResult;
			ResultPoint[] points;
			// Only the presence of the PURE_BARCODE key is checked; its value is ignored.
			if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
				BitMatrix bits = image.getBlackMatrix();
				int[] leftTopBlack = bits.getTopLeftOnBit();
				int[] rightBottomBlack = bits.getBottomRightOnBit();
				// An image without any on bit has nothing to read, so it fails with the shared
				// preallocated exception.
				if (leftTopBlack == null || rightBottomBlack == null) {
					throw PreallocatedException.INSTANCE;
				}

				bits = extractPureBits(bits, leftTopBlack, rightBottomBlack);
				decoderResult = detector.decode(bits);
				points = NO_POINTS;
			} else {
				PatternDetector detector = new PatternDetector(image.getBlackMatrix());
				// The four corners come back in a fixed order, indexed 0 to 3 below; which of them
				// is really the bottom right is worked out from transition counts next.
				ResultPoint[] quadCorners = detector.rectangleDetector.detect();
				ResultPoint topLeft = quadCorners[0];
				ResultPoint topRight = quadCorners[1];
				ResultPoint bottomLeft = quadCorners[2];
				ResultPoint bottomRight = quadCorners[3];

				// Each of the four edges is paired with its transition count and sorted with
				// TransitionComparator; the first two after sorting are taken as two adjacent
				// sides that share a corner.
				List<PatternDetector.Transition> transitions = new ArrayList<PatternDetector.Transition>(4);
				transitions.add(detector.transitionsBetween(topLeft, topRight));
				transitions.add(detector.transitionsBetween(topLeft, bottomLeft));
				transitions.add(detector.transitionsBetween(topRight, bottomRight));
				transitions.add(detector.transitionsBetween(bottomLeft, bottomRight));
				Collections.sort(transitions, new PatternDetector.TransitionComparator());
				PatternDetector.Transition lSideOne = transitions.get(0);
				PatternDetector.Transition lSideTwo = transitions.get(1);
				// Counting the endpoints of those two edges gives the shared corner a count of 2
				// and each far end a count of 1.
				HashMap<ResultPoint, Integer> pointCnt = new HashMap<ResultPoint, Integer>();
				PatternDetector.increment(pointCnt, lSideOne.from);
				PatternDetector.increment(pointCnt, lSideOne.to);
				PatternDetector.increment(pointCnt, lSideTwo.from);
				PatternDetector.increment(pointCnt, lSideTwo.to);

				ResultPoint maybeTopLeft = null;
				ResultPoint bottomPoint = null;
				ResultPoint maybeBottomRight = null;
				for (Map.Entry<ResultPoint, Integer> entry : pointCnt.entrySet()) {
					ResultPoint point = entry.getKey();
					Integer value = entry.getValue();
					if (value.intValue() == 2) {
						bottomPoint = point;
					} else {
						if (maybeTopLeft == null) {
							maybeTopLeft = point;
						} else {
							maybeBottomRight = point;
						}
					}
				}

				// If the two chosen edges are opposite sides, all four endpoints count 1 and
				// bottomPoint stays null, so detection fails here.
				if (maybeTopLeft == null || bottomPoint == null || maybeBottomRight == null) {
					throw PreallocatedException.INSTANCE;
				}
				ResultPoint[] corners = new ResultPoint[] { maybeTopLeft, bottomPoint, maybeBottomRight };
				// orderBestPatterns reorders the three points in place, and the code then reads
				// them as bl, tl and tr.
				ResultPoint.orderBestPatterns(corners);

				ResultPoint bl = corners[0];
				ResultPoint tl = corners[1];
				ResultPoint tr = corners[2];
				ResultPoint br;
				// The fourth corner is whichever original quad corner was not an endpoint of the
				// two chosen edges.
				if (!pointCnt.containsKey(topLeft)) {
					br = topLeft;
				} else if (!pointCnt.containsKey(topRight)) {
					br = topRight;
				} else if (!pointCnt.containsKey(bottomLeft)) {
					br = bottomLeft;
				} else {
					br = bottomRight;
				}
				PatternDetector.Transition rSideOne = detector.transitionsBetween(tr, br);
				PatternDetector.Transition rSideTwo = detector.transitionsBetween(bl, br);
				// The counts along the other two sides estimate module counts: odd counts are
				// rounded up to even and 2 is added, so 13 becomes 16 and 20 becomes 22.
				int top = rSideOne.transitions;
				int right = rSideTwo.transitions;
				int correctedTop = (top & 0x01) == 1 ? top + 1 : top;
				correctedTop += 2;
				int correctedRight = (right & 0x01) == 1 ? right + 1 : right;
				correctedRight += 2;

				BitMatrix bits;
				// The symbol is treated as square when neither count exceeds 7/4 of the other: 16
				// and 22 give 64 < 154 and 88 < 112, so square; 10 and 26 give 104, not below 70,
				// so rectangular.
				if (correctedTop * 4 < correctedRight * 7 && correctedRight * 4 < correctedTop * 7) {
					// square symbol
					int dimension = Math.min(correctedRight, correctedTop);
					// corr is one module's length, from the tl–bl distance divided by the module
					// count; each candidate moves br outward by one module, first along the tr→br
					// direction, then along bl→br.
					float corr = (float) PatternDetector.distance(tl, bl) / (float) dimension;
					int dimCorrected = PatternDetector.distance(tr, br);
					ResultPoint sourceBr = new ResultPoint((br.x - tr.x) / dimCorrected * corr + br.x,
						corr * ((br.y - tr.y) / dimCorrected) + br.y);
					corr = (float) PatternDetector.distance(tl, tr) / (float) dimension;
					dimCorrected = PatternDetector.distance(bl, br);
					ResultPoint sourceBrAlt = new ResultPoint((br.x - bl.x) / dimCorrected * corr + br.x,
						corr * ((br.y - bl.y) / dimCorrected) + br.y);
					// A candidate outside the image is dropped. If both lie inside, the one whose
					// transition counts from tr and from bl differ less is kept, since a square's
					// sides should match. If neither lies inside, br stays as detected.
					if (!detector.isInside(sourceBr)) {
						if (detector.isInside(sourceBrAlt)) {
							sourceBr = sourceBrAlt;
						} else {
							sourceBr = null;
						}
					} else if (detector.isInside(sourceBrAlt)) {
						top = Math.abs(detector.transitionsBetween(tr, sourceBr).transitions -
							detector.transitionsBetween(bl, sourceBr).transitions);
						right = Math.abs(detector.transitionsBetween(tr, sourceBrAlt).transitions -
							detector.transitionsBetween(bl, sourceBrAlt).transitions);
						if (top > right) {
							sourceBr = sourceBrAlt;
						}
					}
					if (sourceBr != null) {
						br = sourceBr;
					}

					// The grid size is recounted from the adjusted corner as the larger count plus
					// one, rounded up to even: a maximum of 17 gives 18, and 18 gives 19, then 20.
					dimension = Math.max(detector.transitionsBetween(tr, br).transitions,
						detector.transitionsBetween(bl, br).transitions) + 1;
					if ((dimension & 0x01) == 1) {
						dimension++;
					}
					bits = PatternDetector.sampleGrid(detector.matrix, tr, tl, bl, br,
						dimension, dimension);
				} else {
					// rectangular symbol
					float corr = (float) PatternDetector.distance(tl, bl) / (float) correctedTop;
					// Each side's module length here uses its own expected count. When both
					// candidates are inside, the one whose counts deviate less in total from
					// correctedTop and correctedRight is kept.
					int dimCorrected = PatternDetector.distance(tr, br);
					ResultPoint srcBr = new ResultPoint((br.x - tr.x) / dimCorrected * corr + br.x,
						corr * ((br.y - tr.y) / dimCorrected) + br.y);
					corr = (float) PatternDetector.distance(tl, tr) / (float) correctedRight;
					dimCorrected = PatternDetector.distance(bl, br);
					ResultPoint srcBrAlt = new ResultPoint((br.x - bl.x) / dimCorrected * corr + br.x,
						corr * ((br.y - bl.y) / dimCorrected) + br.y);
					if (!detector.isInside(srcBr)) {
						if (detector.isInside(srcBrAlt)) {
							srcBr = srcBrAlt;
						} else {
							srcBr = null;
						}
					} else if (detector.isInside(srcBrAlt)) {
						top = Math.abs(correctedTop - detector.transitionsBetween(tr, srcBr).transitions) +
							Math.abs(correctedRight - detector.transitionsBetween(bl, srcBr).transitions);
						right = Math.abs(correctedTop -
							detector.transitionsBetween(tr, srcBrAlt).transitions) +
							Math.abs(correctedRight -
							detector.transitionsBetween(bl, srcBrAlt).transitions);
						if (top > right) {
							srcBr = srcBrAlt;
						}
					}
					if (srcBr != null) {
						br = srcBr;
					}

					// Width and height come straight from the final counts, each rounded up to
					// even, without the +1 used for square symbols.
					top = detector.transitionsBetween(tr, br).transitions;
					right = detector.transitionsBetween(bl, br).transitions;
					if ((top & 0x01) == 1) {
						top++;
					}
					if ((right & 0x01) == 1) {
						right++;
					}
					bits = PatternDetector.sampleGrid(detector.matrix, tr, tl, bl, br, top, right);
				}
				// this.detector is required because the local PatternDetector named detector
				// shadows the field.
				decoderResult = this.detector.decode(bits);
				points = new ResultPoint[] { tr, tl, bl, br };
			}
			// Metadata keys are added only when the decoder supplied a value, so callers see an
			// absent key rather than a null.
			Result result = new Result(decoderResult.text, decoderResult.rawBytes, points,
				BarcodeFormat.DATA_MATRIX);
			List<byte[]> byteSegments = decoderResult.byteSegments;
			if (byteSegments != null) {
				result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
			}
			String ecLevel = decoderResult.ecLevel;
			if (ecLevel != null) {
				result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
			}
			return result;
		} catch (Throwable t) {
			// rethrow casts to an erased type parameter, so checked exceptions escape unchanged
			// without a throws clause; its RuntimeException return type only lets this line be
			// written as a throw.
			throw rethrow(t);
		}
	}

	@Override
	public void reset() {
	}

	/**
	 * Reads the code from a "pure" image -- that is, a monochrome image
	 * which contains only an unrotated, unskewed image of a code, with some white border
	 * around it.
	 */
	private static BitMatrix extractPureBits(BitMatrix image, int[] leftTopBlack,
			int[] rightBottomBlack) throws PreallocatedException {
		// The module size is the length of the black run going right from the top-left on bit:
		// black pixels 10 to 13 give 4.
		int moduleSize = moduleSize(leftTopBlack, image);

		int top = leftTopBlack[1];
		int bottom = rightBottomBlack[1];
		int left = leftTopBlack[0];
		int right = rightBottomBlack[0];
		// With left 10, right 49 and module size 4, width is 40 / 4 = 10 modules; integer division
		// drops any partial module.
		int width = (right - left + 1)/moduleSize;
		int height = (bottom - top + 1)/moduleSize;
		if (width <= 0 || height <= 0) {
			throw PreallocatedException.INSTANCE;
		}

		// Sampling starts half a module in, so with size 4 and left 10 the columns read are 12,
		// 16, 20 and so on, near each module's centre.
		int centerOffset = moduleSize >> 1;
		top += centerOffset;
		left += centerOffset;

		// Now just read off the bits
		BitMatrix bits = new BitMatrix(width, height);
		for (int y = 0; y < height; y++) {
			int iOffset = top + y * moduleSize;
			for (int x = 0; x < width; x++) {
				if (image.get(left + x * moduleSize, iOffset)) {
					bits.set(x, y);
				}
			}
		}
		return bits;
	}

	private static int moduleSize(int[] leftTopBlack, BitMatrix image) throws PreallocatedException {
		int width = image.width;
		int x = leftTopBlack[0];
		int y = leftTopBlack[1];
		// A run that reaches the right edge of the image fails, and so does a zero-length run.
		while (x < width && image.get(x, y)) {
			x++;
		}
		if (x == width) {
			throw PreallocatedException.INSTANCE;
		}
		int moduleSize = x - leftTopBlack[0];
		if (moduleSize == 0) {
			throw PreallocatedException.INSTANCE;
		}
		return moduleSize;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
