/*
 * Builds the printer byte data for a payment receipt, using the same three-chunk layout as the
 * order receipt. It prints the header fields and time, a table of payment items with amounts, then
 * the amount due, paid and owed. The caller sets the entity with setOrder before calling
 * getPrintData. Any exception yields an empty list.
 */
package com.altavio.photostudiohelper.erp.ui.printer.data;

import am.util.printer.PrintDataMaker;
import am.util.printer.PrinterWriter;
import am.util.printer.PrinterWriter58mm;
import am.util.printer.PrinterWriter80mm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PayPrintDataMaker implements PrintDataMaker {

	PayPrinterEntity order;
	private int width = 300;
	private int height = 500;
	private Context context;

	public PayPrintDataMaker(Context context) {
		super();
		this.context = context;
	}

	public PayPrintDataMaker(Context context, int width, int height) {
		super();
		this.context = context;
		this.width = width;
		this.height = height;
	}

	public PayPrinterEntity getOrder() {
		return order;
	}

	public void setOrder(PayPrinterEntity order) {
		this.order = order;
	}

	@Override
	public List<byte[]> getPrintData(int printer_width) {
		List<byte[]> list = new ArrayList<byte[]>();
		try {
			PrinterWriter printer;
			// A printer_width of 58 selects the 58mm writer; every other value uses the 80mm one.
			if (printer_width == 58) {
				printer = new PrinterWriter58mm(height, width);
			} else {
				printer = new PrinterWriter80mm(height, width);
			}
			printer.setAlignCenter();
			// First chunk: only the centre-alignment command.
			list.add(printer.getDataAndReset());
			printer.setAlignLeft();
			printer.printLineFeed();
			printer.setFontSize(1);
			printer.print(order.getStoreName());

			printer.printLineFeed();
			printer.setFontSize(0);
			printer.printLineFeed();
			printer.setEmphasizedOn();
			printer.print(String.format("地址：%s", order.getAddress()));
			printer.printLineFeed();
			printer.print(String.format("电话：%s", order.getTel()));
			printer.printLineFeed();
			printer.print(String.format("单号：%s", order.getOrderId()));
			printer.printLineFeed();
			printer.print(String.format("客户：%s", order.getClientName()));
			printer.printLineFeed();

			 printer.print(String.format("时间：%s", order.getDate()));
			printer.printLineFeed();

			printer.setFontSize(0);
			printer.printInOneLine("收款项目", "金额", 0);

			printer.printLineFeed();
			printer.printLine();// 线
			printer.setFontSize(0);
			// Each item prints its name and its number value in the amount column; a null detail
			// list throws and ends in the empty-list catch.
			for (PayPrinterEntity.Item item : order.getDetail()) {
				printer.printInOneLine(item.getName(), String.valueOf(item.getNumber()), 0);
				printer.printLineFeed();
			}
			printer.printLine();// 线
			printer.setEmphasizedOff();
			printer.setFontSize(0);
			printer.print(String.format("应付：%s", order.getTotalPrice()));
			printer.printLineFeed();
			printer.print(String.format("实付：%s", order.getPaidPrice()));
			printer.printLineFeed();
			printer.print(String.format("欠款：%s", order.getOwePrice()));
			printer.printLineFeed();
			// 切纸
			list.add(printer.getDataAndReset());
			// After the body chunk is taken, five feeds and the partial cut form the last chunk.
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.feedPaperCutPartial();

			list.add(printer.getDataAndClose());
		} catch (Exception e) {
			// Any failure, including getPrintData before setOrder, discards the chunks already
			// built.
			list = new ArrayList<byte[]>();
		}
		return list;

	}

}
