/*
 * Fills a ListView with one bill_item row per WDDD_Info in the list given to the constructor. Row
 * views are recycled through a Holder kept in each view's tag. The constructor builds one
 * ImageOptions that every row's picture load shares. getView shows TP as the picture, MC as the
 * title, HYMC with XFRQ as the description, and YSJE and SSJE as two amounts after a yen sign. The
 * list is kept by reference, so the caller owns it and changes to it appear after
 * notifyDataSetChanged.
 */
package com.hm.op.mf_app.Adapter;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.op.mf_app.Bean.WDDD_Info;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.RoundedCornerImageView;
import com.hm.op.mf_app_employee.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class WDDD_Adapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<WDDD_Info> infos;
    /**
     * Built once in the constructor: 70dp square, 2dp corner radius, centre-cropped, with
     * ic_att_picture shown both while loading and on failure.
     */
    private ImageOptions imageOptions;

    public WDDD_Adapter(Context context, List<WDDD_Info> infos) {
        inflater = LayoutInflater.from(context);
        this.infos = infos;
        //设置图片属性  网络获取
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
        // Throws NullPointerException if the constructor was given a null list.
        return infos.size();
    }

    @Override
    public WDDD_Info getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move with the entries when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // With no recycled row, the layout is inflated and its child views are looked up once.
        // Recycled rows get the same Holder back from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.bill_item, parent, false);

            holder.imgHead = (RoundedCornerImageView) ToolsUtils.getAdapterView(convertView, R.id.img_head);
            holder.txtName = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_title);
            holder.txtDSC = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_dsc);
            // The strike-through flag is set only when a row is created, and the row keeps it
            // through every later reuse.
            holder.txtYF = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_yuanjia);
            //设置原价 删除线
            holder.txtYF.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.txtSF = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_xianjia);
            holder.layout = (RelativeLayout) ToolsUtils.getAdapterView(convertView, R.id.two);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final WDDD_Info billInfo = getItem(position);
        // A null entry leaves the recycled row showing whatever its previous item set.
        if (billInfo != null) {

            // 图片
            String tp = StringUtils.removeAnyTypeStr(billInfo.TP);

            // An empty cleaned path shows the local placeholder instead of requesting
            // UrlConfig.IMG_URL on its own.
            if("".equals(tp)){
                holder.imgHead.setImageResource(R.drawable.ic_att_picture);
            }else{
                // Example: a cleaned TP of "a.jpg" loads UrlConfig.IMG_URL + "a.jpg" with the
                // shared size and placeholders.
                final String imgPath = UrlConfig.IMG_URL + tp;
                ToolsUtils.showLog("商情速递图片",imgPath);
                x.image().bind(holder.imgHead, imgPath,imageOptions);
            }

            holder.txtName.setText(StringUtils.removeAnyTypeStr(billInfo.MC));

            String ime = StringUtils.removeAnyTypeStr(billInfo.XFRQ);
            // Only a value containing "(" goes through DateTimeUtil.GetTime; any other value is
            // shown as it stands after cleaning.
            if(ime.contains("(")){
                holder.txtDSC.setText(StringUtils.removeAnyTypeStr(billInfo.HYMC)+" 购买于："+ DateTimeUtil.GetTime(ime));
            }else{
                holder.txtDSC.setText(StringUtils.removeAnyTypeStr(billInfo.HYMC)+" 购买于："+ime);
            }
            // Both amounts are shown as cleaned text, with no number formatting applied here.
            holder.txtYF.setText("￥"+StringUtils.removeAnyTypeStr(billInfo.YSJE));
            holder.txtSF.setText("￥"+StringUtils.removeAnyTypeStr(billInfo.SSJE));

        }

        return convertView;
    }


    private static class Holder {
        public TextView txtName;
        public TextView txtDSC;
        public TextView txtYF;
        public TextView txtSF;
        public RelativeLayout layout;
        public RoundedCornerImageView imgHead;
    }
}
