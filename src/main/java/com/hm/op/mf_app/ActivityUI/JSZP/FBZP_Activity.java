/*
 * Lets the user compose a work with a title, a description and up to five photos, uploads the
 * photos one at a time, and then posts the work as JSON. Photos come from the camera or the
 * gallery through a popup. Each one is added to listFileInfos ahead of a trailing placeholder
 * entry (type -1), which the grid adapter shows as the add cell. The publish button starts
 * uploadFile(0); each successful upload stores the server's reply in stringsImg and moves on to
 * the next index, and after the last one submitWork sends the comma-joined references. A failed
 * upload opens a dialog offering retry or skip, and either choice continues the same chain.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.Adapter.PhoneGridViewAdapter;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.FileInfo;
import com.hm.op.mf_app.Bean.To.ToAddSPZP;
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

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FBZP_Activity extends BaseActivity implements PhoneGridViewAdapter.PhoneItemClick {

	private Intent intent;

	private Context context;
	@ViewInject(R.id.img_file)
	private MyGridView gridView;
	@ViewInject(R.id.main)
	private RelativeLayout layout;

	/**
	 * Path of the photo being captured: set just before the camera is launched and read back in
	 * onActivityResult. The gallery branch also overwrites it with the resolved path.
	 */
	private String filePath;
	private PhoneGridViewAdapter.PhoneItemClick phoneItemClick;
	private SelectPicPopupWindow menuWindow;

	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;/* 从相册中选择 */

	private PhoneGridViewAdapter phoneGridViewAdapter;
	/**
	 * Holds the chosen photos followed by one placeholder of type -1, so the number of real photos
	 * is size() - 1. addFJ restores this order on every insert.
	 */
	private List<FileInfo> listFileInfos;

	private final int maxNum = 5;
	@ViewInject(R.id.ed_title)
	private EditText editTitle;
	@ViewInject(R.id.ed_content)
	private EditText editText;
	/**
	 * Server references for the uploaded photos, in upload order. uploadFile(0) replaces the list,
	 * so a second publish attempt starts from an empty list.
	 */
	private List<String> stringsImg = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.ft;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// onActivityResult builds the camera FileInfo from filePath, so without this restore a
			// recreated activity would have lost the path of the photo just taken.
			filePath = savedInstanceState.getString("filePath");
		}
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

	@Override
	protected void init() {
		super.init();
		context = this;
		intent = getIntent();
		phoneItemClick = this;
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
	}

	@Override
	protected void initView() {
		super.initView();
		txtTtile.setText("发布作品");
		ivRight.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initData() {
		super.initData();
		listFileInfos = new ArrayList<FileInfo>();
		FileInfo fileInfo = new FileInfo();
		// The list starts with only the placeholder, so the grid shows just the add cell.
		fileInfo.type = -1;
		listFileInfos.add(fileInfo);
		phoneGridViewAdapter = new PhoneGridViewAdapter(FBZP_Activity.this, listFileInfos, phoneItemClick, maxNum);
		gridView.setAdapter(phoneGridViewAdapter);
	}

	@Event(value = { R.id.img_btn_left, R.id.btn_pl })
	private void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.img_btn_left:
			finish();
			break;
		case R.id.btn_pl:
			// More than one entry means at least one real image besides the placeholder, so images
			// are uploaded first and submitWork runs after the last one.
			if (listFileInfos != null && listFileInfos.size() > 1) {
				uploadFile(0);
			} else {
				submitWork();
			}
			break;

		default:
			break;
		}
	}

	private void submitWork() {
		if (ToolsUtils.isConnectInternet(context)) {
			ToAddSPZP toAddSPZP = new ToAddSPZP();
			String title = StringUtils.removeAnyTypeStr(editTitle.getText()
					.toString().trim());
			if ("".equals(title)) {
				ToolsUtils.showMsg(FBZP_Activity.this, "请输入作品标题！");
			} else {
				toAddSPZP.ZPMC = title;
				String content = StringUtils.removeAnyTypeStr(editText.getText()
						.toString().trim());
				if ("".equals(content)) {
					ToolsUtils.showMsg(FBZP_Activity.this, "请输入作品简介！");
				} else {
					toAddSPZP.ZPJS = content;
					// Author id from shared preferences; it is an empty string when the key is
					// absent.
					toAddSPZP.YGBH = mSharedPreferences.getString("USER_ID", "");
					if (listFileInfos != null && listFileInfos.size() > 0
							&& stringsImg != null && stringsImg.size() > 0) {
						for (String string : stringsImg) {
							if(string != null){
								toAddSPZP.ZPTP = toAddSPZP.ZPTP + string + ",";
							}
						}
						// Drops the trailing comma; for example, references a and b build "a,b,"
						// and become "a,b".
						toAddSPZP.ZPTP = toAddSPZP.ZPTP.substring(0, toAddSPZP.ZPTP.length() - 1);
					} else {
						toAddSPZP.ZPTP = "";
					}
					// A work needs at least one uploaded photo: with none, ZPTP is empty and no
					// request is sent.
					if ("".equals(StringUtils.removeAnyTypeStr(toAddSPZP.ZPTP))) {
						ToolsUtils.showMsg(FBZP_Activity.this, "作品不可为空！");
					} else {

						if (mLoadingDialog == null)
							mLoadingDialog = new MyLoadingDialog(FBZP_Activity.this);
						mLoadingDialog.setMessage("提交中...");
						mLoadingDialog.show();

						// The whole object is serialized by fastjson and sent as the single form
						// field Content.
						String strjsonUp = JSONObject.toJSONString(toAddSPZP);
						ToolsUtils.showLog("请求发布作品参数", strjsonUp);
						RequestParams requestParams = new RequestParams(
								UrlConfig.BASE_URL);
						requestParams.addBodyParameter("Content", strjsonUp);
						x.http().post(requestParams, new CommonCallback<String>() {

							@Override
							public void onCancelled(CancelledException cex) {

							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {
								ex.printStackTrace();
								ToolsUtils.showMsg(FBZP_Activity.this, R.string.err_data);
							}

							@Override
							public void onFinished() {
								if (mLoadingDialog != null)
									mLoadingDialog.dismiss();
							}

							@Override
							public void onSuccess(String result) {
								result = StringUtils.removeAnyTypeStr(result);
								ToolsUtils.showLog("发布作品返回数据", result);
								if ("".equals(result)) {
									ToolsUtils.showMsg(FBZP_Activity.this, R.string.err_data);
								} else {
									JSONObject object = JSONObject.parseObject(result);
									// On Status "Success" the caller receives RESULT_OK and the
									// screen closes. On "Fail" the server's BZ text is shown. Any
									// other status, or no Status key, gives the generic data
									// error.
									if (object.containsKey("Status")) {
										if ("Success".equals(object.getString("Status"))) {
											setResult(RESULT_OK);
											finish();
											ToolsUtils.showMsg(FBZP_Activity.this, "发布成功！");
										} else if ("Fail".equals(object.getString("Status"))) {
											ToolsUtils.showMsg(FBZP_Activity.this, object.getString("BZ"));
										} else {
											ToolsUtils.showMsg(FBZP_Activity.this, R.string.err_data);
										}
									} else {
										ToolsUtils.showMsg(FBZP_Activity.this, R.string.err_data);
									}
								}
							}
						});
					}
				}
			}
		} else {
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}

	@Override
	public void phoneAdd() {
		im.hideSoftInputFromWindow(FBZP_Activity.this.getCurrentFocus().getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// Counts real photos by leaving out the placeholder. With five photos size() is 6, and 6 -
		// 1 = 5 is not below maxNum, so the limit message appears instead of the popup.
		if (listFileInfos.size() - 1 < maxNum) {
			menuWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			ToolsUtils.showMsg(FBZP_Activity.this, "对不起，您最多只可上传" + maxNum + "张图片！");
		}
	}

	@Override
	public void phoneDel(int i) {
		// The index comes from the adapter; removing an entry shifts every later entry down by
		// one.
		listFileInfos.remove(i);
		phoneGridViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void getData() {
		super.getData();
	}

	/**
	 * 添加附件
	 */
	private void addFJ(FileInfo fileInfo) {
		// Removes every placeholder before appending, so the new photo goes before the add cell
		// and a fresh placeholder ends the list.
		Iterator<FileInfo> iterator = listFileInfos.iterator();
		while (iterator.hasNext()) {
			FileInfo info = iterator.next();
			if (info.type == -1) {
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
		// A cancelled camera or picker returns another result code and leaves the list unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				FileInfo fileInfo = new FileInfo();
				fileInfo.filePath = filePath;
				// Takes the text after the last slash; with no slash, lastIndexOf gives -1 and the
				// whole path is used.
				fileInfo.fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
				fileInfo.type = 0;
				addFJ(fileInfo);
				break;
			case PHOTO_REQUEST_GALLERY:

				Uri fjUri = data.getData();

				// A picker result with no URI adds nothing.
				if (fjUri != null) {
					String path = getRealFilePath(FBZP_Activity.this, fjUri);
					path = StringUtils.removeAnyTypeStr(path);
					if ("".equals(path)) {
						ToolsUtils.showMsg(context, "文件不存在，已被删除或移走！");
					} else {
						filePath = path;
						FileInfo galleryFileInfo = new FileInfo();
						galleryFileInfo.filePath = filePath;
						galleryFileInfo.fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
						galleryFileInfo.type = 0;
						addFJ(galleryFileInfo);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Resolves a picker URI to a filesystem path. A URI with no scheme or a file scheme gives its
	 * path directly, a content scheme is resolved by ToolsUtils.getPath, and any other scheme
	 * yields an empty string.
	 */
	private String getRealFilePath(Context context, Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = "";
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme))
			data = uri.getPath();
		else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {

			data = ToolsUtils.getPath(context, uri);
		}
		return data;
	}

	/**
	 * Builds the literal IMG, the date and the time down to seconds, then .jpg, so two photos
	 * taken in the same second get the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				filePath = Environment.getExternalStorageDirectory() + "/" + getPhotoFileName();
				File tempFile = new File(filePath);
				Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(captureIntent, PHOTO_REQUEST_TAKEPHOTO);
				break;
			case R.id.btn_pick_photo:
				// 相册
				Intent pickIntent = new Intent();
				pickIntent.setType("image/*");
				pickIntent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(pickIntent, PHOTO_REQUEST_GALLERY);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * On a failed upload the user either retries the same index or skips it, which goes on with
	 * the next image, or submits with the URLs collected so far after the last one.
	 */
	private void tanchuTrue(final int sel) {
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(FBZP_Activity.this)
				.setMessage("图片上传失败！");
		builder.setTitle("提示");
		builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				uploadFile(sel);
			}
		});
		builder.setNegativeButton("跳过", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Skips only while a real photo follows. With three photos the list size is 4:
				// skipping index 1 gives 2 < 3 and uploads index 2, while skipping index 2 gives 3
				// < 3, which is false, so submitWork runs with the references collected so far.
				if (sel + 1 < listFileInfos.size() - 1) {
					uploadFile(sel + 1);
				} else {
					submitWork();
				}
			}
		});
		builder.show();
	}

	private void uploadFile(final int index) {
		// Only the first upload of a run clears earlier references; retries and later indexes
		// append to the same list.
		if(index == 0){
			stringsImg = new ArrayList<String>();
		}
		// Number of real photos, which excludes the trailing placeholder.
		final int size = listFileInfos.size() - 1;
		if (ToolsUtils.isConnectInternet(context)) {
			File file = new File(listFileInfos.get(index).filePath);
			if (file == null || !file.exists()) {
				if (mLoadingDialog != null)
					mLoadingDialog.dismiss();
				ToolsUtils.showMsg(context, "图片不存在或者已被删除！");
			} else {
				if (mLoadingDialog == null)
					mLoadingDialog = new MyLoadingDialog(FBZP_Activity.this);
				// Shows a 1-based photo number, so index 0 is reported as photo 1.
				mLoadingDialog.setMessage("图片" + (index + 1) + "上传中...");
				mLoadingDialog.show();
				RequestParams requestParams = new RequestParams(
						UrlConfig.FILE_UPLOAD);
				requestParams.addParameter("Content", file);
				// The file goes in the Content parameter, with header PTLX set to ZP.
				requestParams.addHeader("PTLX", "ZP");
				x.http().post(requestParams, new CommonCallback<String>() {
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
						// The loading dialog stays up between chained uploads and only the request
						// for the last index closes it. With three photos, indexes 0 and 1 give i
						// = 1 and 2, below 3, while index 2 gives i = 3 and dismisses it.
						int i = index + 1;
						if (i >= size && mLoadingDialog != null)
							mLoadingDialog.dismiss();
					}

					@Override
					public void onSuccess(String result) {
						result = StringUtils.removeAnyTypeStr(result);
						ToolsUtils.showLog("上传图片返回：", result);
						// A reply containing the success marker is treated as a success; removing
						// the marker leaves the reference that is stored for submitWork.
						if (result.contains("上传成功")) {
							result = result.replaceAll("上传成功", "");
							stringsImg.add(result);
							int i = index + 1;
							if (i < size) {
								uploadFile(i);
							} else {
								// The last photo has been uploaded, so the work is submitted with
								// every reference gathered.
								submitWork();
							}
						} else {
							// Shows both the retry or skip dialog and a short failure message.
							tanchuTrue(index);
							ToolsUtils.showMsg(context, "图片上传失败，请稍后重试！");
						}
					}
				});
			}
		} else {
			if (mLoadingDialog != null)
				mLoadingDialog.dismiss();
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}
}
