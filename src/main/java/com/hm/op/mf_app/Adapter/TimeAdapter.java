/*
 * Shows YY_TimeInfo time slots as ca_item rows whose label, colors and status text follow
 * TimeStatus. Each bind clears the strike-through first. One of four branches then sets the slot
 * background, the row color, both text colors and the label. So a reused row keeps nothing from
 * its previous slot. The list is held by reference and read by index.
 */
package com.hm.op.mf_app.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.op.mf_app.Bean.YY_TimeInfo;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app_employee.R;

import java.util.List;

public class TimeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<YY_TimeInfo> timeInfos;

    public TimeAdapter(Context context, List<YY_TimeInfo> timeInfos) {
        this.inflater = LayoutInflater.from(context);
        this.timeInfos = timeInfos;
    }

    @Override
    public int getCount() {
        return timeInfos.size();
    }

    @Override
    public YY_TimeInfo getItem(int position) {
        return timeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.ca_item, parent, false);
            holder.txtName = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_value);
            holder.txtStatus = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_status);
            holder.layout= (RelativeLayout) ToolsUtils.getAdapterView(convertView,R.id.rl_bg);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        YY_TimeInfo info = getItem(position);
        if (info != null) {
            // TimeStr is set directly, without StringUtils cleaning; a null value shows as empty
            // text.
            holder.txtName.setText(info.TimeStr);
            // Only a booked slot is struck through; a recycled row drops the line first.
            holder.txtName.getPaint().setFlags(holder.txtName.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            // 1 marks a rest slot: unselected background, grey row, dark text and a red 休息 label.
            if(info.TimeStatus==1){
                holder.txtName.setBackgroundResource(R.drawable.bg_weixuan);
                holder.layout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                holder.txtName.setTextColor(Color.parseColor("#201e24"));
                holder.txtStatus.setText("休息");
                holder.txtStatus.setTextColor(Color.parseColor("#d54b24"));

            }
            else if(info.TimeStatus==-1){// 已过期
                holder.txtName.setBackgroundResource(R.drawable.bg_weixuan);
                holder.layout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                holder.txtName.setTextColor(Color.parseColor("#201e24"));
                holder.txtStatus.setText("已过期");
                holder.txtStatus.setTextColor(Color.parseColor("#d54b24"));

            }
            else if(info.TimeStatus==0){// 工作
                holder.txtName.setBackgroundResource(R.drawable.bg_yixuan);
                holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.txtName.setTextColor(Color.parseColor("#ffffff"));
                holder.txtStatus.setTextColor(Color.parseColor("#ffffff"));
                holder.txtStatus.setText("工作");
            }
            else {// 已经预约
                // Reached for any TimeStatus other than 1, -1 or 0, such as 2, and shown as
                // booked.
                holder.txtStatus.setText("已预约");
                holder.txtStatus.setTextColor(Color.parseColor("#e9c442"));
                holder.txtName.setTextColor(Color.parseColor("#6a6a6a"));
                holder.txtName.setBackgroundResource(R.drawable.bg_bukexuan);
                holder.layout.setBackgroundColor(Color.parseColor("#4f98e2"));
                // setFlags replaces the whole flag set with anti-aliasing plus strike-through,
                // dropping any other flags the paint had. The clear near the top of the bind
                // removes the line again the next time the row shows a slot that is not booked.
                holder.txtName.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG |Paint.STRIKE_THRU_TEXT_FLAG);
            }

        }
        return convertView;
    }

    /**
     * Child views of a slot row, found once at inflation.
     */
    private static class Holder {
        TextView txtName;
        TextView txtStatus;
        RelativeLayout layout;
    }

}
