/*
 * Lists the replies to a post, one hf_item_js row each, with the replier's name, the reply text
 * and its time, and reuses rows through a Holder in the view tag. QZ_Adapter creates one for every
 * bound post and always passes a non-null list.
 */
package com.hm.op.mf_app.Adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.op.mf_app.Bean.JS_FT_HF_Info;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.FaceConversionUtil;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app_employee.R;

import java.util.List;

public class QZ_HF_Adapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<JS_FT_HF_Info> HF;
    private Context context;

    /**
     * The list is kept by reference; this adapter only reads it.
     */
    public QZ_HF_Adapter(Context context,List<JS_FT_HF_Info> HF) {
        this.inflater = LayoutInflater.from(context);
        this.HF = HF;
        this.context=context;
    }

    @Override
    public int getCount() {
        return HF.size();
    }

    @Override
    public JS_FT_HF_Info getItem(int position) {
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
            convertView = inflater.inflate(R.layout.hf_item_js, parent, false);
            holder.txtName = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_user_name);
            holder.txtContent = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_content);
            holder.txtTime = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final JS_FT_HF_Info ft_HF_Info = getItem(position);
        if (ft_HF_Info != null) {
            // A full-width colon follows the name, so "A" displays as "A：".
            holder.txtName.setText(StringUtils.removeAnyTypeStr(ft_HF_Info.HTR)+"：");
            // The reply text goes through FaceConversionUtil's getExpressionString, and the
            // returned SpannableString is set as is, so its spans reach the view.
            SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context,  StringUtils.removeAnyTypeStr(ft_HF_Info.HTNR));
            holder.txtContent.setText(spannableString);
            String HTSJ=StringUtils.removeAnyTypeStr(ft_HF_Info.HTSJ);
            // Only a time containing "(" is passed to DateTimeUtil.GetTime; any other value,
            // including an empty one, is shown unchanged.
            if(HTSJ.contains("(")){
                holder.txtTime.setText(DateTimeUtil.GetTime(HTSJ));
            }
            else{
                holder.txtTime.setText(HTSJ);
            }
        }
        return convertView;
    }

    /**
     * Child views of a reply row, found once at inflation.
     */
    private static class Holder {
        TextView txtName;
        TextView txtContent;
        TextView txtTime;
    }

}
