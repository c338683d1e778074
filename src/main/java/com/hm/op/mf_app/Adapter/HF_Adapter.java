/*
 * Shows FT_HF_Info entries in hf_item rows: the HYMC value followed by a full-width colon, the
 * PJNR text passed through StringUtils.getExpressionString into a SpannableString, a time and a
 * star rating. Rows are recycled through a Holder kept as the view tag. The Context is kept
 * because getExpressionString needs it each time a row is bound.
 */
package com.hm.op.mf_app.Adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hm.op.mf_app.Bean.FT_HF_Info;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app_employee.R;

import java.util.List;

public class HF_Adapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<FT_HF_Info> HF;
    /**
     * Held only for getExpressionString, which builds the styled content text for each row.
     */
    private Context context;

    public HF_Adapter(Context context, List<FT_HF_Info> HF) {
        this.inflater = LayoutInflater.from(context);
        this.HF = HF;
        this.context = context;
    }

    @Override
    public int getCount() {
        return HF.size();
    }

    @Override
    public FT_HF_Info getItem(int position) {
        return HF.get(position);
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
            // Child views are looked up only here, on first inflation; recycled rows reuse the
            // references held in the Holder.
            convertView = inflater.inflate(R.layout.hf_item, parent, false);

            holder.txtName = ((TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_user_name));
            holder.txtContent = ((TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_content));
            holder.txtTime = ((TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_time));
            holder.ratingBar = (RatingBar) ToolsUtils.getAdapterView(convertView, R.id.ratingBar2);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        FT_HF_Info ft_HF_Info = getItem(position);

        if (ft_HF_Info != null) {

            holder.txtName.setText(StringUtils.removeAnyTypeStr(ft_HF_Info.HYMC) + "：");

            SpannableString spannableString = StringUtils.getExpressionString(context,
                    StringUtils.removeAnyTypeStr(ft_HF_Info.PJNR));

            holder.txtContent.setText(spannableString);

            // A time value containing "(" is converted by DateTimeUtil.GetTime. Any other value is
            // shown exactly as received, so both forms can appear in one list.
            String PJSJ = StringUtils.removeAnyTypeStr(ft_HF_Info.PJSJ);

            if (PJSJ.contains("(")) {
                holder.txtTime.setText(DateTimeUtil.GetTime(PJSJ));
            } else {
                holder.txtTime.setText(PJSJ);
            }

            // PJXJ holds the rating as text; an empty or non-numeric value shows no stars.
            float fwxj = StringUtils.toFloat(ft_HF_Info.PJXJ);
            // setRating runs for every bound row, so a recycled row never keeps the stars of its
            // previous entry.
            holder.ratingBar.setRating(fwxj);

        }

        return convertView;
    }

    private static class Holder {
        public TextView txtName;
        public TextView txtContent;
        public TextView txtTime;
        public RatingBar ratingBar;
    }
}
