/*
 * Pairs a version number with a byte payload in final fields; the array reference is stored as
 * passed.
 */
package unnamed;

/**
 * 数据块
 *
 */
public final class DataBlock {

  public final int version;

  public final byte[] payload;

  /**
   * 构造函数
   */
  public DataBlock(int version, byte[] payload) {
    this.version = version;
    this.payload = payload;
  }


}
