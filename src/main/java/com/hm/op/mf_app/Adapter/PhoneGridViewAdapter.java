/*
 * Drives a grid of photo cells in phone_item layouts, each cell sized to a quarter of sc[0] from
 * ToolsUtils.getScreenSize. A FileInfo with type -1 is an add cell that calls
 * PhoneItemClick.phoneAdd when tapped. Type 1 loads a remote image from UrlConfig.IMG_URL plus
 * filePath, and any other type loads a local file. Photo cells show a delete button that reports
 * the cell's position through phoneDel, leaving the list change to the callback's owner. Cells at
 * positions at or beyond maxNum have their image hidden.
 */
package com.hm.op.mf_app.Adapter;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hm.op.mf_app.Bean.FileInfo;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.RoundedCornerImageView;
import com.hm.op.mf_app_employee.R;

import java.io.File;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PhoneGridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<FileInfo> list;
    private PhoneItemClick phoneItemClick;
    private int maxNum;
    /**
     * Holds the values returned by getScreenSize; only sc[0] is read, to derive w.
     */
    private int[] sc;
    private int w;
    private Context context;
    private ImageOptions imageOptions;


    public PhoneGridViewAdapter(Context context, List<FileInfo> list,
                                PhoneItemClick phoneItemClick, int maxNum) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.maxNum = maxNum;
        sc = ToolsUtils.getScreenSize(context);
        // This is integer division, so a value of 1080 gives 270-pixel cells and any remainder is
        // dropped.
        w = sc[0] / 4;

        this.context = context;
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(70), DensityUtil.dip2px(70))
                .setRadius(DensityUtil.dip2px(10))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.ic_att_picture)
                .setFailureDrawableId(R.drawable.ic_att_picture)
                .build();

        this.phoneItemClick = phoneItemClick;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FileInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int item, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.phone_item, parent, false);

            holder.layout = (RelativeLayout) ToolsUtils.getAdapterView(convertView, R.id.rl_p);

            holder.imgPhone = (RoundedCornerImageView) ToolsUtils.getAdapterView(convertView, R.id.img_phone);

            holder.imgPhoneDel = (ImageView) ToolsUtils.getAdapterView(convertView, R.id.img_phone_del);

            // The size is set only on first inflation; recycled cells keep it because w never
            // changes.
            holder.layout.getLayoutParams().width = w;
            holder.layout.getLayoutParams().height = w;

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        FileInfo fileInfo = getItem(item);

        if (fileInfo.type == -1) {
            // Clearing the bitmap removes a photo that a recycled cell may still hold, so the
            // phone_add background shows through.
            holder.imgPhone.setImageBitmap(null);
            holder.imgPhone.setBackgroundResource(R.drawable.phone_add);
            holder.imgPhoneDel.setVisibility(View.GONE); // 关于删除照片的X 按钮

            holder.imgPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneItemClick.phoneAdd();
                }
            });

        } else {
            // Removes the phone_add background that a recycled add cell may still carry.
            holder.imgPhone.setBackground(null);
            if (fileInfo.type == 1) { // 网络图片
                holder.imgPhoneDel.setVisibility(View.VISIBLE);

                x.image().bind(holder.imgPhone, UrlConfig.IMG_URL + fileInfo.filePath, imageOptions);//加載圖片

                holder.imgPhoneDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // item is the position at bind time, so the callback receives the index of
                        // this FileInfo in list.
                        phoneItemClick.phoneDel(item);
                    }
                });

            } else {
                File file = new File(fileInfo.filePath);

                holder.imgPhoneDel.setVisibility(View.VISIBLE);

                // A local path is passed to the loader as a URI string built from the File.
                x.image().bind(holder.imgPhone, file.toURI().toString(), imageOptions);

                holder.imgPhoneDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneItemClick.phoneDel(item);
                    }
                });
            }

            // This no-op listener replaces any phoneAdd listener left on a recycled add cell, so
            // tapping a photo does not trigger the add action.
            holder.imgPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

        // With maxNum 3, positions 0 to 2 show their image, and position 3 is hidden even if it is
        // the add cell.
        if (item >= maxNum) {
            holder.imgPhone.setVisibility(View.GONE);
        } else {
            holder.imgPhone.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private static class Holder {
        public RelativeLayout layout;
        public RoundedCornerImageView imgPhone;
        public ImageView imgPhoneDel;
    }

    /**
     * Implemented by the grid's owner: phoneAdd is called from the add cell, and phoneDel is
     * called with the tapped cell's position.
     */
    public interface PhoneItemClick {
        void phoneAdd();

        void phoneDel(int item);
    }

}
