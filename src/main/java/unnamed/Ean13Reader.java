/*
 * Decodes the twelve data digits of an EAN-13 row plus the leading digit implied by the parity of
 * the left half. It returns the row offset just past the last decoded digit.
 */
package unnamed;

public final class Ean13Reader extends UPCEANReader {
	
	  public static final int[] FIRST_DIGIT_ENCODINGS = {
	      0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A
	  };
	  
	  /**
	   * One width buffer reused by each decodeMiddle call, so it is zeroed at the start.
	   */
	  public final int[] decodeMiddleCounters;

	  public Ean13Reader() {
		  decodeMiddleCounters = new int[4];
	  }

	  @Override
	  public int decodeMiddle(BitRow row,
	                             int[] startRange,
	                             StringBuilder resultString) throws PreallocatedException {
		  
		  int[] counters = decodeMiddleCounters;
		  counters[0] = 0;
		  counters[1] = 0;
		  counters[2] = 0;
		  counters[3] = 0;
		  int end = row.size;
		  int rowOffset = startRange[1];

		  int lgPatternFound = 0;
		  
		  for (int x = 0; x < 6 && rowOffset < end; x++) {
			  int bestMatch = UPCEANReader
		              .decodeDigit(row, counters, rowOffset, UPCEANReader.L_AND_G_PATTERNS);
			  // decodeDigit reports G-pattern matches as 10 to 19, so % 10 gives the digit either
			  // way.
			  resultString.append((char) ('0' + bestMatch % 10));
			  // The four measured widths sum to the digit's width, which moves the offset to the
			  // next digit.
			  for (int counter : counters) {
				 rowOffset += counter;
		      }
			  if (bestMatch >= 10) {
			      // Records a G match as one bit, leftmost digit highest; a G at x = 2 sets 1 <<
			      // 3, which is 8.
			      lgPatternFound |= 1 << (5 - x);
			  }
		  }

		  // The L/G parity pattern of the first half encodes the leading digit
		  for (int d = 0; d < 10; d++) {
			  // The parity mask's index in the table becomes the leading digit, which is inserted
			  // ahead of the six left digits.
			  if (lgPatternFound == FIRST_DIGIT_ENCODINGS[d]) {
		          resultString.insert(0, (char) ('0' + d));

		          // The right half starts after the centre guard, so its end is where decoding
		          // resumes.
		          int[] middleRange = UPCEANReader.findGuardPattern(row, rowOffset, true, UPCEANReader.MIDDLE_PATTERN);
		          rowOffset = middleRange[1];

		          for (int x = 0; x < 6 && rowOffset < end; x++) {
		        	  resultString.append((char) ('0' + UPCEANReader.decodeDigit(row, counters, rowOffset, UPCEANReader.L_PATTERNS)));
		        	  for (int counter : counters) {
		        		  rowOffset += counter;
		        	  }
		          }

		          return rowOffset;
			  }
		  }
		  // No table entry matches this parity mask, so the row is rejected.
		  throw PreallocatedException.NOT_FOUND_INSTANCE;
	  }

	  @Override
	  public BarcodeFormat getBarcodeFormat() {
		  return BarcodeFormat.EAN_13;
	  }
	
	
}
