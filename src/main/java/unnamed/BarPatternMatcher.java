/*
 * Maps eight bar and space widths to a 17-module code value. The static block turns each entry of
 * IntArrayUtils.VALUES into eight normalized run widths. matchPattern first quantizes the widths
 * into modules and looks the resulting bit string up. If there is no exact hit, it returns the
 * value whose template is nearest by squared distance.
 */
package unnamed;

public final class BarPatternMatcher {
	   /**
	    * One row per IntArrayUtils.VALUES entry, in the same order; each row holds eight run
	    * lengths divided by 17.
	    */
	   public static final float[][] templates;
	   static {
		   templates = new float[IntArrayUtils.VALUES.length][8];
		   for(int i=0;i<IntArrayUtils.VALUES.length;i++){
			   int value = IntArrayUtils.VALUES[i];
			   // Runs are read from the least significant bit, so b starts as the colour of the
			   // last module.
			   int b = value & 1;
			   for(int index = 0; index < 8; ++index) {
				 float sum = 0.0F;      
				 int last;
				 // Counts consecutive bits equal to b, which is the width of one run.
				 while(((last=value & 1) == b))
				 {
					sum++;
					value = value>>1;
				 }
				 // Runs are found last-to-first, so they are stored from index 7 down to 0.
				 templates[i][8 - index - 1] = sum/17.0F;
				 b = last;
	           }
		   }
	   }

	   public static int matchPattern(int[] counters) {
	      float total = (float)AppHelper.sum(counters);
	      int[] pattern = new int[8];
	      int rd = 0;
	      int ied = 0;
	      for(int i = 0; i < 17; ++i) {
	         // Centre of module i in pixels; with total 17 each module is one unit wide and module
	         // 2 is centred at 2.5.
	         float limit = (float)i * total / 17.0F + total / 34.0F;
	         // Moves to the next element once its accumulated right edge lies left of this
	         // module's centre, so with counters {2,2,…} modules 0 and 1 land in element 0 and
	         // module 2 in element 1.
	         if((counters[rd] + ied) <= limit) {
	        	 ied += counters[rd++];
	         }
	         
	         ++pattern[rd];
	      }
	      long value = 0L;
	      for(int i = 0; i < 8; ++i) {
	    	  for(int j=0;j<pattern[i];j++){
	    		  // Even elements are bars and give 1 bits, odd elements are spaces and give 0
	    		  // bits; the result is 17 bits wide.
	    		  value = (value << 1) | (i % 2 == 0 ? 1 : 0);
	    	  }
		  }
	      int value_i = (int)value;
	      int seemingDisorder = IntArrayUtils.findValue(value_i);
	      if(seemingDisorder == -1){
	    	  value_i = -1;
	      }
	      if(value_i != -1) {
	    	  // The code value itself is returned, not its index in VALUES.
	    	  return value_i;
	      } else {
	    	  // No exact match: pick the closest template by squared distance
	    	  int sum = AppHelper.sum(counters);
	    	  float[] reference = new float[8];
	    	  // With a sum of 0 or 1 the reference stays all zeros, so the template with the
	    	  // smallest squared length wins.
	    	  if(sum > 1) {
	    		  for(int i = 0; i < 8; ++i) {
	    			  reference[i] = (float)counters[i] / (float)sum;
	    		  }
	    	  }
	    	  float bestVariance = 3.4028235E38F;
	    	  int bestMatch = -1;
	    	  for(int j = 0; j < templates.length; ++j) {
	    		  float variance = 0.0F;
	    		  float[] template = templates[j];
	    		  for(int i = 0; i < 8; ++i) {
	    			  float diff = template[i] - reference[i];
	    			  variance += diff * diff;
	    			  // Stops summing once this template can no longer beat the best so far.
	    			  if(variance >= bestVariance) {
	    				  break;
	    			  }
	    		  }
	    		  if(variance < bestVariance) {
	    			  bestVariance = variance;
	    			  bestMatch = IntArrayUtils.VALUES[j];
	    		  }
	     }
	         return bestMatch;
	      }
	   }
	}
