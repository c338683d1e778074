/*
 * Shows a post's attached picture paths as grid cells. Each cell loads IMG_URL plus its path with
 * xUtils, and a tap opens ShowImagesActivity at the tapped index. The path array comes from
 * QZ_Adapter's split of PICURL and is only read here, by index. Cells are reused through a Holder
 * stored as the view's tag.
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

import com.hm.op.mf_app.ActivityUI.JSZP.ShowImagesActivity;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app_employee.R;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class QZ_ImgAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] imgs;
    private Context context;
    private ImageOptions imageOptions;
    /**
     * Two values from ToolsUtils.getScreenSize, read once at construction; getView sizes each cell
     * as a third of each value.
     */
    private int[] sc;

    public QZ_ImgAdapter(Context context,String[] imgs) {
        this.imgs = imgs;
        this.context=context;
        inflater = LayoutInflater.from(context);
        // Centre-cropped, with ic_att_picture as the loading and failure image; unlike the avatar
        // options, no target size is set here.
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.ic_att_picture)
                .setFailureDrawableId(R.drawable.ic_att_picture)
                .build();
        sc=ToolsUtils.getScreenSize(context);
    }

    @Override
    public int getCount() {
        return imgs.length;
    }

    @Override
    public String getItem(int position) {
        return imgs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.file_item, parent, false);
            holder.imageView = (ImageView) ToolsUtils.getAdapterView(convertView, R.id.img);
            // The size is applied only when a cell is inflated, and reused cells keep it. For
            // values 1080 and 1920, a cell is 360 wide and 640 high.
            holder.imageView.getLayoutParams().width = sc[0] / 3;
            holder.imageView.getLayoutParams().height = sc[1] / 3;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String img = getItem(position);
        // An array from String.split never holds null, but its entries may be empty.
        if (img != null) {
            final String tp= StringUtils.removeAnyTypeStr(img);
            // The cell's path is kept on the view (its own tag holds the holder), so a load that
            // ends after the cell was reused is dropped.
            holder.imageView.setTag(R.id.img, tp);
            // Both branches first show the placeholder, so a reused cell does not show the
            // previous picture while loading or when the path is empty.
            if("".equals(tp))
            {
                holder.imageView.setImageResource(R.drawable.ic_att_picture);
            }
            else{
                holder.imageView.setImageResource(R.drawable.ic_att_picture);
                final String imgPath= UrlConfig.IMG_URL+tp;
                final Holder imgHolder=holder;
                x.image().loadDrawable(imgPath, imageOptions, new Callback.CommonCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        if (tp.equals(imgHolder.imageView.getTag(R.id.img))) {
                            imgHolder.imageView.setImageDrawable(drawable);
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
            // The whole array goes to the viewer with this cell's position, so tapping the second
            // picture passes index 1 along with every path. Empty entries stay in the array, so
            // the index still matches it.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,ShowImagesActivity.class);
                    intent.putExtra("imgs", imgs);
                    intent.putExtra("index",position);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the cell's one image view, found once at inflation.
     */
    private static class Holder {
        ImageView imageView;
    }

}
