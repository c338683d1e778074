/*
 * Fills news_item rows from NewsInfo entries: a rounded thumbnail and the bt, jssm and fbsj texts,
 * the last formatted by DateTimeUtil.GetTime. Thumbnails come from UrlConfig.IMG_URL joined with
 * the entry's picurl. They are loaded asynchronously by the xUtils image loader, using one
 * ImageOptions set built in the constructor. Entries with an empty picurl show the ic_att_picture
 * drawable instead. Rows are recycled through a Holder kept as the view tag.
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

import com.hm.op.mf_app.Bean.NewsInfo;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.RoundedCornerImageView;
import com.hm.op.mf_app_employee.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NewsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<NewsInfo> newsInfos;
    private ImageOptions imageOptions;

    public NewsAdapter(Context context, List<NewsInfo> newsInfos) {
        this.inflater = LayoutInflater.from(context);
        this.newsInfos = newsInfos;

        // Built once and shared by every row. Images are decoded at 70 dp square, cropped to fill,
        // drawn with a 2 dp corner radius, and show ic_att_picture both while loading and on
        // failure. DensityUtil.dip2px converts dp to pixels for the current screen, so on a
        // display with density 3, 70 dp becomes 210 px.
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
        return newsInfos.size();
    }

    @Override
    public NewsInfo getItem(int position) {
        return newsInfos.get(position);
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

            holder.imgHead = ((RoundedCornerImageView) ToolsUtils.getAdapterView(convertView, R.id.img_head));
            holder.txtName = ((TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_name));
            holder.txtContent = ((TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_dsc));
            holder.txtTime = ((TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_time));

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        NewsInfo newsInfo = getItem(position);

        if (newsInfo != null) {

            String tp = StringUtils.removeAnyTypeStr(newsInfo.picurl);

            // The placeholder must be set explicitly here, because a recycled row would otherwise
            // keep the previous entry's image.
            if ("".equals(tp)) {
                holder.imgHead.setImageResource(R.drawable.ic_att_picture);
            } else {

                String imgPath = UrlConfig.IMG_URL + tp;

                ToolsUtils.showLog("图片", imgPath);

                // The final URL is IMG_URL followed directly by the picurl text returned by
                // removeAnyTypeStr; bind loads it into the view asynchronously.
                x.image().bind(holder.imgHead, imgPath, imageOptions);// 显示界面
            }

            holder.txtName.setText(StringUtils.removeAnyTypeStr(newsInfo.bt));
            holder.txtContent.setText(StringUtils.removeAnyTypeStr(newsInfo.jssm));
            // fbsj always goes through GetTime, with no check of its format first.
            holder.txtTime.setText(DateTimeUtil.GetTime(StringUtils.removeAnyTypeStr(newsInfo.fbsj)));
        }

        return convertView;
    }

    private static class Holder {
        public TextView txtName;
        public TextView txtContent;
        public TextView txtTime;
        public RoundedCornerImageView imgHead;
    }
}
