/*
 * Shows the signed-in technician's profile, lets them change their avatar or edit profile fields,
 * and lets them log out. onCreate runs init, initView, initData and getData in that order; getData
 * posts the saved USER_ID to the server and, on success, stores the first result in detailsInfo
 * and calls initData again to fill the views. An avatar change runs from the popup menu through
 * the camera or gallery, a crop screen, a JPEG written to tempFile, an upload, and then a second
 * request that stores the returned path. Every request reuses the one lazily created
 * mLoadingDialog. The result intent sent back to the caller carries "zx": 1 after logout and 0
 * after any data change.
 */
package com.hm.op.mf_app.ActivityUI.JS_Info;

import com.hm.op.mf_app.Config.UrlConfig;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.To.ToGetJSInfo;
import com.hm.op.mf_app.Bean.To.ToJSTXGX;
import com.hm.op.mf_app.Bean.UserDetailsInfo;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.CircleImageView;
import com.hm.op.mf_app.View.MyLoadingDialog;
import com.hm.op.mf_app.View.SelectPicPopupWindow;
import com.hm.op.mf_app_employee.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * "我的" 个人中心
 */
public class MineInfoActivity extends BaseActivity
{
    /**
     * Set to this activity in init; the network callbacks and the handler use it for toasts and
     * dialogs.
     */
    private Context context;
    /**
     * Holds the launching intent only until the first edit click or result, because the field is
     * then reused for outgoing and result intents.
     */
    private Intent intent;
    @ViewInject(R.id.main)
    private RelativeLayout layout;
    @ViewInject(R.id.img_head)
    private CircleImageView imgHead;
    @ViewInject(R.id.txt_name)
    private TextView txtName;
    @ViewInject(R.id.txt_num)
    private TextView txtNum;
    @ViewInject(R.id.txt_rzsj)
    private TextView txtRZSJ;
    @ViewInject(R.id.txt_sj)
    private TextView txtSJ;
    @ViewInject(R.id.txt_jj)
    private TextView txtJJ;
    @ViewInject(R.id.txt_sc)
    private TextView txtSC;
    @ViewInject(R.id.txt_zc)
    private TextView txtZC;
    @ViewInject(R.id.txt_sr)
    private TextView txtSR;
    /**
     * Stays null until getData's first successful response; initData and the edit-field click both
     * check it before use.
     */
    private UserDetailsInfo detailsInfo;
    /**
     * Built in init for 50dp square images with a 2dp radius and centre crop, showing the head
     * drawable while loading and on failure.
     */
    private ImageOptions imageOptions;
    // 上下文菜单
    private SelectPicPopupWindow menuWindow;
    /**
     * Request codes for the avatar flow; onActivityResult also handles 4, from the profile editor,
     * and 5.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Its name is fixed when the activity is constructed, as IMG_ followed by date and time digits
     * and .jpg. The camera writes to it and saveAvatarToGallery later overwrites it with the
     * cropped JPEG.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), "/MKMF_DM/File/" + getPhotoFileName());
    /**
     * Keeps the cropped bitmap from sentPicToNext until the server confirms the new avatar, and
     * only then is it shown in imgHead.
     */
    private Bitmap newBiemap;

    @Override
    protected int getLayoutId()
    {
        return R.layout.mine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // init must run first because it creates the popup menu and image options. The initData
        // call here does nothing since detailsInfo is still null; the views are filled from
        // getData's callback.
        super.onCreate(savedInstanceState);
        init();
        initView();
        initData();
        getData();
    }

