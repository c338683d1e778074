/*
 * Shows PJ_ListInfo entries in pj_item rows, each with an avatar, HYMC, PJNR, PJSJ and a star
 * rating. Row views are recycled through a Holder in each view's tag. getView writes every field
 * of the row on each bind, so a reused row is fully repainted. The avatar is requested with
 * loadDrawable and the given ImageOptions, and the callback only writes to the view after checking
 * the tag set just before the request. The stored Context is used to turn PJNR into a
 * SpannableString through StringUtils.getExpressionString.
 */
package com.hm.op.mf_app.Adapter;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hm.op.mf_app.Bean.PJ_ListInfo;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.RoundedCornerImageView;
import com.hm.op.mf_app_employee.R;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class WDPJ_Adapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PJ_ListInfo> pj_ListInfos;
    /**
     * Kept only for StringUtils.getExpressionString in getView.
     */
    private Context context;
    /**
     * 50dp square, 2dp radius, centre-cropped, with the head drawable while loading and on
     * failure; passed to every loadDrawable call.
     */
    private ImageOptions imageOptions;

    public WDPJ_Adapter(Context context, List<PJ_ListInfo> pj_ListInfos) {
        this.inflater = LayoutInflater.from(context);
        this.pj_ListInfos = pj_ListInfos;
        this.context = context;

        //设置图片属性
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setRadius(DensityUtil.dip2px(2))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.head)
                .setFailureDrawableId(R.drawable.head)
                .build();

    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the constructor was given a null list.
        return pj_ListInfos.size();
    }

    @Override
    public PJ_ListInfo getItem(int position) {
        return pj_ListInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        // Inflation and view lookup happen once per new row. Recycled rows take their Holder from
        // the tag.
        if (convertView == null) {

            holder = new Holder();
            convertView = inflater.inflate(R.layout.pj_item, parent, false);

            holder.imageView = (RoundedCornerImageView) ToolsUtils.getAdapterView(convertView, R.id.img_head);
            holder.txtName = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_user_name);
            holder.txtContent = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_content);
            holder.txtTime = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_time);
            holder.ratingBar = (RatingBar) ToolsUtils.getAdapterView(convertView, R.id.ratingBar2);

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        PJ_ListInfo pj_ListInfo = getItem(position);

        // A null entry leaves the row with the previous entry's content and avatar tag.
        if (pj_ListInfo != null) {

            // 头像
            final String tp = StringUtils.removeAnyTypeStr(pj_ListInfo.HYTX);
            // The row's avatar path is kept on the view, so a load that ends after the row was
            // reused for another entry is dropped.
            holder.imageView.setTag(tp);

            if("".equals(tp)){
                // An empty path still sets the tag (to the empty string), so a late callback for
                // an earlier path no longer matches.
                holder.imageView.setImageResource(R.drawable.head);
            }else{

                // The placeholder is set before the request, so a recycled row never shows the
                // previous entry's avatar while the new one loads.
                holder.imageView.setImageResource(R.drawable.head);
                final String imgPath = UrlConfig.IMG_URL + tp;
                // Captured by the callback so it writes to the row that started this request.
                final Holder itemHolder = holder;

                // loadDrawable does not bind to the view, so the result is shown only if the row
                // still holds this avatar path.
                x.image().loadDrawable(imgPath,imageOptions, new Callback.CommonCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable result) {
                        // The comparison uses tp, not imgPath, because the tag holds the cleaned
                        // path without UrlConfig.IMG_URL.
                        if (tp.equals(itemHolder.imageView.getTag())) {
                            itemHolder.imageView.setImageDrawable(result);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    /**
                     * 取消回调
                     */
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    /**
                     * 完成回调
                     */
                    @Override
                    public void onFinished() {

                    }

                });

            }

            holder.txtName.setText(StringUtils.removeAnyTypeStr(pj_ListInfo.HYMC));

            // Set as a SpannableString rather than plain text so that any spans built from PJNR
            // are kept.
            SpannableString spannableString = StringUtils.getExpressionString(context,
                    StringUtils.removeAnyTypeStr(pj_ListInfo.PJNR));
            holder.txtContent.setText(spannableString);
            String PJSJ = StringUtils.removeAnyTypeStr(pj_ListInfo.PJSJ);

            // Only a time containing "(" goes through DateTimeUtil.GetTime; any other value is
            // shown as cleaned.
            if(PJSJ.contains("(")){
                holder.txtTime.setText(DateTimeUtil.GetTime(PJSJ));
            }else{
                holder.txtTime.setText(PJSJ);
            }

            // FW holds the rating as text, such as "4.5"; an empty or non-numeric FW shows no
            // stars.
            float fwxj = StringUtils.toFloat(pj_ListInfo.FW);

            // Set on every bind so a recycled row never keeps the previous entry's stars.
            holder.ratingBar.setRating(fwxj);

        }

        return convertView;
    }


    private static class Holder {

        public RoundedCornerImageView imageView;
        public TextView txtName;
        public TextView txtTime;
        public TextView txtContent;
        public RatingBar ratingBar;
    }
}
