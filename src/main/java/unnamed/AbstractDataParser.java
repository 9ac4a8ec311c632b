/*
 * Turns a row of exactly 60 bits into text by passing one builder through the inherited
 * appendFixed and appendNumeric helpers; any other length throws the shared not-found exception.
 */
package unnamed;

public abstract class AbstractDataParser extends FieldParser {

  public AbstractDataParser(BitRow information) {
    super(information);
  }

  @Override
  public String parseInformation() throws PreallocatedException {

    if (row.size != 60) {
      throw PreallocatedException.NOT_FOUND_INSTANCE;
    }

    StringBuilder result = new StringBuilder();
    appendFixed(result, 5);
    appendNumeric(result, 45, 15);

    return result.toString();
  }
}
