package com.altavio.photostudiohelper.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.AppBaseActivity;
import com.altavio.photostudiohelper.base.ToolBarBaseFragment;
import com.altavio.photostudiohelper.im.contact.ContactProvider;
import com.altavio.photostudiohelper.im.contact.FriendListActivity;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;
import com.altavio.photostudiohelper.im.group.GroupListActivity;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts tab fragment; only FuncItem and its view holder carry list behaviour here.
 */
public class ContactListFragment extends ToolBarBaseFragment {

    ContactProvider contactProvider;
    private List<ContactEntity> contactList;
    private List<String> letters;

    RelativeLayout top_layout;

    @Override
    protected int getLayout() {
        return R.layout.fragment_contact;
    }

    @Override
    protected void initView() {
        initToolBar(R.string.address_book);
        top_layout = (RelativeLayout) findViewById(R.id.top_layout);
        // Top padding equals the status bar height, so the layout's content starts below the
        // status bar.
        top_layout.setPadding(0, ((AppBaseActivity) getActivity()).getStatusBarHeight(), 0, 0);
    }


    @Override
    protected void initData() {
        contactList = new ArrayList<>();
        letters = new ArrayList<>();
        // These three entries always lead the letter list, in this order.
        letters.add("↑");
        letters.add("@");
        letters.add("#");
    }


    @Override
    protected void initEvent() {


    }

    private void addContactFragment() {
        // Wraps contactList, so initData must have run first or the provider gets null.
        contactProvider = new ContactProvider(contactList, 1);
    }

    /**
     * Fixed function rows. FRIEND and GROUP are singletons and are matched by identity (==), so
     * any other instance is neither opened nor drawn.
     */
    static final class FuncItem extends AbsContactItem {
        static final FuncItem FRIEND = new FuncItem();

        static final FuncItem GROUP = new FuncItem();


        @Override
        public int getItemType() {
            return 0;
        }

        @Override
        public String belongsGroup() {
            return null;
        }

        /**
         * List order is display order: FRIEND first, then GROUP.
         */
        static List<AbsContactItem> provide() {
            List<AbsContactItem> items = new ArrayList<>();

            items.add(FRIEND);
            items.add(GROUP);

            return items;
        }


        /**
         * An item that is neither singleton is ignored.
         */
        static void handle(Context context, AbsContactItem item) {
            if (item == FRIEND) {
                FriendListActivity.start(context);
            } else if (item == GROUP) {
                GroupListActivity.start(context);
            }
        }

        public static final class FuncViewHolder extends AbsContactViewHolder<FuncItem> {

            private ImageView image;
            private TextView funcName;
            private TextView unreadNum;

            @Override
            public View inflate(LayoutInflater inflater) {
                // Inflated with no parent, so layout params from a parent are not applied to the
                // root.
                View view = inflater.inflate(R.layout.item_func_contacts_item, null);
                image = (ImageView) view.findViewById(R.id.img_head);
                funcName = (TextView) view.findViewById(R.id.tv_func_name);
                unreadNum = (TextView) view.findViewById(R.id.tab_new_msg_label);

                return view;
            }

            @Override
            public void refresh(ContactDataAdapter contactAdapter, int position, FuncItem item) {


                // Unrecognised items leave the views unchanged.
                if (item == FRIEND) {
                    funcName.setText("我的好友");
                    image.setImageResource(R.drawable.icon_friend_logo);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);

                } else if (item == GROUP) {
                    funcName.setText("我的群组");
                    image.setImageResource(R.drawable.icon_group_logo);

                }
            }

        }
    }


}
