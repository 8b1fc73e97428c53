// Stand-in for the NetEase IM UIKit: a contact list adapter: rows from the provider, grouped and ordered by the strategy, with a heading per group and one view holder class per row type.
package com.netease.nim.uikit.contact.core.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.common.ui.liv.LivIndex;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.LabelItem;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.PinYin;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactDataAdapter extends BaseAdapter {
    private final Context context;
    private final ContactGroupStrategy strategy;
    private final IContactDataProvider provider;
    private final SparseArray<Class<? extends AbsContactViewHolder<? extends AbsContactItem>>> holders = new SparseArray<>();
    private final List<AbsContactItem> rows = new ArrayList<>();
    private final Map<String, Integer> indexes = new HashMap<>();

    public ContactDataAdapter(Context context, ContactGroupStrategy strategy, IContactDataProvider provider) {
        this.context = context;
        this.strategy = strategy;
        this.provider = provider;
    }

    public void addViewHolder(int itemType, Class<? extends AbsContactViewHolder<? extends AbsContactItem>> viewHolder) {
        holders.put(itemType, viewHolder);
    }

    public LivIndex createLivIndex(ListView listView, LetterIndexView livIndex, TextView letterHit, ImageView letterBg) {
        return new LivIndex(listView, livIndex, letterHit, letterBg, indexes);
    }

    /** Loads every row; false when there is none (then onPostLoad is not called). */
    public boolean load(boolean reload) {
        // Builds the rows at once, on the calling thread, and ignores reload, unlike the kit's
        // adapter, which loads in a background task and calls onPostLoad when that task finishes.
        return build(null);
    }

    /** Filters the rows by the text; an empty text shows nothing. */
    public void query(String text) {
        if (TextUtils.isEmpty(text)) {
            rows.clear();
            indexes.clear();
            notifyDataSetChanged();
            onPostLoad(true, text, false);
        } else {
            build(new TextQuery(text));
        }
    }

    protected void onPostLoad(boolean empty, String query, boolean all) {
    }

    private boolean build(TextQuery query) {
        List<AbsContactItem> items = provider.provide(query);
        Map<String, List<AbsContactItem>> groups = new LinkedHashMap<>();
        for (AbsContactItem item : items) {
            String group = strategy.belongs(item);
            if ((group == null || strategy.order(group) == Integer.MAX_VALUE) && strategy.title("?") != null) {
                group = "?";
            }
            if (group == null) {
                continue;
            }
            if (!groups.containsKey(group)) {
                groups.put(group, new ArrayList<AbsContactItem>());
            }
            groups.get(group).add(item);
        }
        List<String> keys = new ArrayList<>(groups.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int c = Integer.compare(strategy.order(a), strategy.order(b));
                return c != 0 ? c : a.compareTo(b);
            }
        });
        rows.clear();
        indexes.clear();
        for (String key : keys) {
            List<AbsContactItem> group = groups.get(key);
            Collections.sort(group, new Comparator<AbsContactItem>() {
                @Override
                public int compare(AbsContactItem a, AbsContactItem b) {
                    return sortKey(a).compareTo(sortKey(b));
                }
            });
            indexes.put(key, rows.size());
            String title = strategy.title(key);
            if (!TextUtils.isEmpty(title)) {
                rows.add(new LabelItem(title));
            }
            rows.addAll(group);
        }
        notifyDataSetChanged();
        boolean empty = items.isEmpty();
        if (!empty) {
            onPostLoad(false, query == null ? null : query.text, query == null);
        }
        return !empty;
    }

    private static String sortKey(AbsContactItem item) {
        if (item instanceof ContactItem) {
            String name = ((ContactItem) item).getContact().getDisplayName();
            return PinYin.letterOf(name) + (name == null ? "" : name);
        }
        return "";
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, holders.size());
    }

    @Override
    public int getItemViewType(int position) {
        return Math.max(0, holders.indexOfKey(rows.get(position).getItemType()));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsContactItem item = rows.get(position);
        AbsContactViewHolder holder = convertView == null ? null : (AbsContactViewHolder) convertView.getTag();
        if (holder == null) {
            try {
                holder = holders.get(item.getItemType()).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            convertView = holder.inflate(LayoutInflater.from(context));
            convertView.setTag(holder);
        }
        holder.refresh(this, position, item);
        return convertView;
    }
}
