/*
 * Backs an editable product list for an order. Each row shows a ProductBean's name, an editable
 * price, a quantity with plus and minus buttons, and an urgent icon with its time. Quantity and
 * price changes are written into the shared list and pushed back by casting the context to
 * ProductEditBillingActivity and calling setList, so the adapter must be created with that
 * activity as its context. Row positions reach the listeners through view tags that are rewritten
 * on every getView. Each price field holds at most one watcher from this adapter, and it is
 * replaced on each bind.
 */
package com.altavio.photostudiohelper.erp.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.entity.ProductBean;
import com.altavio.photostudiohelper.erp.ui.neworder.ProductEditBillingActivity;

import java.util.List;

public class ProductEditAdapter extends BaseAdapter {
    private Context context;
    private List<ProductBean> list;
    LayoutInflater inflater;

    public ProductEditAdapter(Context context, List<ProductBean> list) {
        super();
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_productedit_listview_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_productname_allproduct);
            holder.tv_price = (EditText) convertView.findViewById(R.id.tv_productprice_allproduct);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number_productedit);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_urgent_time_productedit);
            holder.add = (ImageButton) convertView.findViewById(R.id.ib_add_productedit);
            holder.sub = (ImageButton) convertView.findViewById(R.id.ib_subtraction_productedit);
            holder.urgent = (ImageView) convertView.findViewById(R.id.urgent_productedit);
            // The tags carry the row position to the listeners, which read it when they fire.
            holder.add.setTag(position);
            holder.sub.setTag(position);
            holder.tv_price.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row must be retagged, or its buttons and price field would act on the row
            // it showed before.
            holder.add.setTag(position);
            holder.sub.setTag(position);
            holder.tv_price.setTag(position);
        }
        ProductBean bean = list.get(position);
        holder.tv_name.setText(bean.getPro_name());
        // The previous row's watcher is still attached here, but the tag already holds the new
        // position, so it only writes this bean's own price back to it.
        holder.tv_price.setText(bean.getPro_price());
        // Appending "" turns the int into text; setText with a bare int would be taken as a string
        // resource id.
        holder.tv_number.setText(bean.getNumber() + "");
        // Only 1 marks urgent. INVISIBLE keeps the time text's space while GONE removes the
        // icon's.
        if (1 == bean.getIsUrgent()) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.urgent.setVisibility(View.VISIBLE);
            holder.tv_time.setText(bean.getUrgentTime());
        } else {
            holder.tv_time.setVisibility(View.INVISIBLE);
            holder.urgent.setVisibility(View.GONE);
        }
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int pos = (int) arg0.getTag();
                ProductBean b = list.get(pos);
                // The bean is changed in place; removing and re-adding it at the same index keeps
                // the list order.
                b.setNumber(b.getNumber() + 1);
                list.remove(pos);
                list.add(pos, b);
                // Redraws the rows, then hands the updated list to the activity.
                notifyDataSetChanged();
                ((ProductEditBillingActivity) context).setList(list);
            }
        });
        holder.sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int pos = (int) arg0.getTag();
                ProductBean b = list.get(pos);
                // Quantity never drops below 1; for example 3 goes to 2, then 1, and further taps
                // do nothing.
                if (b.getNumber() > 1) {
                    b.setNumber(b.getNumber() - 1);
                    list.remove(pos);
                    list.add(pos, b);
                    notifyDataSetChanged();
                    ((ProductEditBillingActivity) context).setList(list);
                }
            }
        });
        // Without removing the old watcher, each rebind would add another, and one keystroke would
        // run every one of them.
        if (holder.priceWatcher != null) {
            holder.tv_price.removeTextChangedListener(holder.priceWatcher);
        }
        holder.priceWatcher = new MyTextWatcher(holder) {
            @Override
            public void afterTextChanged(Editable s, ViewHolder holder) {
                //监听改变商品的价格
                try {
                    // Reads the position at edit time, so a recycled field edits the row it now
                    // shows; any exception, such as an index outside the list, is shown as a short
                    // toast instead.
                    int pos = (int) holder.tv_price.getTag();
                    ProductBean b = list.get(pos);
                    // The price is kept as raw text with no numeric parsing here, so empty or
                    // non-numeric input is stored as typed.
                    b.setPro_price(s.toString());
                    list.remove(pos);
                    list.add(pos, b);
                    ((ProductEditBillingActivity) context).setList(list);
                } catch (Exception e) {
                    Toast.makeText(context.getApplicationContext(), "输入有误", Toast.LENGTH_SHORT).show();
                }
            }
        };
        holder.tv_price.addTextChangedListener(holder.priceWatcher);
        return convertView;
    }

    /**
     * Swaps the list reference and redraws; the activity is not notified here.
     */
    public void updateView(List<ProductBean> dataList) {
        this.list = dataList;
        notifyDataSetChanged();
    }

    class ViewHolder {
        /**
         * 这些都是要更改的控件
         */
        TextView tv_name, tv_number;
        EditText tv_price;
        TextView tv_time;
        ImageButton add, sub;
        ImageView urgent;
        TextWatcher priceWatcher;
    }

    /**
     * 监听输入框内容的改变
     */
    private abstract class MyTextWatcher implements TextWatcher {
        /**
         * The holder this watcher was built for; afterTextChanged passes it to the subclass, so
         * the callback can read that row's current tag.
         */
        private ViewHolder mHolder;

        public MyTextWatcher(ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Forwards each change to the two-argument callback with the stored holder.
            afterTextChanged(s, mHolder);
        }

        public abstract void afterTextChanged(Editable s, ViewHolder holder);

    }
}
