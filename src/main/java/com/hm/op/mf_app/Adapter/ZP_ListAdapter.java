/*
 * Lists JSZP_DetailsInfor entries in zp_item rows, each showing the first picture listed in
 * PICURL, ZPMC, ZPJS and FBSJ passed through DateTimeUtil.GetTime. Row views are recycled through
 * a Holder kept in each view's tag. One ImageOptions is built in the constructor and shared by
 * every image load: 80dp square, 2dp radius, centre-cropped, with an ic_att_picture placeholder.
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

import com.hm.op.mf_app.Bean.JSZP_DetailsInfor;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.RoundedCornerImageView;
import com.hm.op.mf_app_employee.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ZP_ListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<JSZP_DetailsInfor> detailsInfors;
    private ImageOptions imageOptions;

    public ZP_ListAdapter(Context context, List<JSZP_DetailsInfor> detailsInfors) {
        inflater = LayoutInflater.from(context);
        this.detailsInfors = detailsInfors;

        //设置图片属性  网络获取
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))
                .setRadius(DensityUtil.dip2px(2))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.ic_att_picture)
                .setFailureDrawableId(R.drawable.ic_att_picture)
                .build();
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the constructor was given a null list.
        return detailsInfors.size();
    }

    @Override
    public JSZP_DetailsInfor getItem(int position) {
        return detailsInfors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when entries are added or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        // Only a newly inflated row looks up its child views. Recycled rows get the Holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.zp_item, parent, false);

            holder = new Holder();
            holder.txtDSC = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_dsc);
            holder.imgHead = (RoundedCornerImageView) ToolsUtils.getAdapterView(convertView, R.id.img);
            holder.txtName = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_titile);
            holder.txtTime = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_ime);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }


        final JSZP_DetailsInfor infor = getItem(position);
        // A null entry leaves the recycled row showing the previous entry's picture and texts.
        if (infor != null) {

            // 照片，多张以逗号分隔，显示第一张
            String tp = StringUtils.removeAnyTypeStr(infor.PICURL);

            if("".equals(tp)){
                // The placeholder is set as the background and as the image content, so a reused
                // row does not keep the previous item's photo; replacing the content also drops a
                // photo still loading for that item.
                holder.imgHead.setBackgroundResource(R.drawable.ic_att_picture);
                holder.imgHead.setImageResource(R.drawable.ic_att_picture);
            }else{
                // Example: "a.jpg,b.jpg" splits into two parts, and only UrlConfig.IMG_URL +
                // "a.jpg" is loaded.
                String[] zps = tp.split(",");
                // String.split never returns null. A string of only commas such as "," gives an
                // empty array, which takes the placeholder branch below.
                if (zps != null && zps.length > 0) {
                    x.image().bind(holder.imgHead, UrlConfig.IMG_URL + zps[0], imageOptions);
                }else{
                    holder.imgHead.setBackgroundResource(R.drawable.ic_att_picture);
                    holder.imgHead.setImageResource(R.drawable.ic_att_picture);
                }
            }

            // The texts are set on every bind, so a recycled row always shows this entry's title
            // and description.
            holder.txtName.setText(StringUtils.removeAnyTypeStr(infor.ZPMC));

            holder.txtDSC.setText(StringUtils.removeAnyTypeStr(infor.ZPJS));

            // FBSJ always goes through GetTime here, with no check for "(" as in the other lists.
            String time = StringUtils.removeAnyTypeStr(infor.FBSJ);
            time = DateTimeUtil.GetTime(time);

            holder.txtTime.setText(time);

        }

        return convertView;
    }

    private static class Holder {
        public TextView txtName;
        public TextView txtDSC;
        public TextView txtTime;
        public RoundedCornerImageView imgHead;
    }
}
