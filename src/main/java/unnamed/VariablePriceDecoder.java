/*
 * Builds an AI 392 element string from a bit row: the text from appendField at bit 8, then (392d)
 * where d is the 2-bit number at bit 48, then the field decoded from bit 50 onward.
 */
package unnamed;

public final class VariablePriceDecoder extends AiDecoder {
	public VariablePriceDecoder(BitRow info) {
		super(info);
	}

	@Override
	public String getInformation() {
		try {
			if (row.size < 48) {
				throw PreallocatedException.instance;
			}
			StringBuilder sb = new StringBuilder();
			appendField(sb, 8);
			int lastAIdigit = fieldDecoder.decodeNumber(48, 2);
			sb.append("(392").append(lastAIdigit).append(')');
			sb.append(fieldDecoder.decodeField(50, null).value);
			return sb.toString();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows checked decoding exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
