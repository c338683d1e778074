/*
 * Renders DataHeadInfo entries as data_haed_item cells with a weekday label, a shortened data text
 * and a status marker. The weekday comes from DateTimeUtil.getWeekStr on the full data string,
 * while the shown text drops the string's first five characters. Entries with status 1 are
 * highlighted and show the marker. All other entries are drawn in muted colours with the marker
 * hidden.
 */
package com.hm.op.mf_app.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.op.mf_app.Bean.DataHeadInfo;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app_employee.R;

import java.util.List;

public class HorizontallListAdapterHead extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DataHeadInfo> dataHeadInfos;

    public HorizontallListAdapterHead(Context context, List<DataHeadInfo> dataHeadInfos) {
        this.inflater = LayoutInflater.from(context);
        this.dataHeadInfos = dataHeadInfos;
    }

    @Override
    public int getCount() {
        return dataHeadInfos.size();
    }

    @Override
    public DataHeadInfo getItem(int position) {
        return dataHeadInfos.get(position);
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
            convertView = inflater.inflate(R.layout.data_haed_item, parent, false);

            holder.txtName = ((TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_data));
            holder.txtWeek = ((TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_week));
            holder.txtStatus = ((TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_status));

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        DataHeadInfo dataHeadInfo = getItem(position);

        if (dataHeadInfo != null) {

            holder.txtWeek.setText(DateTimeUtil.getWeekStr(dataHeadInfo.data));

            // data must be at least five characters long, or substring throws
            // StringIndexOutOfBoundsException.
            holder.txtName.setText(dataHeadInfo.data.substring(5));

            // Only the value 1 counts here; 0, 2 or any other status takes the muted branch.
            if (dataHeadInfo.status == 1) {
                holder.txtStatus.setVisibility(View.VISIBLE);
                holder.txtStatus.setBackgroundColor(Color.parseColor("#36a9e2"));
                holder.txtName.setTextColor(Color.parseColor("#36a9e2"));
                holder.txtWeek.setTextColor(Color.parseColor("#36a9e2"));

            } else {
                // INVISIBLE rather than GONE keeps the marker's space, so highlighted and plain
                // cells keep the same layout. Every colour is also reset here because the cell may
                // be a recycled highlighted one.
                holder.txtStatus.setVisibility(View.INVISIBLE);
                holder.txtStatus.setBackgroundColor(Color.parseColor("#36a9e2"));
                holder.txtName.setTextColor(Color.parseColor("#828282"));
                holder.txtWeek.setTextColor(Color.parseColor("#e1e1e1"));
            }
        }

        return convertView;
    }

    private static class Holder {
        public TextView txtName;
        public TextView txtWeek;
        public TextView txtStatus;
    }
}
