package unnamed;

/**
 * Scan modes. The constant comments name the code set each one covers.
 */
public enum ScanType
{
    ALL, 
    ONE_DIMENSION,  // 一维
    TWO_DIMENSION,  // 二维
    ONLY_QR_CODE,  // 只扫二维码
    ONLY_CODE_128, // 只扫128条形码
    ONLY_EAN_13, // 只扫EAN-13
    HIGH_FREQUENCY, // 只扫高频
    CUSTOM;
}