    @Override
    protected void init()
    {
        super.init();
        context = this;
        intent = getIntent();
        // Converts dp to pixels once here, so every avatar load in initData uses the same size and
        // placeholders.
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setRadius(DensityUtil.dip2px(2)).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.head).setFailureDrawableId(R.drawable.head).build();
        // 上下文菜单实例化
        menuWindow = new SelectPicPopupWindow(MineInfoActivity.this, itemsOnClick);
    }

    @Override
    protected void initView()
    {
        super.initView();
        // txtTtile is not declared in this class and is used as the page title view.
        txtTtile.setText("个人信息");
    }

    @Override
    protected void initData()
    {
        super.initData();
        // Nothing is shown until a response has been parsed; a failed or empty response leaves the
        // views as they were.
        if(detailsInfo != null)
        {
            txtSC.setText(StringUtils.removeAnyTypeStr(detailsInfo.SC));
            txtJJ.setText(StringUtils.removeAnyTypeStr(detailsInfo.JS));
            txtSJ.setText(StringUtils.removeAnyTypeStr(detailsInfo.SJH));
            // The entry date and the birthday are both formatted with PATTERN_DATE (yyyy-MM-dd)
            // through DateTimeUtil.GetTime.
            txtRZSJ.setText(DateTimeUtil.GetTime(StringUtils.removeAnyTypeStr(detailsInfo.RZSJ), PATTERN_DATE));
            txtSR.setText(DateTimeUtil.GetTime(StringUtils.removeAnyTypeStr(detailsInfo.SR), PATTERN_DATE));
            txtZC.setText(StringUtils.removeAnyTypeStr(detailsInfo.YGZW));
            txtName.setText(StringUtils.removeAnyTypeStr(detailsInfo.YGXM));
            // The number shown is the account id saved in preferences, not a field of the
            // downloaded details.
            txtNum.setText(StringUtils.removeAnyTypeStr(mSharedPreferences.getString("USER_ID", "")));
            String tp = StringUtils.removeAnyTypeStr(detailsInfo.YGTP);
            ToolsUtils.showLog("我的头像", UrlConfig.IMG_URL + tp);
            // An empty picture path shows the bundled head image; otherwise the relative path is
            // appended to IMG_URL and loaded.
            if("".equals(tp))
            {
                imgHead.setImageResource(R.drawable.head);
            }
            else
            {
                // The load is asynchronous and its error and cancel callbacks do nothing, so a
                // failed load leaves the loading or failure drawable in place.
                x.image().loadDrawable(UrlConfig.IMG_URL + tp, imageOptions, new Callback.CommonCallback<Drawable>()
                {

                    @Override
                    public void onSuccess(Drawable drawable)
                    {
                        imgHead.setImageDrawable(drawable);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b)
                    {

                    }

                    @Override
                    public void onCancelled(CancelledException e)
                    {

                    }

                    @Override
                    public void onFinished()
                    {

                    }
                });
            }
        }
    }

    /**
     * A single handler serves seven views: back, refresh, avatar row, the three editable fields,
     * and logout.
     */
    @Event({R.id.img_btn_left, R.id.img_btn_right, R.id.rl_one, R.id.txt_sj, R.id.txt_jj, R.id.txt_sc, R.id.btn_zx})
    private void onClickView(View v)
    {
        switch(v.getId())
        {
            // 返回
            case R.id.img_btn_left:
                finish();
                break;
            // 刷新数据
            case R.id.img_btn_right:
                getData();
                break;
            // 更换头像
            case R.id.rl_one:
                // Anchors the photo source popup at the bottom centre of the root layout.
                menuWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // 更改信息
            case R.id.txt_sj:
            case R.id.txt_jj:
            case R.id.txt_sc:
                // The editor is handed detailsInfo, so it cannot open before a successful load.
                if(detailsInfo == null)
                {
                    ToolsUtils.showMsg(MineInfoActivity.this, "个人信息不存在，请刷新重试！");
                    break;
                }
                intent = new Intent(MineInfoActivity.this, UpdateUserInfoActivity.class);
                intent.putExtra("obj", detailsInfo);
                // Request code 4; a RESULT_OK return sets the "zx" 0 result and reloads the
                // profile.
                startActivityForResult(intent, 4);
                break;
            // 注销重新登录
            case R.id.btn_zx:
                // The positive button carries the 取消 label and does nothing; the 确定 action sits on
                // the negative button.
                new AlertDialog.Builder(context).setTitle("提示").setMessage("您确定注销重新登陆？")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {

                            }

                        }).setNegativeButton("确定", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                // The background thread posts 0 to show the dialog, sleeps 700 ms,
                                // then posts 1 to finish; -1 is only sent if the sleep throws. No
                                // network request is made in this flow.
                                new Thread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Messages go through the handler because the loading
                                        // dialog and finish must run on the main thread.
                                        handler.sendEmptyMessage(0);
                                        try
                                        {
                                            Thread.sleep(700);
                                            handler.sendEmptyMessage(1);
                                        }
                                        catch(Exception e)
                                        {
                                            e.printStackTrace();
                                            handler.sendEmptyMessage(-1);
                                        }
                                    }
                                }).start();
                            }

                        }).show();
                break;
        }
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper and
     * handles the logout thread's messages there.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                // 注销失败
                case -1:
                    // Failure hides the dialog and keeps the user on this screen.
                    if(mLoadingDialog != null)
                        mLoadingDialog.dismiss();
                    ToolsUtils.showMsg(context, "注销失败，请稍后重试！");
                    break;
                // 注销中
                case 0:
                    // Reuses the shared dialog, creating it only the first time.
                    if(mLoadingDialog == null)
                        mLoadingDialog = new MyLoadingDialog(context);
                    mLoadingDialog.setMessage("注销中...");
                    mLoadingDialog.show();
                    break;
                // 注销成功
                case 1:
                    if(mLoadingDialog != null)
                        mLoadingDialog.dismiss();
                    // A fresh result intent with "zx" set to 1 tells the caller that the user
                    // logged out, before this screen closes.
                    intent = new Intent();
                    intent.putExtra("zx", 1);
                    MineInfoActivity.this.setResult(RESULT_OK, intent);
                    MineInfoActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void getData()
    {
        super.getData();
        // 判断网络
        if(ToolsUtils.isConnectInternet(MineInfoActivity.this))
        {
            if(mLoadingDialog == null)
                mLoadingDialog = new MyLoadingDialog(MineInfoActivity.this);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();
            ToGetJSInfo to = new ToGetJSInfo();
            // The request body is the ToGetJSInfo object serialised to JSON, holding the saved
            // USER_ID as ZH and sent as the "Content" form field.
            to.ZH = mSharedPreferences.getString("USER_ID", "");
            String json = JSONObject.toJSONString(to);
            ToolsUtils.showLog("请求获取技师详情参数", json);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", json);
            x.http().post(params, new Callback.CommonCallback<String>()
            {
                @Override
                public void onSuccess(String s)
                {
                    // The raw reply is passed through removeAnyTypeStr before the empty check, and
                    // an empty reply counts as a data error.
                    String json = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("获取技师详情返回数据", json);
                    if("".equals(json))
                        ToolsUtils.showMsg(context, R.string.err_data);
                    else
                    {
                        JSONObject object = JSONObject.parseObject(json);
                        // Status "Success" carries a Result array whose first element is the
                        // profile; "Fail" carries a message in BZ; any other value shows the
                        // generic data error.
                        if("Success".equals(object.getString("Status")))
                        {
                            // Only the first element is read; re-running initData then fills every
                            // profile view.
                            detailsInfo = JSONObject.parseObject(object.getJSONArray("Result").getJSONObject(0)
                                    .toJSONString(), UserDetailsInfo.class);
                            if(detailsInfo != null)
                                initData();
                        }
                        else if("Fail".equals(object.getString("Status")))
                        {
                            ToolsUtils.showMsg(context, object.getString("BZ"));
                        }
                        else
                            ToolsUtils.showMsg(context, R.string.err_data);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b)
                {
                    // Network errors and server errors both show the same err_data message.
                    throwable.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onCancelled(CancelledException e)
                {

                }

                @Override
                public void onFinished()
                {
                    // onFinished runs after success, error or cancel, so the dialog is hidden in
                    // every case.
                    if(mLoadingDialog != null)
                        mLoadingDialog.dismiss();
                }
            });
        }
        else
        {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener()
    {
        // Handles the two popup buttons; any other id only closes the popup.
        public void onClick(View v)
        {
            // The popup is closed before any activity is launched.
            menuWindow.dismiss();
            switch(v.getId())
            {
                // 拍照
                case R.id.btn_take_photo:
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image to tempFile, so the TAKEPHOTO result is
                    // read from that file and not from the returned intent.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    startActivityForResult(intentFromCapture, PHOTO_REQUEST_TAKEPHOTO);
                    break;
                // 从相册中选择
                case R.id.btn_pick_photo:
                    Intent intentFromGallery = new Intent();
                    intentFromGallery.setType("image/*");
                    // Opens any image picker; the chosen Uri comes back in data and is turned into
                    // a file path before cropping.
                    intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
                    break;
            }
        }
    };

    /**
     * 返回数据处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch needs RESULT_OK, so a cancelled camera, picker, crop or editor is ignored.
        if(resultCode == RESULT_OK)
        {
            switch(requestCode)
            {
                // 如果是直接从相册获取
                case PHOTO_REQUEST_GALLERY:
                    if(data != null && data.getData() != null)
                    {
                        // Turns the returned Uri into a file path so the crop request gets a file
                        // Uri.
                        String realpathFromUri = getRealFilePath(context, data.getData());
                        if(realpathFromUri == null)
                        {
                            ToolsUtils.showMsg(context, "文件不存在或者已被删除！");
                            break;
                        }
                        File newFile = new File(realpathFromUri);
                        startPhotoZoom(Uri.fromFile(newFile));
                    }
                    break;
                // 如果是调用相机拍照时
                case PHOTO_REQUEST_TAKEPHOTO:
                    // Crops the photo the camera saved to tempFile.
                    startPhotoZoom(Uri.fromFile(tempFile));
                    break;
                // 取得裁剪后的图片
                case PHOTO_REQUEST_CUT:
                    /**
                     * 非空判断大家一定要验证
                     */
                    if(data != null)
                    {
                        // The cropped bitmap arrives in data's extras because startPhotoZoom asks
                        // for return-data.
                        sentPicToNext(data);
                    }
                    break;
                case 4:
                    // Marks the result as changed ("zx" 0) and reloads the profile so the edited
                    // fields show.
                    intent = new Intent();
                    intent.putExtra("zx", 0);
                    MineInfoActivity.this.setResult(RESULT_OK, intent);
                    getData();
                    break;

                case 5:
                    getData();
                    break;
            }
        }
    }

    /**
     * @param context The context.
     * @param uri     The uri; null gives null.
     * @return The file path.
     */
    private String getRealFilePath(final Context context, final Uri uri)
    {
        // A null scheme or a file scheme gives the Uri path, a content scheme is resolved by
        // ToolsUtils.getPath, and any other scheme gives the empty string rather than null.
        if(null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = "";
        if(scheme == null)
            data = uri.getPath();
        else if(ContentResolver.SCHEME_FILE.equals(scheme))
        {
            data = uri.getPath();
        }
        else if(ContentResolver.SCHEME_CONTENT.equals(scheme))
        {
            data = ToolsUtils.getPath(context, uri);
        }
        return data;
    }

    // 使用系统当前日期加以调整作为照片的名称
    private String getPhotoFileName()
    {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, followed by an underscore, the date digits, another
        // underscore and the time digits; ".jpg" is appended.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 裁剪图片方法
     */
    private void startPhotoZoom(Uri uri)
    {
        // Asks a crop activity for a 1:1 square scaled to 150 by 150 pixels, returned as a bitmap
        // under "data" in the result extras, which sentPicToNext reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);

        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void sentPicToNext(Intent picdata)
    {
        // Every missing step, whether no extras, no bitmap or no saved file, ends with the same
        // toast and no upload.
        Bundle bundle = picdata.getExtras();
        if(bundle != null)
        {
            Bitmap photo = bundle.getParcelable("data");
            if(photo != null)
            {
                newBiemap = photo;
                // This local tempFile hides the field, but saveAvatarToGallery returns the field's
                // file, or null if writing failed.
                File tempFile = saveAvatarToGallery(photo);
                if(tempFile != null && tempFile.exists())
                {
                    uploadFile(tempFile);
                }
                else
                    ToolsUtils.showMsg(context, "文件不存在或者已被删除！");
            }
            else
                ToolsUtils.showMsg(context, "文件不存在或者已被删除！");
        }
        else
            ToolsUtils.showMsg(context, "文件不存在或者已被删除！");
    }

    /**
     * 上传图片
     */
    private void uploadFile(File file)
    {
        // 判断网络
        if(ToolsUtils.isConnectInternet(MineInfoActivity.this))
        {
            if(mLoadingDialog == null)
                mLoadingDialog = new MyLoadingDialog(MineInfoActivity.this);
            mLoadingDialog.setMessage("上传中...");
            mLoadingDialog.show();
            // Uploads the JPEG as the "Content" part with the header PTLX set to JSTX.
            RequestParams params = new RequestParams(UrlConfig.FILE_UPLOAD);
            params.addParameter("Content", file);
            params.addHeader("PTLX", "JSTX");
            x.http().post(params, new Callback.CommonCallback<String>()
            {
                @Override
                public void onSuccess(String s)
                {
                    String json = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("上传头像返回：", json);
                    // Success is detected by the phrase in the reply, and the stored image path is
                    // whatever text remains once that phrase is removed.
                    if(json.contains("上传成功"))
                    {
                        String imgPath = json.replaceAll("上传成功", "");
                        // A second request is needed because the upload only stores the file; this
                        // one links the returned path to the account.
                        updateUserInfp(imgPath);
                    }
                    else
                    {
                        ToolsUtils.showMsg(context, "图片上传失败，请稍后重试！");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b)
                {
                    ToolsUtils.showMsg(context, "图片上传失败，请稍后重试！");
                }

                @Override
                public void onCancelled(CancelledException e)
                {

                }

                @Override
                public void onFinished()
                {
                    if(mLoadingDialog != null)
                        mLoadingDialog.dismiss();
                }
            });
        }
        else
        {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * 修改头像
     */
    private void updateUserInfp(final String imgPath)
    {
        // 判断网络
        if(ToolsUtils.isConnectInternet(MineInfoActivity.this))
        {
            if(mLoadingDialog == null)
                mLoadingDialog = new MyLoadingDialog(MineInfoActivity.this);
            mLoadingDialog.setMessage("更新中...");
            mLoadingDialog.show();
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            ToJSTXGX to = new ToJSTXGX();
            to.ZH = mSharedPreferences.getString("USER_ID", "");
            to.TX = imgPath;
            // Unlike getData, the object is passed as a JSON object through addParameter rather
            // than as a string body field.
            params.addParameter("Content", JSONObject.toJSON(to));
            x.http().post(params, new Callback.CommonCallback<String>()
            {
                @Override
                public void onSuccess(String s)
                {
                    String json = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("头像更新返回：", json);
                    if("".equals(json))
                    {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    }
                    else
                    {
                        JSONObject object = JSONObject.parseObject(json);
                        if("Success".equals(object.getString("Status")))
                        {
                            // Shows the locally held cropped bitmap instead of downloading the new
                            // image again.
                            imgHead.setImageBitmap(newBiemap);
                            intent = new Intent();
                            // Sets "zx" 0 so the caller knows the avatar changed, without closing
                            // this screen.
                            intent.putExtra("zx", 0);
                            MineInfoActivity.this.setResult(RESULT_OK, intent);
                        }
                        else if("Fail".equals(object.getString("Status")))
                            ToolsUtils.showMsg(context, object.getString("BZ"));
                        else
                            ToolsUtils.showMsg(context, R.string.err_data);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b)
                {
                    // A network error here leaves the old avatar in place even though the upload
                    // step succeeded.
                    ToolsUtils.showMsg(context, "头像更新失败，请稍后重试！");
                }

                @Override
                public void onCancelled(CancelledException e)
                {

                }

                @Override
                public void onFinished()
                {
                    if(mLoadingDialog != null)
                        mLoadingDialog.dismiss();
                }
            });
        }
        else
        {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * Writes the bitmap into tempFile, then broadcasts a media scan for it so the gallery lists
     * it. An IOException returns null, which sentPicToNext reports as a missing file.
     */
    private File saveAvatarToGallery(Bitmap avatar)
    {
        try
        {
            saveBitmapToJPG(avatar, tempFile);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(tempFile);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return null;
        }
        return tempFile;
    }

    private void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException
    {
        // Drawing onto a white ARGB_8888 canvas first makes transparent pixels white, since JPEG
        // stores no alpha; the result is compressed at quality 100.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        stream.close();
    }

    /**
     * Date format for the entry date and birthday shown in initData.
     */
    private static final String PATTERN_DATE = "yyyy-MM-dd";
}
