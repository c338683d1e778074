/*
 * Edits an existing work item named by the ZPBH intent extra: getData loads its title, description
 * and comma-separated image paths from the server and fills the form and the image grid. The grid
 * list gets a trailing type -1 entry from initData, and addFJ moves it back to the end after each
 * add; real entries are type 0 for local images from camera or gallery and type 1 for paths
 * already on the server. Saving walks the list with uploadFile, one request at a time, uploading
 * local images and gathering every path into stringsImg, then submitWork joins those paths and
 * posts the update. Each response callback starts the next step, so the chain advances only as
 * replies arrive.
 */
package com.hm.op.mf_app.ActivityUI.JSZP;

import com.hm.op.mf_app.Config.UrlConfig;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.Adapter.PhoneGridViewAdapter;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.FileInfo;
import com.hm.op.mf_app.Bean.JSZP_DetailsInfor;
import com.hm.op.mf_app.Bean.To.ToGXSPZP;
import com.hm.op.mf_app.Bean.To.ToGetZPInfo;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.MyGridView;
import com.hm.op.mf_app.View.MyLoadingDialog;
import com.hm.op.mf_app.View.SelectPicPopupWindow;
import com.hm.op.mf_app_employee.R;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * PhoneItemClick lets the grid adapter call phoneAdd and phoneDel back on this activity.
 */
public class EditeZP_Activity extends BaseActivity implements PhoneGridViewAdapter.PhoneItemClick {
    @ViewInject(R.id.img_file)
    private MyGridView gridView;
    @ViewInject(R.id.btn_pl)
    private Button btnSave;

    @ViewInject(R.id.ed_title)
    private EditText editTitle;
    @ViewInject(R.id.ed_content)
    private EditText editText;
    //弹出菜单
    @ViewInject(R.id.main)
    private RelativeLayout layout;
    //选择图片
    private SelectPicPopupWindow menuWindow;

    private Intent intent;
    private Context context;
    private PhoneGridViewAdapter phoneGridViewAdapter;
    /**
     * Backs the grid adapter; with the trailing type -1 entry, listFileInfos.size() - 1 is the
     * count of real images, e.g. 3 images give a size of 4.
     */
    private List<FileInfo> listFileInfos;
    private PhoneGridViewAdapter.PhoneItemClick phoneItemClick;
    /**
     * These request codes tell camera and gallery results apart in onActivityResult.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * The camera writes to this path, so onActivityResult reads it instead of the returned Intent;
     * gallery picks overwrite it too.
     */
    private String filePath;

    /**
     * Passed to the adapter and checked in phoneAdd.
     */
    private final int maxNum = 5;
    /**
     * Work number from the launching intent, sent in both the detail request and the update.
     */
    private String ZPBH;
    /**
     * Stays null until getData parses a reply, and saving is refused while it is null.
     */
    private JSZP_DetailsInfor infor;

