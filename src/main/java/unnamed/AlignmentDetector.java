package unnamed;

public class AlignmentDetector {

	public final BitMatrix image;
	public PointCallback resultPointCallback;

	public AlignmentDetector(BitMatrix image) {
		super();
		this.image = image;
	}

	public final float sizeEstimate(ResultPoint p, ResultPoint q) {
		// Estimate size of distance pattern from finder pattern to alignment patttern
		float size1 = sizeOfBlackWhiteBlackRunBothWays((int) p.x, (int) p.y, (int) q.x, (int) q.y);
		// If one direction finds no black-white-black run, the other is used alone. If both fail
		// the result is NaN.
		float size2 = sizeOfBlackWhiteBlackRunBothWays((int) q.x, (int) q.y, (int) p.x, (int) p.y);
		float result;
		if (Float.isNaN(size1)) {
			result = size2 / 7.0f;
		} else if (Float.isNaN(size2)) {
			result = size1 / 7.0f;
		} else {
			// Average them, and divide by 7 since we've counted the width of 3 black modules,
			// and 1 white module on either side. Ergo, divide sum by 14.
			result = (size1 + size2) / 14.0f;
		}
		return result;
	}

	public final float sizeOfBlackWhiteBlackRunBothWays(final int fromX, final int fromY, final int toX, final int toY) {

		float result = sizeOfBlackWhiteBlackRun(fromX, fromY, toX, toY);

		// Count the other way as well, without running off the image
		float scale;
		// Mirrors the target through the start point. From 10 toward 30 gives -10, which is
		// clamped to 0 with scale 10/20 = 0.5.
		int otherToX = fromX - (toX - fromX);
		if (otherToX < 0) {
			scale = (float) fromX / (float) (fromX - otherToX);
			otherToX = 0;
		} else if (otherToX >= image.width) {
			scale = (float) (image.width - 1 - fromX) / (float) (otherToX - fromX);
			otherToX = image.width - 1;
		} else {
			scale = 1.0f;
		}
		// Y is shortened by the same factor as X, so the mirrored line keeps its direction.
		int otherToY = (int) (fromY - (toY - fromY) * scale);

		// If Y has to clamp instead, this scale is applied to X afterwards.
		if (otherToY < 0) {
			scale = (float) fromY / (float) (fromY - otherToY);
			otherToY = 0;
		} else if (otherToY >= image.height) {
			scale = (float) (image.height - 1 - fromY) / (float) (otherToY - fromY);
			otherToY = image.height - 1;
		} else {
			scale = 1.0f;
		}
		otherToX = (int) ((otherToX - fromX) * scale + fromX);

		float result2 = sizeOfBlackWhiteBlackRun(fromX, fromY, otherToX, otherToY);

		// The start pixel is counted in both runs, so one is subtracted.
		return result2 + result - 1.0f;
	}

	public final float sizeOfBlackWhiteBlackRun(int fromX, int fromY, int toX, int toY) {
		// Mild variant of Bresenham's algorithm
		final boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);

		int x = fromX;
		int y = fromY;
		{
			// Steep lines swap axes so x is always the major axis and advances one pixel per step.
			fromX = (steep ? y : x);
			fromY = (steep ? x : y);
		}
		{
			int endX = toX;
			toX = (steep ? toY : endX);
			toY = (steep ? endX : toY);
		}

		int dx = Math.abs(toX - fromX);
		int dy = Math.abs(toY - fromY);
		// Starting the error at -dx/2 rounds y to the nearest pixel.
		int error = -dx / 2;
		int xstep = fromX < toX ? 1 : -1;
		int ystep = fromY < toY ? 1 : -1;

