// Stand-in for the am.util.printer library (ESC/POS receipt printing): builds the byte chunks of one print job for the given printer type (58 or 80 mm).
package am.util.printer;

import java.util.List;

public interface PrintDataMaker {
    List<byte[]> getPrintData(int type);
}