    @Override
    protected int getLayoutId() {
        return R.layout.ft;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path when the activity is recreated, so a camera result
        // delivered afterwards still finds its file.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath");
        }
        // init reads the intent and builds the popup, initView sets labels, and initData creates
        // the list and adapter; getData comes last because it needs ZPBH and fills that adapter.
        init();
        initView();
        initData();
        getData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 相机拍照时页面可能被系统重建，保留拍照文件路径
        outState.putString("filePath", filePath);
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        super.init();
        context = EditeZP_Activity.this;
        intent = getIntent();
        ZPBH = intent.getStringExtra("ZPBH");
        phoneItemClick = this;
        // itemsOnClick is a field initializer, so it is already assigned when init runs.
        menuWindow = new SelectPicPopupWindow(EditeZP_Activity.this, itemsOnClick);
    }

    @Override
    protected void initView() {
        super.initView();
        txtTtile.setText("作品编辑");
        btnSave.setText("保\t存");
    }

    @Override
    protected void initData() {
        super.initData();
        // Resets the grid to a single type -1 entry; getData calls this again before adding server
        // images, so a reload drops unsaved picks and adds no duplicates.
        listFileInfos = new ArrayList<>();
        FileInfo fileInfo = new FileInfo();
        fileInfo.type = -1;
        listFileInfos.add(fileInfo);
        phoneGridViewAdapter = new PhoneGridViewAdapter(context, listFileInfos, phoneItemClick, maxNum);
        gridView.setAdapter(phoneGridViewAdapter);
    }

    @Event({R.id.img_btn_left, R.id.btn_pl, R.id.img_btn_right})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_left:
                finish();
                break;
            case R.id.img_btn_right:
                // Reloads from the server, replacing the text fields and the image list.
                getData();
                break;
            case R.id.btn_pl:
                // Saving needs the loaded details, so a pending or failed load blocks it.
                if (infor == null) {
                    ToolsUtils.showMsg(context, "作品信息不存在，请刷新重试！");
                    return;
                }

                // More than one entry means at least one real image, so the upload chain runs
                // first and calls submitWork itself when it reaches the end; otherwise submitWork
                // runs directly.
                if (listFileInfos != null && listFileInfos.size() > 1) {
                    uploadFile(0);
                    return;
                }
                submitWork();
                break;
            default:
                break;
        }
    }

    /**
     * 提交作品
     */
    private void submitWork() {
        // Validates the title and description, builds ZPTP from the paths in stringsImg, and posts
        // the update as JSON; any empty field shows a message and returns before the dialog opens.
        if (ToolsUtils.isConnectInternet(context)) {
            ToGXSPZP info = new ToGXSPZP();
            // The trim and removeAnyTypeStr happen before the empty check, so whitespace-only
            // input counts as empty.
            String title = StringUtils.removeAnyTypeStr(editTitle.getText().toString().trim());
            if ("".equals(title)) {
                ToolsUtils.showMsg(context, "请输入作品标题！");
                return;
            } else {
                info.ZPMC = title;
            }
            String content = StringUtils.removeAnyTypeStr(editText.getText().toString().trim());
            if ("".equals(content)) {
                ToolsUtils.showMsg(context, "请输入作品简介！");
                return;
            } else {
                info.ZPJS = content;
            }

            // The employee id comes from shared preferences under USER_ID, defaulting to an empty
            // string.
            info.YGBH = mSharedPreferences.getString("USER_ID", "");
            info.ZPBH = ZPBH;
            if (listFileInfos != null && listFileInfos.size() > 0) {
                if (stringsImg == null || stringsImg.size() <= 0) {
                    info.ZPTP = "";
                } else {
                    // Each non-null path is appended with a trailing comma and the last character
                    // is then cut, so paths a and b add "a,b," and the cut drops the final comma.
                    for (String img : stringsImg) {
                        if (img != null) {
                            info.ZPTP += img + ",";
                        }
                    }
                    info.ZPTP = info.ZPTP.substring(0, info.ZPTP.length() - 1);
                }
            } else {
                info.ZPTP = "";
            }
            // A work with no image paths at all is not sent.
            if ("".equals(StringUtils.removeAnyTypeStr(info.ZPTP))) {
                ToolsUtils.showMsg(context, "作品不可为空！");
                return;
            }
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("更新中...");
            mLoadingDialog.show();
            String toJson = JSONObject.toJSONString(info);
            ToolsUtils.showLog("请求更新作品参数", toJson);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            // Both requests send the JSON under this exact key.
            params.addBodyParameter("Content", toJson);
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onFinished() {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("更新作品返回数据", json);
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                        return;
                    }
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    // Status Success returns RESULT_OK to the caller and closes, Fail shows the
                    // server's BZ text, and any other or missing Status shows the generic data
                    // error.
                    if (jsonObject.containsKey("Status")) {
                        if ("Success".equals(jsonObject.getString("Status"))) {
                            // setResult comes before finish so that the caller receives RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                            ToolsUtils.showMsg(context, "更新成功！");
                        } else if ("Fail".equals(jsonObject.getString("Status"))) {
                            ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }
                    } else {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    }
                }
            });
        } else {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * 添加图片
     */
    @Override
    public void phoneAdd() {
        // Hides the keyboard before the bottom popup opens.
        im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // Example: 5 images plus the type -1 entry give a size of 6, and 6 - 1 < 5 fails, so the
        // limit message shows instead of the popup.
        if (listFileInfos.size() - 1 < maxNum) {
            menuWindow.showAtLocation(layout, Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            ToolsUtils.showMsg(context, "对不起，您最多只可上传5张图片！");
        }
    }

    /**
     * 删除图片
     */
    @Override
    public void phoneDel(int item) {
        // Removes the entry at the adapter position and redraws the grid.
        listFileInfos.remove(item);
        phoneGridViewAdapter.notifyDataSetChanged();
    }

    /*
     * 初始化Popwindow点击事件
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup closes before either picker is launched.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // The photo goes to a timestamped file in the external storage root; the field
                    // keeps the path for onActivityResult and onSaveInstanceState.
                    filePath = Environment.getExternalStorageDirectory() + "/" + getPhotoFileName();
                    File tempFile = new File(filePath);
                    Intent intent_TP = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 这是系统拍照的Action
                    // EXTRA_OUTPUT makes the camera write the full image to that file.
                    intent_TP.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    startActivityForResult(intent_TP, PHOTO_REQUEST_TAKEPHOTO);
                    break;
                case R.id.btn_pick_photo:
                    Intent intent = new Intent();
                    intent.setType("image/*");// 相片类型
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 获取得到的数据
     */
    @Override
    protected void getData() {
        super.getData();
        // Loads details for ZPBH and the current user, then refills the text fields and rebuilds
        // the image list; the loading dialog is shared with uploads and submit and is closed in
        // onFinished.
        if (ToolsUtils.isConnectInternet(context)) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();
            ToGetZPInfo info = new ToGetZPInfo();
            info.YGBH = mSharedPreferences.getString("USER_ID", "");
            info.ZPBH = ZPBH;
            String toJson = JSONObject.toJSONString(info);
            ToolsUtils.showLog("请求获取技师作品详情参数", toJson);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toJson);
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onFinished() {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取技师作品详情返回数据", json);
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                        return;
                    }
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    if ("Success".equals(jsonObject.getString("Status"))) {

                        // Only the first element of the Result array is used.
                        infor = JSONObject.parseObject(jsonObject.getJSONArray("Result").getJSONObject(0).toJSONString(), JSZP_DetailsInfor.class);
                        if (infor != null) {
                            editTitle.setText(StringUtils.removeAnyTypeStr(infor.ZPMC));
                            editText.setText(StringUtils.removeAnyTypeStr(infor.ZPJS));
                            // PICURL holds server paths separated by commas; each becomes a type 1
                            // entry that uploadFile keeps without uploading.
                            String strImgs = StringUtils.removeAnyTypeStr(infor.PICURL);
                            initData();
                            if (!"".equals(strImgs)) {
                                String[] imgs = strImgs.split(",");
                                if (imgs != null && imgs.length != 0) {
                                    int size = imgs.length;
                                    for (int i = 0; i < size; i++) {
                                        FileInfo fileInfo = new FileInfo();
                                        fileInfo.fileName = "";
                                        fileInfo.filePath = imgs[i];
                                        fileInfo.type = 1;
                                        addFJ(fileInfo);
                                    }
                                }
                            }
                        }
                    } else if ("Fail".equals(jsonObject.getString("Status"))) {
                        ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                    } else {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    }
                }
            });
        } else {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * Adds a file while keeping a type -1 entry last: every type -1 entry is removed, the file is
     * added, and a new type -1 entry follows. Example: [img, -1] becomes [img, new, -1].
     */
    private void addFJ(FileInfo fileInfo) {
        Iterator<FileInfo> iterator = listFileInfos.iterator();
        while (iterator.hasNext()) {
            FileInfo item = iterator.next();
            if (item.type == -1) {
                iterator.remove();
            }
        }
        listFileInfos.add(fileInfo);

        FileInfo placeholder = new FileInfo();
        placeholder.type = -1;
        listFileInfos.add(placeholder);
        phoneGridViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a non-OK result and adds nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    FileInfo info = new FileInfo();
                    // The camera result uses the path chosen before launch; the file name is the
                    // text after the last slash.
                    info.filePath = filePath;
                    info.fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    // type 0 marks a local file that uploadFile must send before saving.
                    info.type = 0;
                    addFJ(info);
                    break;
                case PHOTO_REQUEST_GALLERY:
                    Uri fjUri = data.getData();
                    if (fjUri != null) {
                        String path = StringUtils.removeAnyTypeStr(getRealFilePath(context, fjUri));
                        // An empty path means the Uri could not be mapped to a file, so a message
                        // replaces the add.
                        if (!"".equals(path)) {
                            filePath = path;
                            FileInfo infoFileInfo = new FileInfo();
                            infoFileInfo.filePath = filePath;
                            infoFileInfo.fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                            infoFileInfo.type = 0;
                            addFJ(infoFileInfo);
                            return;
                        } else {
                            ToolsUtils.showMsg(context, "文件不存在，已被删除或移走！");
                            return;
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Maps a Uri to a file path: file Uris and Uris without a scheme use their own path, content
     * Uris go through ToolsUtils.getPath, any other scheme gives an empty string, and a null Uri
     * gives null.
     */
    private String getRealFilePath(Context context, Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = "";
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            data = ToolsUtils.getPath(context, uri);
        }
        return data;
    }

    // 使用系统时间格式化系统照片名称
    private String getPhotoFileName() {
        // java.sql.Date extends java.util.Date, so SimpleDateFormat still formats its time of day.
        Date date = new Date(System.currentTimeMillis());
        // Quoting IMG keeps it literal, giving names of the form IMG_yyyyMMdd_HHmmss.jpg; two
        // photos taken in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Server paths gathered during one upload chain; uploadFile clears it when a chain starts at
     * index 0, and submitWork joins it.
     */
    private List<String> stringsImg = new ArrayList<>();

    /**
     * 弹框提示
     */
    private void tanchuTrue(final int index) {
        // Closes the progress dialog so the prompt is not covered. "重新上传" retries the same index,
        // and "跳过" goes on with the next one, or submits with the paths collected so far after the last.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage("图片上传失败！");
        builder.setTitle("提示");
        builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                uploadFile(index);
            }
        });
        builder.setNegativeButton("跳过", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Same bound as size in uploadFile: with 3 images, skipping index 2 gives 3 < 3,
                // which is false, so the work is submitted.
                if (index + 1 < listFileInfos.size() - 1) {
                    uploadFile(index + 1);
                } else {
                    submitWork();
                }
            }
        });
        builder.show();
    }

    /**
     * @param index 第几个文件
     */
    private void uploadFile(final int index) {
        // A save always starts at index 0, so this drops paths from an earlier attempt; a retry at
        // a later index keeps what was already collected.
        if (index == 0) {
            stringsImg = new ArrayList<>();
        }
        // Count of real images without the trailing type -1 entry; index runs from 0 to size - 1.
        final int size = listFileInfos.size() - 1;
        if (ToolsUtils.isConnectInternet(context)) {
            final FileInfo info = listFileInfos.get(index);
            // type 0 files are uploaded, type 1 server paths are reused as they are, and other
            // entries are skipped; each branch goes to the next index or, after the last, calls
            // submitWork.
            if (info.type == 0) {
                File file = new File(info.filePath);
                // A missing local file ends the chain without saving.
                if (file != null && file.exists()) {
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new MyLoadingDialog(context);
                    }
                    mLoadingDialog.setMessage("图片" + (index + 1) + "上传中...");
                    mLoadingDialog.show();
                    RequestParams params = new RequestParams(UrlConfig.FILE_UPLOAD);
                    // The file is sent under the Content parameter, with the PTLX header set to
                    // PJ.
                    params.addParameter("Content", file);
                    params.addHeader("PTLX", "PJ");
                    x.http().post(params, new Callback.CommonCallback<String>() {

                        @Override
                        public void onCancelled(CancelledException cex) {
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            ex.printStackTrace();
                            tanchuTrue(index);
                        }

                        @Override
                        public void onFinished() {
                            // The dialog is closed only after the last image, so earlier uploads
                            // leave it open for the next one.
                            int next = index + 1;
                            if (next >= size) {
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onSuccess(String result) {
                            String json = StringUtils.removeAnyTypeStr(result);
                            ToolsUtils.showLog("上传图片返回：", json);
                            // A successful reply contains 上传成功; the rest of the reply, with that
                            // text removed, is stored as the image path.
                            if (json.contains("上传成功")) {
                                stringsImg.add(json.replaceAll("上传成功", ""));
                                int next = index + 1;
                                // Example with 3 images: indexes 0 and 1 continue to the next
                                // index, and at index 2 next is 3, not below size 3, so submitWork
                                // runs.
                                if (next < size) {
                                    uploadFile(next);
                                } else {
                                    submitWork();
                                }
                            } else {
                                // On failure the retry-or-skip prompt opens for this same index.
                                tanchuTrue(index);
                                ToolsUtils.showMsg(context, "图片上传失败，请稍后重试！");
                            }
                        }
                    });
                } else {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    ToolsUtils.showMsg(context, "图片不存在或者已被删除！");
                }
            } else if (info.type == 1) {
                // Server images need no upload; their existing path is kept in list order.
                stringsImg.add(info.filePath);
                int next = index + 1;
                if (next < size) {
                    uploadFile(next);
                } else {
                    submitWork();
                }
            } else {
                int next = index + 1;
                if (next < size) {
                    uploadFile(next);
                } else {
                    submitWork();
                }
            }
        } else {
            // Without a network the chain stops, and saving has to be started again from index 0.
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }
}
