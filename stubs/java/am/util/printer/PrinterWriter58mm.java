// Stand-in for the am.util.printer library (ESC/POS receipt printing): the writer for 58 mm paper, 32 characters a line.
package am.util.printer;

public class PrinterWriter58mm extends PrinterWriter {

    /** height and width size a picture area; this writer prints text only, so they are not used. */
    public PrinterWriter58mm(int height, int width) {
        super(32);
    }
}
