/*
 * Full-screen image viewer that builds one ImageView per path from the intent's imgs extra and
 * hands them to GalleryHolder, starting at the index extra (default 0). Each path is appended to
 * UrlConfig.IMG_URL and loaded by the xUtils image loader. A selection listener keeps the holder's
 * current item in step with the gallery's position; the back button only finishes the activity.
 */
package com.hm.op.mf_app.ActivityUI.JSZP;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Config.UrlConfig;
import com.hm.op.mf_app.View.Gallery.GalleryHolder;
import com.hm.op.mf_app_employee.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 大图浏览：imgs 为图片路径，从第 index 张开始。
 */
public class ShowImagesActivity extends BaseActivity {

    @ViewInject(R.id.home_page_show_gallery)
    private GalleryHolder galleryHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_images;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] imgs = getIntent().getStringArrayExtra("imgs");
        int index = getIntent().getIntExtra("index", 0);
        // count is captured for the listener, which maps gallery positions back onto image indexes
        // with position % count.
        final int count = imgs.length;
        List<View> views = new ArrayList<View>();
        for (String img : imgs) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // bind starts the load and returns; the image appears once it is fetched.
            x.image().bind(imageView, UrlConfig.IMG_URL + img);
            views.add(imageView);
        }
        // 循环浏览，不自动播放
        galleryHolder.setShowParams(true, false, 0);
        galleryHolder.setItems(views);
        // The offset is added to the gallery's present position, not set directly, so the start
        // image is reached relative to wherever the holder placed the gallery.
        galleryHolder.setSelectedItemIndex(galleryHolder.gallery.getSelectedItemPosition() + index);
        galleryHolder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 圆点跟随当前图片；已是当前图片时不再选中，以免反复回调
                if (position % count != galleryHolder.getCurrentItemIndex()) {
                    galleryHolder.setSelectedItemIndex(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Event(R.id.img_btn_left)
    private void onViewClick(View v) {
        finish();
    }
}
