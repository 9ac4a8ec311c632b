/*
 * Geometry helpers over a binary image. transitionsBetween walks a Bresenham line between two
 * points and counts colour changes, returning a Transition; TransitionComparator orders these by
 * count. increment tallies uses of each point in a map. sampleGrid maps a quadrilateral of image
 * points onto a square grid through a perspective transform. distance and isInside give rounded
 * lengths and bounds checks.
 */
package unnamed;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

public final class PatternDetector {
    public final BitMatrix image;
    public final WhiteRectangleDetector grid;

    public PatternDetector(BitMatrix image)
            throws PreallocatedException {
        this.image = image;
		// Built with 10 and the image centre (width/2, height/2). Its exception propagates out of this
		// constructor.
		grid = new WhiteRectangleDetector(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }

    /**
     * Euclidean distance rounded to an int; for example, (0,0) to (3,4) gives 5.
     */
    public static int distance(ResultPoint p1, ResultPoint p2) {
        return AppHelper.roundToInt(AppHelper.pointDistance(p1.getX(), p1.getY(), p2.getX(), p2.getY()));
    }

    /**
     * Accepts x from 0 up to but not including the width, and y strictly above 0 up to but not
     * including the height, compared as floats.
     */
    public final boolean isInside(ResultPoint p) {
        return p.getX() >= 0 && p.getX() < image.getWidth() &&
                p.getY() > 0 && p.getY() < image.getHeight();
    }

    /**
     * Grid point (0.5,0.5) pairs with bottomLeft, (dimension-0.5,0.5) with middleRight,
     * (dimension-0.5,maxIterations-0.5) with middleLeft, and (0.5,maxIterations-0.5) with
     * bottomRight. Both ints are also passed to the sampler as the grid's sizes.
     */
    public static BitMatrix sampleGrid(BitMatrix image, ResultPoint bottomLeft,
                                       ResultPoint bottomRight, ResultPoint middleLeft,
                                       ResultPoint middleRight, int dimension,
                                       int maxIterations) {
		return PerspectiveSampler.instance.sampleGrid(image, dimension, maxIterations,
                PerspectiveTransform.quadrilateralToQuadrilateral(
                        0.5f, 0.5f,
                        dimension - 0.5f, 0.5f,
                        dimension - 0.5f, maxIterations - 0.5f,
                        0.5f, maxIterations - 0.5f,
                        bottomLeft.getX(), bottomLeft.getY(),
                        middleRight.getX(), middleRight.getY(),
                        middleLeft.getX(), middleLeft.getY(),
                        bottomRight.getX(), bottomRight.getY()));
    }

    public final Transition transitionsBetween(ResultPoint from, ResultPoint to) {
        int fromX = (int) from.getX();
        int fromY = (int) from.getY();
        int toX = (int) to.getX();
        int toY = (int) to.getY();
        // For steep lines x and y are swapped, so the loop always steps along the longer axis.
        // Each pixel read swaps them back.
        boolean steep =
                Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // Bresenham error term. For (0,0) to (4,2): dx is 4 and dy is 2, and the error starts at
        // -2. It reaches 2 after x=1 and after x=3, and each time y advances and the error drops
        // back to -2.
        int error = -dx / 2;
        int ystep = fromY < toY ? 1 : -1;
        int xstep = fromX < toX ? 1 : -1;

        // Walk the line and count colour changes between neighbouring pixels.
        int transitions = 0;
        // The start pixel seeds the colour, so the first pass compares it with itself and counts
        // nothing. The loop stops before reading the end pixel.
        boolean inBlack = image.get(steep ? fromY : fromX, steep ? fromX : fromY);
        for (int x = fromX, y = fromY; x != toX; x += xstep) {
            boolean isBlack = image.get(steep ? y : x, steep ? x : y);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }

            error += dy;
            if (error > 0) {
                // Stops early rather than step y past toY.
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }
        return new Transition(from, to, transitions);
    }

    /**
     * A missing key starts at 1, so each call adds one use of that point.
     */
    public static void increment(Map<ResultPoint, Integer> table, ResultPoint key) {
        Integer value = table.get(key);
        table.put(key, value == null ? 1 : value + 1);
    }

    /**
     * Orders transitions by their count.
     */
    public static final class TransitionComparator
            implements Serializable, Comparator<Transition> {

        @Override
        public int compare(Transition a, Transition b) {
            // Ascending order, so fewer transitions sort first.
            return a.transitions - b.transitions;
        }

    }

    /**
     * Two points and the number of black/white transitions between them.
     */
    public static final class Transition {

        public final ResultPoint from;
        public final ResultPoint to;
        public final int transitions;

        public Transition(ResultPoint from, ResultPoint to, int transitions) {
            this.from = from;
            this.to = to;
            this.transitions = transitions;
        }

        @Override
        public String toString() {
            return from + "/" + to + '/' + transitions;
        }

    }

}
