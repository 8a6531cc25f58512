/*
 * Shows RecenttxnModel entries in a RecyclerView. Each row is inflated from recent_txn_item,
 * MyViewHolder looks up its six TextViews once, and onBindViewHolder copies the model at that
 * position into them with label prefixes.
 */
package com.valnovik.kanakadurgachits.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnovik.kanakadurgachits.Model.RecenttxnModel;
import com.valnovik.kanakadurgachits.R;

import java.util.ArrayList;

public class Recent_Txn_Adapter extends RecyclerView.Adapter<Recent_Txn_Adapter.MyViewHolder> {
    public Context mContext;
    /**
     * The list is kept by reference, so getItemCount and binding read its current contents; after
     * changing it, the caller still has to notify the adapter.
     */
    public ArrayList<RecenttxnModel> data;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView branch, chit_group, ticket_no, paid_amount, status, transaction_id;

        public MyViewHolder(View view) {
            super(view);
            branch = view.findViewById(R.id.branch);
            chit_group = view.findViewById(R.id.chit_group);
            ticket_no = view.findViewById(R.id.ticket_no);
            paid_amount = view.findViewById(R.id.paid_amount);
            status = view.findViewById(R.id.status);
            transaction_id = view.findViewById(R.id.transaction_id);
        }
    }

    public Recent_Txn_Adapter(Context mContext, ArrayList<RecenttxnModel> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView attaches the row itself, while the row still
        // takes its layout params from parent.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recent_txn_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        RecenttxnModel model = data.get(listPosition);
        holder.branch.setText(model.getBranch());
        // Values are concatenated as they are, so a null group shows as "Group : null"; branch and
        // status are set with no label.
        holder.chit_group.setText("Group : " + model.getChitGroup());
        holder.ticket_no.setText("TicketNumber : " + model.getTicketNo());
        holder.paid_amount.setText("Amount : " + model.getAmount());
        holder.status.setText(model.getStatus());
        holder.transaction_id.setText("Transaction ID : " + model.getTansactionid());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
