/*
 * Adapts a list of phone contacts to RecyclerView rows. Each row shows an index header, name,
 * mobile number and an action label that depends on the contact's state. A header appears only on
 * the first contact of each run of equal indexes, so the list must be sorted by index to get one
 * header per group. Taps on the action are passed with the row position to an optional
 * OnInviteClickListener. updateView swaps in a new list and redraws every row.
 */
package com.altavio.sharehelper.ui.phonecontact;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactsViewHolder> {
    private static final String TAG = "ContactsAdapter";
    private List<ContactModel> contacts;

    public ContactsAdapter(List<ContactModel> contacts) {
        this.contacts = contacts;
    }

    OnInviteClickListener onInviteClickListener;

    public void setOnInviteClickListener(OnInviteClickListener onInviteClickListener) {
        this.onInviteClickListener = onInviteClickListener;
    }


    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // With a null parent the XML root's layout params are dropped, so full width and wrapped
        // height are set by hand.
        View view = inflater.inflate(R.layout.item_system_contacts, null);
        // 适定义控件布局，这里注意要使用自己新建的布局
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ContactsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {
        ContactModel contact = contacts.get(position);
        // Example: indexes A, A, B show a header on rows 0 and 2 and hide it on row 1. getIndex
        // must not return null, since equals is called on it.
        if (position != 0 && contacts.get(position - 1).getIndex().equals(contact.getIndex())) {
            holder.tvIndex.setVisibility(View.GONE);
        } else {
            holder.tvIndex.setVisibility(View.VISIBLE);
            holder.tvIndex.setText(contact.getIndex());
        }
        holder.tv_contact_name.setText(contact.getName());
        holder.tv_contact_mobile.setText(contact.getMobile());


        // getState must not be null. "0" gives an enabled blue invite label, "1" and "2" give
        // disabled grey labels, and empty or any other value hides the action.
        if (contact.getState().isEmpty()) {
            holder.tv_action.setVisibility(View.GONE);
        } else if (TextUtils.equals("0", contact.getState())) {
            holder.tv_action.setVisibility(View.VISIBLE);
            holder.tv_action.setText("邀请");
            holder.tv_action.setEnabled(true);
            holder.tv_action.setTextColor(Color.parseColor("#38adff"));


        } else if (TextUtils.equals("1", contact.getState())) {
            holder.tv_action.setVisibility(View.VISIBLE);
            holder.tv_action.setText("已注册");
            holder.tv_action.setEnabled(false);
            holder.tv_action.setTextColor(Color.parseColor("#515151"));


        } else if (TextUtils.equals("2", contact.getState())) {
            holder.tv_action.setVisibility(View.VISIBLE);
            holder.tv_action.setText("已邀请");
            holder.tv_action.setEnabled(false);
            holder.tv_action.setTextColor(Color.parseColor("#515151"));

        } else {
            holder.tv_action.setVisibility(View.GONE);
        }


        // The position is stored at bind time and read back on click, so rows reused for other
        // items report their current position. A fresh listener is attached on every bind.
        // Disabled labels (states 1 and 2) do not deliver taps to it.
        holder.tv_action.setTag(position);
        holder.tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (int) v.getTag();

                if (onInviteClickListener != null) {
                    onInviteClickListener.onInvite(v, pos);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return contacts == null ? 0 : contacts.size();
    }


    class ContactsViewHolder extends RecyclerView.ViewHolder {

        TextView tvIndex;

        TextView tv_contact_name;
        TextView tv_contact_mobile;
        TextView tv_action;

        ContactsViewHolder(View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.tv_index);

            tv_contact_name = itemView.findViewById(R.id.tv_contact_name);
            tv_contact_mobile = itemView.findViewById(R.id.tv_contact_mobile);
            tv_action = itemView.findViewById(R.id.tv_contact_action);


        }
    }

    /**
     * Keeps the passed list itself rather than a copy, and redraws every row instead of only the
     * changed ones.
     */
    public void updateView(List<ContactModel> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }


    public interface OnInviteClickListener {

        void onInvite(View view, int position);

    }


}
