/*
 * Builds a dimensionX by dimensionY bit grid by mapping the centre of each cell through a
 * projective transform and reading the image pixel found there. Work proceeds one output row at a
 * time. Each row's points are generated, transformed, and pulled back onto the border if they lie
 * one pixel outside, then sampled. Points any further outside make the whole call fail with the
 * shared not-found exception.
 */
package unnamed;

public final class PerspectiveSampler {

	  /**
	   * Shared instance; the sampler keeps no state between calls.
	   */
	  public static PerspectiveSampler instance = new PerspectiveSampler();

	  public BitMatrix sampleGrid(final BitMatrix image,
	                              int dimensionX,
	                              int dimensionY,
	                              final PerspectiveTransform transform) throws PreallocatedException {
		  
		if (dimensionX <= 0 || dimensionY <= 0) {
		      throw PreallocatedException.NOT_FOUND_INSTANCE;
		}
		BitMatrix bits = new BitMatrix(dimensionX, dimensionY);
		// Holds x,y pairs for one row, so dimensionX = 21 gives 42 floats.
		float[] points = new float[dimensionX << 1];
		for (int y = 0; y < dimensionY; y++) {
			int max = points.length;
			float iValue = (float) y + 0.5f;
			for (int x = 0; x < max; x += 2) {
				// Cell centres: column 3 of row y is sampled at (3.5, y + 0.5).
				points[x] = (float) (x / 2) + 0.5f;
				points[x + 1] = iValue;
			}
		    // A null transform is only detected here, after the size check has already passed.
		    if(null == transform){
			   throw new NullPointerException();
		    }
			float a11 = transform.a11;
			float a21 = transform.a21;
			float a31 = transform.a31;
			float a12 = transform.a12;
			float a22 = transform.a22;
			float a32 = transform.a32;
			float a13 = transform.a13;
			float a23 = transform.a23;
			float a33 = transform.a33;
			for (int i = 0; i < max; i += 2) {
				float x = points[i];
				float y_1 = points[i + 1];
				// Homogeneous divide: u = (a11·x + a12·y + a13) / (a31·x + a32·y + a33), and
				// likewise for v with the second row.
				float denominator = a31 * x + a32 * y_1 + a33;
				float u_1 = (a11 * x + a12 * y_1 + a13) / denominator;
				float v_1 = (a21 * x + a22 * y_1 + a23) / denominator;
				points[i] = u_1;
				points[i + 1] = v_1;
			}
			int width = image.width;
			int height = image.height;
			// Nudge points lying just outside the image back onto its border
			boolean flag = true;
			// Scans from the left end and stops at the first point whose x needed no change and
			// whose y needed none either.
			for (int i = 0; i < max && flag; i += 2) {
				int x = (int) points[i];
				int y_1 = (int) points[i + 1];
				// Truncation goes toward zero, so u = -1.3 gives -1 and is clamped to 0, while u =
				// -2.1 gives -2 and fails.
				if (x < -1 || x > width || y_1 < -1 || y_1 > height) {
					throw PreallocatedException.NOT_FOUND_INSTANCE;
				}
				if (x == -1) {
					points[i] = 0.0f;
					flag = true;
				} else if (x == width) {
					points[i] = (float) (width - 1);
					flag = true;
				} else {
					flag = false;
				}
				if (y_1 == -1) {
					points[i + 1] = 0.0f;
					flag = true;
				} else if (y_1 == height) {
					points[i + 1] = (float) (height - 1);
					flag = true;
				}
			}
			flag = true;
			// The same check from the right end, since a perspective skew can push either end of
			// the row outward.
			for (int i = max - 2; i >= 0 && flag; i -= 2) {
				int x = (int) points[i];
				int y_1 = (int) points[i + 1];
				if (x < -1 || x > width || y_1 < -1 || y_1 > height) {
					throw PreallocatedException.NOT_FOUND_INSTANCE;
				}
				if (x == -1) {
					points[i] = 0.0f;
					flag = true;
				} else if (x == width) {
					points[i] = (float) (width - 1);
					flag = true;
				} else {
					flag = false;
				}
				if (y_1 == -1) {
					points[i + 1] = 0.0f;
					flag = true;
				} else if (y_1 == height) {
					points[i + 1] = (float) (height - 1);
					flag = true;
				}
			}
			
			for (int x = 0; x < max; x += 2) {
				try {
					if (image.get((int) points[x], (int) points[x + 1])) {
						bits.set(x / 2, y);
					}
				} catch (ArrayIndexOutOfBoundsException aioobe) {
					throw PreallocatedException.NOT_FOUND_INSTANCE;
				}
			}
		}
		
	   return bits;
	 }
}
