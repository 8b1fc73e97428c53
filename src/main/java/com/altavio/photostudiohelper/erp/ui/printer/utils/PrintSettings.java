/*
 * Holds the preference key and the three print-prompt labels, whose array indices match
 * ALWAYS_ALERT, ALWAYS_PRINT and NOT_PRINT.
 */
package com.altavio.photostudiohelper.erp.ui.printer.utils;

public class PrintSettings {
	public static String print_setting = "print_setting";
	public static final String settings[] = new String[] { "每次提示", "默认打印", "默认不打印" };
	public static int ALWAYS_ALERT = 0;
	public static int ALWAYS_PRINT = 1;
	public static int NOT_PRINT = 2;
}
