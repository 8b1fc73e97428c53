/*
 * Lists the Goods passed under the "GOODS" extra, the extra OrderDetailActivity puts on its
 * intent, through a ProductProgressAdapter. When the extra is missing or empty, no adapter is set
 * and an alert tells the user no production details were received. The toolbar back button
 * finishes the screen.
 */
package com.altavio.photostudiohelper.erp.ui.query;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.selvenor.dialog.DialogUtil;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.adapter.ProductProgressAdapter;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.entity.Goods;

import java.util.List;

public class OrderProductProgressActivity extends ToolBarBaseActivity {
	private ListView listview;
	private ProductProgressAdapter adapter;

	@Override
	public int getLayout() {
		return R.layout.activity_order_product_progress;
	}

	@Override
	public void initView() {
		initToolBar("制作详情");
		listview = (ListView) findViewById(R.id.listview_productprogress);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Unchecked cast: the extra is trusted to hold Goods elements, and a wrong element
			// type would only fail later when the adapter reads it.
			List<Goods> list = (List<Goods>) intent.getSerializableExtra("GOODS");
			// A null extra and an empty list are handled the same way, both ending in the alert
			// rather than an empty list view.
			if (list != null && list.size() != 0) {
				adapter = new ProductProgressAdapter(this, list);
				listview.setAdapter(adapter);
			} else {
				DialogUtil.create(OrderProductProgressActivity.this).showAlertDialog("未获取到产品制作详情");
			}
		} else {
			// Reached only when getIntent returns null; the same alert is shown and the list view
			// stays without an adapter.
			DialogUtil.create(OrderProductProgressActivity.this).showAlertDialog("未获取到产品制作详情");
		}
	}

	@Override
	protected void initEvent() {
		initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
