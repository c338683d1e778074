/*
 * Lists WDKH records in wdkf rows, reusing row views through a Holder stored in each view's tag.
 * Each row shows HYXM, XB in parentheses, SJH and XFCS as cleaned text. It also shows an avatar
 * loaded from UrlConfig.IMG_URL plus TX, using one ImageOptions built in the constructor, with the
 * head drawable as the fallback.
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

import com.hm.op.mf_app.Bean.WDKH;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.RoundedCornerImageView;
import com.hm.op.mf_app_employee.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class WDKF_Adapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<WDKH> infos;
      /**
       * Shared by every row: 70dp square, 2dp radius, centre-cropped, with the head drawable shown
       * while loading and on failure.
       */
      private ImageOptions imageOptions;

    public WDKF_Adapter(Context context, List<WDKH> infos) {
        inflater = LayoutInflater.from(context);
        this.infos = infos;
        //设置图片属性  网络获取
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(70), DensityUtil.dip2px(70))
                .setRadius(DensityUtil.dip2px(2))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.head)
                .setFailureDrawableId(R.drawable.head)
                .build();
    }


    @Override
    public int getCount() {
        // Throws NullPointerException if the constructor was given a null list.
        return infos.size();
    }

    @Override
    public WDKH getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not tied to a particular record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // Child views are looked up only when a row is first inflated. Recycled rows reuse the
        // Holder from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.wdkf, parent, false);

            holder.imgHead = (RoundedCornerImageView) ToolsUtils.getAdapterView(convertView, R.id.img_head);
            holder.txtName = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_name);
            holder.txtSex = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_sex);
            holder.txtNum = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_num);
            holder.txtXFCS = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_xfcs);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final WDKH wdkh = getItem(position);
        // A null entry leaves the recycled row showing its previous record's texts and avatar.
        if (wdkh != null) {
            holder.txtName.setText(StringUtils.removeAnyTypeStr(wdkh.HYXM));
            // The parentheses are always added, so an empty cleaned XB shows as "()".
            holder.txtSex.setText("("+StringUtils.removeAnyTypeStr(wdkh.XB)+")");
            holder.txtNum.setText(StringUtils.removeAnyTypeStr(wdkh.SJH));
            holder.txtXFCS.setText(StringUtils.removeAnyTypeStr(wdkh.XFCS));

            String tp = StringUtils.removeAnyTypeStr(wdkh.TX);

            // Setting the placeholder here, rather than skipping the image, replaces an avatar
            // left by the row's previous record.
            if("".equals(tp)){
                holder.imgHead.setImageResource(R.drawable.head);
            }else{

                // Example: a cleaned TX of "u.png" loads UrlConfig.IMG_URL + "u.png" into the
                // row's image view.
                x.image().bind(holder.imgHead, UrlConfig.IMG_URL + tp,imageOptions);
            }





        }

        return convertView;
    }


    private static class Holder {
        public TextView txtName;
        public TextView txtSex;
        public TextView txtNum;
        public TextView txtXFCS;
        public RoundedCornerImageView imgHead;
    }
}
