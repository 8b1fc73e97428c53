// Stand-in for the am.util.printer library (ESC/POS receipt printing): collects ESC/POS bytes for text (GBK), line feeds, alignment, font size, bold, separator lines, two-column lines and the paper cut.
package am.util.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

public abstract class PrinterWriter {

    private static final Charset GBK = Charset.forName("GBK");
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte LF = 0x0A;

    /** Characters per line at font size 0 (a Chinese character takes two). */
    private final int mLineWidth;
    private ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();
    private int mFontSize;

    PrinterWriter(int lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setAlignLeft() throws IOException {
        write(ESC, 'a', 0);
    }

    public void setAlignCenter() throws IOException {
        write(ESC, 'a', 1);
    }

    /** 0 is normal; n prints n+1 times as wide and as high (up to 7). */
    public void setFontSize(int size) throws IOException {
        mFontSize = Math.max(0, Math.min(7, size));
        write(GS, '!', (mFontSize << 4) | mFontSize);
    }

    public void setEmphasizedOn() throws IOException {
        write(ESC, 'E', 1);
    }

    public void setEmphasizedOff() throws IOException {
        write(ESC, 'E', 0);
    }

    public void print(String text) throws IOException {
        if (text != null) {
            buffer().write(text.getBytes(GBK));
        }
    }

    public void printLineFeed() throws IOException {
        write(LF);
    }

    /** A row of dashes across the paper, then a line feed. */
    public void printLine() throws IOException {
        print(repeat('-', columns(mFontSize)));
        printLineFeed();
    }

    /**
     * left at the start of the line and right at its end, at the given font size (the size in
     * use before is set back afterwards). When both do not fit, right goes to the next line.
     */
    public void printInOneLine(String left, String right, int textSize) throws IOException {
        int previous = mFontSize;
        if (textSize != previous) {
            setFontSize(textSize);
        }
        left = left == null ? "" : left;
        right = right == null ? "" : right;
        int columns = columns(mFontSize);
        int gap = columns - width(left) - width(right);
        if (gap < 1) {
            print(left);
            printLineFeed();
            gap = Math.max(0, columns - width(right));
            left = "";
        }
        print(left + repeat(' ', gap) + right);
        if (textSize != previous) {
            setFontSize(previous);
        }
    }

    /** Feeds the paper past the cutter and cuts it, leaving a point uncut. */
    public void feedPaperCutPartial() throws IOException {
        write(GS, 'V', 66, 0);
    }

    public byte[] getDataAndReset() throws IOException {
        byte[] data = buffer().toByteArray();
        mBuffer.reset();
        return data;
    }

    /** The bytes collected; the writer takes no more after this. */
    public byte[] getDataAndClose() throws IOException {
        byte[] data = buffer().toByteArray();
        mBuffer.close();
        mBuffer = null;
        return data;
    }

    private int columns(int fontSize) {
        return mLineWidth / (fontSize + 1);
    }

    private static int width(String text) {
        return text.getBytes(GBK).length;
    }

    private static String repeat(char c, int count) {
        char[] chars = new char[count];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    private void write(int... bytes) throws IOException {
        ByteArrayOutputStream out = buffer();
        for (int b : bytes) {
            out.write(b);
        }
    }

    private ByteArrayOutputStream buffer() throws IOException {
        if (mBuffer == null) {
            throw new IOException("writer closed");
        }
        return mBuffer;
    }
}
