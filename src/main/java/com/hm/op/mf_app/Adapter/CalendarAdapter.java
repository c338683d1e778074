/*
 * Binds CalendarInfo entries to ca_item cells, one per entry, showing each entry's data text and
 * colouring the cell by its isWork flag. Rows are inflated once and then recycled through a Holder
 * stored as the view tag, so getView looks up child views only for new rows.
 */
package com.hm.op.mf_app.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.op.mf_app.Bean.CalendarInfo;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app_employee.R;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CalendarInfo> calendarInfos;

    /**
     * The list is held, not copied, and getCount and getItem read it on each call.
     */
    public CalendarAdapter(Context context, List<CalendarInfo> calendarInfos) {
        this.inflater = LayoutInflater.from(context);
        this.calendarInfos = calendarInfos;
    }

    @Override
    public int getCount() {
        return calendarInfos.size();
    }

    @Override
    public CalendarInfo getItem(int position) {
        return calendarInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.ca_item, parent, false);

            holder.txtName = ((TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_value));
            holder.layout = ((RelativeLayout) ToolsUtils.getAdapterView(convertView, R.id.rl_bg));

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        CalendarInfo calendarInfo = getItem(position);

        if (calendarInfo != null) {

            holder.txtName.setText(calendarInfo.data);

            // Each branch sets the text colour, the cell background and the text background
            // together, because a recycled row would otherwise keep the scheme of the entry it
            // showed before.
            if (calendarInfo.isWork) {
                holder.txtName.setTextColor(Color.parseColor("#201e24"));
                holder.layout.setBackgroundColor(Color.parseColor("#84df4c"));
                holder.txtName.setBackgroundResource(R.drawable.wirte_bg);
            } else {
                holder.layout.setBackgroundColor(Color.parseColor("#9f9f9f"));
                holder.txtName.setBackgroundResource(R.drawable.grey_bg);
                holder.txtName.setTextColor(Color.parseColor("#4e4e4e"));
            }
        }

        return convertView;
    }

    private static class Holder {
        public RelativeLayout layout;
        public TextView txtName;
    }
}
