/*
 * Shows follow-up records as a vertical timeline, one row per record in list order. Each row gets
 * a blue dot if it is first and a gray one otherwise, plus the member, method, comma-joined
 * results, remark and a date parsed with Joda-Time from create_time. The year label appears on the
 * first row and wherever a record's year differs from the previous record's, so consecutive rows
 * from one year share a single year heading.
 */
package com.altavio.photostudiohelper.erp.ui.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.ui.customer.entity.TrackRecordEntity;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class TrackRecordAdapter extends RecyclerView.Adapter<TrackRecordAdapter.ViewHolder>{

    Context context;
    List<TrackRecordEntity> dataList;
    public TrackRecordAdapter(Context context,List<TrackRecordEntity> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_track_record_layout,null);
        // Inflating without a parent leaves no layout params, so the row is given full width and
        // content height here.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TrackRecordEntity trackRecordEntity = dataList.get(position);
        if(position == 0){
            holder.iv_round_point.setBackgroundResource(R.drawable.ic_shape_track_record_time_round_point_blue);
        }else{
            holder.iv_round_point.setBackgroundResource(R.drawable.ic_shape_track_record_time_round_point_gray);
        }

        holder.tv_track_member.setText(trackRecordEntity.getNickname());
        holder.tv_track_way.setText(trackRecordEntity.getWay());
        // Results are joined with commas and no trailing separator, so a, b, c becomes "a,b,c"; a
        // null result list gives empty text.
        StringBuilder resultStr =new StringBuilder();
        if(trackRecordEntity.getResult() !=null) {
            for (String s : trackRecordEntity.getResult()) {
                if (!resultStr.toString().isEmpty()) {
                    resultStr.append(",");
                }
                resultStr.append(s);
            }
        }

        holder.tv_track_result.setText(resultStr.toString());
        holder.tv_track_remark.setText(trackRecordEntity.getRemark());
        // Cleared before parsing so that a recycled row never keeps the previous record's date.
        holder.tv_date.setText("");
        try{
            // create_time is split at fixed offsets: characters 0-9 are parsed as an ISO date,
            // character 10 is skipped as the separator and the rest is parsed as a time, then
            // shown as month-day and hour:minute.
            LocalDate localDate = new LocalDate(trackRecordEntity.getCreate_time().substring(0, 10));
            LocalTime localTime = new LocalTime(trackRecordEntity.getCreate_time().substring(11));
            holder.tv_date_year.setText(String.valueOf(localDate.getYear()));
            holder.tv_date.setText(String.format("%s %s", localDate.toString("MM-dd"), localTime.toString("HH:mm")));
            if(position == 0){
                holder.tv_date_year.setVisibility(View.VISIBLE);
            }else {
                // Compares against the record just above; only the year counts, so a change of
                // month within the same year shows no new year label.
                TrackRecordEntity lastRecord = dataList.get(position -1);
                LocalDate lastLocalDate = new LocalDate(lastRecord.getCreate_time().substring(0, 10));
                if(lastLocalDate.getYear() == localDate.getYear()){
                    holder.tv_date_year.setVisibility(View.GONE);
                }else{
                    holder.tv_date_year.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            // A create_time that is too short or unparsable ends up here; the date text stays
            // empty and the year view is hidden.
            e.printStackTrace();
            holder.tv_date_year.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0:dataList.size();
    }

    /**
     * Caches the row's child views; the date text is found under R.id.tv_track_date.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_date_year;
        TextView tv_date;
        ImageView iv_round_point;
        TextView tv_track_member;
        TextView tv_track_way;
        TextView tv_track_result;
        TextView tv_track_remark;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_date_year = (TextView)itemView.findViewById(R.id.tv_date_year);
            tv_date = (TextView)itemView.findViewById(R.id.tv_track_date);
            iv_round_point = (ImageView)itemView.findViewById(R.id.iv_round_point);
            tv_track_member = (TextView)itemView.findViewById(R.id.tv_track_member);
            tv_track_way = (TextView)itemView.findViewById(R.id.tv_track_way);
            tv_track_result = (TextView)itemView.findViewById(R.id.tv_track_result);
            tv_track_remark = (TextView)itemView.findViewById(R.id.tv_track_remark);
        }
    }
}
