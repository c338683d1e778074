/*
 * Binds a list of QZ_Infor posts to feed rows, each showing the author's avatar, name, time and
 * text, a grid of attached pictures and a nested list of replies. getView reuses rows through a
 * Holder kept in the view tag. It fetches the avatar asynchronously with xUtils. On each bind it
 * builds a fresh QZ_ImgAdapter from the post's comma-separated PICURL and a fresh QZ_HF_Adapter
 * from its JSON HT field. Tapping the text, the row layout or the image view opens
 * FT_DetailsActivity with the post. The caller's list is read directly, so changes to it reach the
 * screen only after notifyDataSetChanged.
 */
package com.hm.op.mf_app.Adapter;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.hm.op.mf_app.ActivityUI.QZ.FT_DetailsActivity;
import com.hm.op.mf_app.Bean.JS_FT_HF_Info;
import com.hm.op.mf_app.Bean.QZ_Infor;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.CircleImageView;
import com.hm.op.mf_app.View.MyGridView;
import com.hm.op.mf_app.View.MyListView;
import com.hm.op.mf_app_employee.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class QZ_Adapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<QZ_Infor> qz_Infors;
    private Context context;
    /**
     * Shared by every avatar load: 50 dp square and centre-cropped, with ic_att_picture configured
     * as the loading and failure image.
     */
    private ImageOptions imageOptions;

    /**
     * The list is kept by reference, not copied; a null list makes getCount throw.
     */
    public QZ_Adapter(Context context,List<QZ_Infor> qz_Infors) {
        this.inflater = LayoutInflater.from(context);
        this.qz_Infors = qz_Infors;
        this.context=context;
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.ic_att_picture)
                .setFailureDrawableId(R.drawable.ic_att_picture)
                .build();
    }

    @Override
    public int getCount() {
        return qz_Infors.size();
    }

    @Override
    public QZ_Infor getItem(int position) {
        return qz_Infors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and its child views are looked up once; later binds take them from
        // the Holder in the tag. So every field set below must be set again on each bind, or a
        // reused row shows the previous post's data.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.qz_p, parent, false);
            holder.layout= (RelativeLayout) ToolsUtils.getAdapterView(convertView,R.id.p);
            holder.imgHead = (CircleImageView) ToolsUtils.getAdapterView(convertView, R.id.img_user);
            holder.txtName = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_user_name);
            holder.imageView = (ImageView) ToolsUtils.getAdapterView(convertView, R.id.img);
            holder.txtContent = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_title);
            holder.txtTime = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_fbsj);
            holder.rlLayout = (RelativeLayout) ToolsUtils.getAdapterView(convertView, R.id.rl_pl);
            holder.gridViewFile = (MyGridView) ToolsUtils.getAdapterView(convertView, R.id.grid_file);
            holder.gridViewPL = (MyListView) ToolsUtils.getAdapterView(convertView, R.id.grid_pl);
            // Removes the divider between replies; this is done once because the nested list
            // survives reuse.
            holder.gridViewPL.setDividerHeight(0);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final QZ_Infor qz_Infor = getItem(position);
        // A null entry leaves a reused row showing whatever it last held.
        if (qz_Infor != null) {
            final String tp= StringUtils.removeAnyTypeStr(qz_Infor.FBRTX);
            // The row's avatar path is kept on the view, so a load that ends after the row was
            // reused for another post is dropped.
            holder.imgHead.setTag(tp);
            // An empty path means there is no avatar, so the default head is shown and no request
            // is made.
            if("".equals(tp))
            {
                holder.imgHead.setImageResource(R.drawable.head);
            }
            else{
                // The placeholder shows while loading and after a failure, not the previous
                // author's picture.
                holder.imgHead.setImageResource(R.drawable.head);
                // Paths are relative: IMG_URL followed by a path such as "u/1.jpg" gives the full
                // address, which is logged before loading.
                final String imgPath= UrlConfig.IMG_URL+tp;
                ToolsUtils.showLog("用户头像图片",imgPath);
                // The callback needs a final reference to this row's holder, so it can compare the
                // avatar's current tag with tp before replacing the image.
                final  Holder imgHolder=holder;
                x.image().loadDrawable(imgPath, imageOptions, new Callback.CommonCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        if (tp.equals(imgHolder.imgHead.getTag())) {
                            imgHolder.imgHead.setImageDrawable(drawable);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {

                    }

                    @Override
                    public void onCancelled(CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
            holder.txtName.setText(StringUtils.removeAnyTypeStr(qz_Infor.FBR));
            holder.txtTime.setText(DateTimeUtil.GetTime(StringUtils.removeAnyTypeStr(qz_Infor.FBSJ)));
            holder.txtContent.setText(StringUtils.removeAnyTypeStr(qz_Infor.NR));
            // The same listener is set on the text, the row layout and the image. Each one
            // captures this call's qz_Infor, so a reused row opens the post it now shows. The post
            // goes as the "obj" extra, which needs QZ_Infor to be Serializable or Parcelable.
            holder.txtContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, FT_DetailsActivity.class);
                    intent.putExtra("obj", qz_Infor);
                    context.startActivity(intent);
                }
            });
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, FT_DetailsActivity.class);
                    intent.putExtra("obj", qz_Infor);
                    context.startActivity(intent);
                }
            });
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, FT_DetailsActivity.class);
                    intent.putExtra("obj", qz_Infor);
                    context.startActivity(intent);
                }
            });
            String strImgs=StringUtils.removeAnyTypeStr(qz_Infor.PICURL);
            // With no pictures the grid is hidden, so a reused row does not keep the last post's
            // images.
            if("".equals(strImgs)){
                holder.gridViewFile.setVisibility(View.GONE);
            }
            else{
                // split never returns null and drops trailing empty strings. So "," yields an
                // empty array and hides the grid, while "a.jpg,,b.jpg" yields three entries, and
                // the empty middle one shows a placeholder cell.
                String[] imgs=strImgs.split(",");
                if(imgs!=null && imgs.length!=0)
                {
                    // A new adapter on every bind keeps the grid in step with this post's
                    // pictures.
                    QZ_ImgAdapter adapter=new QZ_ImgAdapter(context,imgs);
                    holder.gridViewFile.setAdapter(adapter);
                    holder.gridViewFile.setVisibility(View.VISIBLE);
                }
                else{
                    holder.gridViewFile.setVisibility(View.GONE);
                }
            }
            // HT holds the replies as JSON array text. hf_Infos starts as an empty list, so it is
            // never null at the size check below.
            String HT=StringUtils.removeAnyTypeStr(qz_Infor.HT);
            List<JS_FT_HF_Info> hf_Infos=new ArrayList<JS_FT_HF_Info>();
            QZ_HF_Adapter adapter=null;
            if("".equals(HT)){
                adapter = new QZ_HF_Adapter(context,hf_Infos);
            }
            else{
                // The generic array is serialized again and parsed into JS_FT_HF_Info objects.
                // Text that is not a JSON array makes fastjson throw here, and nothing in this
                // method catches it. An empty array such as "[]" falls through to the empty
                // adapter.
                JSONArray array=JSONArray.parseArray(HT);
                if(array!=null && array.size()!=0) {
                    hf_Infos = JSONArray.parseArray(array.toJSONString(), JS_FT_HF_Info.class);
                    if (hf_Infos == null) {
                        hf_Infos=new ArrayList<JS_FT_HF_Info>();
                    }
                    adapter = new QZ_HF_Adapter(context, hf_Infos);
                }
                else {
                    adapter = new QZ_HF_Adapter(context,hf_Infos);
                }
            }
            // The adapter is always set, even when empty, so replies from the row's previous post
            // disappear. The reply section is then shown only if at least one reply was parsed.
            holder.gridViewPL.setAdapter(adapter);
            if(hf_Infos.size()==0)
            {
                holder.rlLayout.setVisibility(View.GONE);
            }
            else {
                holder.rlLayout.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }

    /**
     * Child views of a row, found once at inflation and reused on later binds.
     */
    private static class Holder {
        RelativeLayout layout;
        CircleImageView imgHead;
        TextView txtName;
        ImageView imageView;
        TextView txtContent;
        MyGridView gridViewFile;
        MyListView gridViewPL;
        TextView txtTime;
        RelativeLayout rlLayout;
    }

}