		// In black pixels, looking for white, first or second time.
		int state = 0;
		// Loop up until x == toX, but not beyond
		int xLimit = toX + xstep;
		for (x = fromX, y = fromY; x != xLimit; x += xstep) {
			int realX = steep ? y : x;
			int realY = steep ? x : y;

			// Does current pixel mean we have moved white to black or vice versa?
			if (state == 1 == image.get(realX, realY)) {
				if (state == 2) {
					// Distances use swapped coordinates on both points, which leaves the Euclidean
					// length unchanged.
					return AppHelper.pixelDistance(x, y, fromX, fromY);
				}
				state++;
			}

			error += dy;
			if (error > 0) {
				// Stops rather than stepping y beyond the target row.
				if (y == toY) {
					break;
				}
				y += ystep;
				error -= dx;
			}
		}
		// Found black-white-black; give the benefit of the doubt that the next pixel outside the
		// image
		// is "white" so this last point at (toX+xStep,toY) is the right ending. This is really a
		// small approximation; (toX+xStep,toY+yStep) might be really correct. Ignore this.
		if (state == 2) {
			return AppHelper.pixelDistance(toX + xstep, toY, fromX, fromY);
		}
		// else we didn't find even black-white-black; no estimate is really possible
		return Float.NaN;
	}

	public final FinderPattern findAlignment(float moduleSize, int estAlignmentX, int estAlignmentY, float allowanceFactor)
			throws PreallocatedException {
		FinderPattern result;
		// Look for an alignment pattern (3 modules in size) around where it
		// should be
		int allowance = (int) (allowanceFactor * moduleSize);
		int alignmentAreaLeftX = Math.max(0, estAlignmentX - allowance);
		int alignmentAreaRightX = Math.min(image.width - 1, estAlignmentX + allowance);
		// After clipping, the window must still fit a 3-module pattern.
		if (alignmentAreaRightX - alignmentAreaLeftX < moduleSize * 3) {
			throw PreallocatedException.INSTANCE;
		}

		int alignmentAreaTopY = Math.max(0, estAlignmentY - allowance);
		int alignmentAreaBottomY = Math.min(image.height - 1, estAlignmentY + allowance);
		if (alignmentAreaBottomY - alignmentAreaTopY < moduleSize * 3) {
			throw PreallocatedException.INSTANCE;
		}
		PatternFinder alignmentFinder = new PatternFinder(image, alignmentAreaLeftX, alignmentAreaTopY,
				alignmentAreaRightX - alignmentAreaLeftX, alignmentAreaBottomY - alignmentAreaTopY, moduleSize,
				resultPointCallback);
		int startX = alignmentFinder.startX;
		int height = alignmentFinder.maxHeight;
		int maxJ = startX + alignmentFinder.maxWidth;
		int middleI = alignmentFinder.startY + (height / 2);
		// We are looking for black/white/black modules in 1:1:1 ratio;
		// this tracks the number of black/white/black modules seen so far
		int[] stateCount = new int[3];
		for (int iGen = 0; iGen < height; iGen++) {
			// Search from middle outwards
			int i = middleI + ((iGen & 0x01) == 0 ? (iGen + 1) / 2 : -((iGen + 1) / 2));
			stateCount[0] = 0;
			stateCount[1] = 0;
			stateCount[2] = 0;
			int j = startX;
			// Burn off leading white pixels before anything else; if we start in the middle of
			// a white run, it doesn't make sense to count its length, since we don't know if the
			// white run continued to the left of the start point
			while (j < maxJ && !alignmentFinder.image.get(j, i)) {
				j++;
			}
			int currentState = 0;
			while (j < maxJ) {
				if (alignmentFinder.image.get(j, i)) {
					// Black pixel
					if (currentState == 1) { // Counting black pixels
						stateCount[1]++;
					} else { // Counting white pixels
						if (currentState == 2) { // A winner?
							if (alignmentFinder.isRatioValid(stateCount)) { // Yes
								result = alignmentFinder.crossCheckVertical(stateCount, i, j);
								if (result != null) { // Found a match
									return result;
								}
							}
							// The last run becomes the first run of the next candidate, so
							// adjacent candidates are not skipped.
							stateCount[0] = stateCount[2];
							stateCount[1] = 1;
							stateCount[2] = 0;
							currentState = 1;
						} else {
							stateCount[++currentState]++;
						}
					}
				} else { // White pixel
					if (currentState == 1) { // Counting black pixels
						currentState++;
					}
					stateCount[currentState]++;
				}
				j++;
			}
			// The row end closes the final run, so the last candidate is still checked.
			if (alignmentFinder.isRatioValid(stateCount)) {
				result = alignmentFinder.crossCheckVertical(stateCount, i, maxJ);
				if (result != null) { // Found a match
					return result;
				}
			}
		}
		// With no match, the finder's first recorded candidate is used, if there is one.
		if (alignmentFinder.possibleCenters.isEmpty()) {
			throw PreallocatedException.INSTANCE;
		}
		result = alignmentFinder.possibleCenters.get(0);
		return result;
	}

}
