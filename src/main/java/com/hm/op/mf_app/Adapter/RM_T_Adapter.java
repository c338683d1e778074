/*
 * Shows QZ_Infor entries as news_item rows with an image, a title, text and a time, and reuses
 * rows through a Holder in the view tag. The image comes from the FBRTX path. An empty path shows
 * ic_att_picture, and any other path is bound to the view with xUtils' image().bind.
 */
package com.hm.op.mf_app.Adapter;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.op.mf_app.Bean.QZ_Infor;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.RoundedCornerImageView;
import com.hm.op.mf_app_employee.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RM_T_Adapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<QZ_Infor> infors;
    private ImageOptions imageOptions;

    public RM_T_Adapter(Context context, List<QZ_Infor> infors) {
        this.inflater = LayoutInflater.from(context);
        this.infors = infors;
        // 70 dp square with a 2 dp corner radius, centre-cropped, showing ic_att_picture while
        // loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(70), DensityUtil.dip2px(70))
                .setRadius(DensityUtil.dip2px(2))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.ic_att_picture)
                .setFailureDrawableId(R.drawable.ic_att_picture)
                .build();
    }

    @Override
    public int getCount() {
        return infors.size();
    }

    @Override
    public QZ_Infor getItem(int position) {
        return infors.get(position);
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
            convertView = inflater.inflate(R.layout.news_item, parent, false);
            holder.imgHead = (RoundedCornerImageView) ToolsUtils.getAdapterView(convertView, R.id.img_head);
            holder.txtName = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_name);
            holder.txtContent = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_dsc);
            holder.txtTime=(TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        QZ_Infor qz_Infor = getItem(position);
        // A null entry leaves a reused row unchanged.
        if (qz_Infor != null) {
            String tp= StringUtils.removeAnyTypeStr(qz_Infor.FBRTX);
            if("".equals(tp))
            {
                holder.imgHead.setImageResource(R.drawable.ic_att_picture);
            }
            else{
                // The path is relative to UrlConfig.IMG_URL; the full address is logged before
                // binding.
                String imgPath= UrlConfig.IMG_URL+tp;
                ToolsUtils.showLog("图片",imgPath);
                x.image().bind(holder.imgHead, imgPath, imageOptions);
            }
            // The row title is the post's BT field, not the author FBR that QZ_Adapter shows.
            holder.txtName.setText(StringUtils.removeAnyTypeStr(qz_Infor.BT));
            holder.txtContent.setText(StringUtils.removeAnyTypeStr(qz_Infor.NR));
            // FBSJ is formatted by DateTimeUtil.GetTime, as in QZ_Adapter.
            holder.txtTime.setText(DateTimeUtil.GetTime(StringUtils.removeAnyTypeStr(qz_Infor.FBSJ)));
        }
        return convertView;
    }

    /**
     * Child views of a news row, found once at inflation.
     */
    private static class Holder {
        RoundedCornerImageView imgHead;
        TextView txtName;
        TextView txtContent,txtTime;
    }

}
