/*
 * Builds the printer byte data for an order receipt: store name, contact and order lines, a
 * product-and-quantity table, then the amount due, staff and time. The caller must call setOrder
 * before getPrintData, which writes everything through one PrinterWriter and splits the output
 * into three byte arrays. These are the alignment setting, the receipt body, and the blank feed
 * lines with the partial cut. Any failure returns an empty list instead of a partial receipt.
 */
package com.altavio.photostudiohelper.erp.ui.printer.data;

import am.util.printer.PrintDataMaker;
import am.util.printer.PrinterWriter;
import am.util.printer.PrinterWriter58mm;
import am.util.printer.PrinterWriter80mm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OrderPrintDataMaker implements PrintDataMaker {

	OrderPrinterEntity order;
	/**
	 * Default width and height used unless the three-argument constructor is used; both go only to
	 * the writer constructor in getPrintData.
	 */
	private int width = 300;
	private int height = 500;
	private Context context;

	public OrderPrintDataMaker(Context context) {
		super();
		this.context = context;
	}

	public OrderPrintDataMaker(Context context, int width, int height) {
		super();
		this.context = context;
		this.width = width;
		this.height = height;
	}

	public OrderPrinterEntity getOrder() {
		return order;
	}

	public void setOrder(OrderPrinterEntity order) {
		this.order = order;
	}

	/**
	 * Returns exactly three chunks on success and an empty list on any exception, so callers can
	 * treat an empty list as "nothing to print".
	 */
	@Override
	public List<byte[]> getPrintData(int printer_width) {
		List<byte[]> list = new ArrayList<byte[]>();
		try {
			PrinterWriter printer;
			// Only a width of exactly 58 picks the 58mm writer; 80, 0 or any other value falls
			// through to the 80mm writer.
			if (printer_width == 58) {
				printer = new PrinterWriter58mm(height, width);
			} else {
				printer = new PrinterWriter80mm(height, width);
			}
			printer.setAlignCenter();
			// The first chunk holds nothing but the centre-alignment command, taken before any
			// text is written.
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
			printer.print(String.format("套系：%s", order.getTaoxi()));
			printer.printLineFeed();
			printer.print(String.format("入底\\入册：%s", order.getDi_ce()));

			printer.printLineFeed();
			printer.printLineFeed();

			printer.setFontSize(0);
			printer.printInOneLine("产品名称", "数量", 0);

			printer.printLineFeed();
			printer.printLine();// 线
			printer.printLine();// 线
			printer.setFontSize(0);
			// With an empty detail list only the column header and rules are printed; a null list
			// throws, and the catch below turns that into an empty result.
			for (OrderPrinterEntity.Item item : order.getDetail()) {
				printer.printInOneLine(item.getName(), String.valueOf(item.getNumber()), 0);
				printer.printLineFeed();
			}
			printer.printLine();// 线
			printer.setEmphasizedOff();
			printer.setFontSize(0);
			printer.print(String.format("应付：%s ", order.getTotalPrice()));
			printer.printLineFeed();
			printer.print(String.format("门市：%s", order.getStaff()));
			printer.printLineFeed();
			printer.print(String.format("时间：%s", order.getDate()));
			// Second chunk: everything from the store name through the time line.
			list.add(printer.getDataAndReset());

			// 切纸

			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			// The third chunk is five blank lines and the partial cut, so the cut falls below the
			// printed text.
			printer.feedPaperCutPartial();

			list.add(printer.getDataAndClose());
		} catch (Exception e) {
			// A null order, which is the state until setOrder is called, also lands here. Chunks
			// already added are dropped, so the caller gets an empty list and never a partial
			// receipt.
			list = new ArrayList<byte[]>();
		}
		return list;

	}

}
