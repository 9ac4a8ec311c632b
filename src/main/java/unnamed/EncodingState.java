package unnamed;

/**
 * 编码模式状态
 *
 */
public final class EncodingState {

  /**
   * 编码模式
   */
  public enum Mode {

    /**
     * NUMERIC数字格式编码
     */
    NUMERIC,
    /**
     * ALPHA英文字母格式编码
     */
    ALPHA,
    /**
     * ISO/IEC 646格式编码
     */
    ISO_IEC_646
  }

  /**
   * 已处理的位数
   */
  public int bitCount;

  /**
   * 构造函数
   */
  public EncodingState(){
    // Every state starts at bit 0 in NUMERIC mode.
    bitCount=0;
    mode = Mode.NUMERIC;
  }

  /**
   * 编码类型
   */
  public Mode mode;

  /**
   * 前进指定位数
   * @param i 是 前进的位数
   */
  public void advance(int i) {
    // No bounds check is made. Callers keep bitCount within their data.
    bitCount += i;
  }

}
