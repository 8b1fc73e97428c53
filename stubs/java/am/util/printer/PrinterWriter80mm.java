// Stand-in for the am.util.printer library (ESC/POS receipt printing): the writer for 80 mm paper, 48 characters a line.
package am.util.printer;

public class PrinterWriter80mm extends PrinterWriter {

    /** height and width size a picture area; this writer prints text only, so they are not used. */
    public PrinterWriter80mm(int height, int width) {
        super(48);
    }
}
