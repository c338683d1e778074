/*
 * Lets the user write a title and an introduction, attach up to five photos from the camera or the
 * gallery, and publish them as one work. The photo list always ends with a placeholder entry of
 * type -1 that the grid adapter uses as the add button, so the real photo count is the list size
 * minus one. Publishing first uploads the photos one at a time through a chain of uploadFile
 * calls, collecting each returned value in stringsImg. After the last photo, submitWork posts the
 * text fields and the comma-joined photo values as JSON. The camera path is kept in filePath
 * across the camera round trip and any activity recreation.
 */
package com.hm.op.mf_app.ActivityUI.JSZP;

import com.hm.op.mf_app.Config.UrlConfig;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.Adapter.PhoneGridViewAdapter;
import com.hm.op.mf_app.Adapter.PhoneGridViewAdapter.PhoneItemClick;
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

/**
 * 发布作品
 */
public class FT_Activity extends BaseActivity implements PhoneItemClick {

	private Context context;
	private Intent intent;

	// 上传图片
	private final static int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private final static int PHOTO_REQUEST_GALLERY = 2;// 相册

	@ViewInject(R.id.img_file)
	private MyGridView gridView;// 多附件显示

	@ViewInject(R.id.main)
	private RelativeLayout layout;
	@ViewInject(R.id.ed_title)
	private EditText editTitle;
	@ViewInject(R.id.ed_content)
	private EditText editText;

	/**
	 * Absolute path of the last photo taken or picked; set before the camera starts and read back
	 * in onActivityResult for the camera request.
	 */
	private String filePath;

	private SelectPicPopupWindow menuWindow; // 选择图片弹出框
	private PhoneItemClick phoneItemClick;
	/**
	 * Caps real photos, excluding the placeholder; phoneAdd compares against it and the adapter
	 * receives it too.
	 */
	private final int maxNum = 5;// 最多显示图片的个数
	private PhoneGridViewAdapter phoneGridViewAdapter;
	/**
	 * Photos in display order plus a trailing placeholder of type -1; upload indexes run from 0 to
	 * size minus two, so the placeholder is never uploaded.
	 */
	private List<FileInfo> listFileInfos;

	/**
	 * Values returned by the upload server, in upload order; submitWork joins them into ZPTP.
	 */
	private List<String> stringsImg = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.ft;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path so onActivityResult can still find the photo after the
		// activity is rebuilt.
		if (savedInstanceState != null) {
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
	};

	@Override
	protected void initView() {
		super.initView();
		txtTtile.setText("发布作品");
		ivRight.setVisibility(View.INVISIBLE);
	};

	@Override
	protected void initData() {
		super.initData();
		// Seeds the list with only the add-button placeholder, so the grid starts with one tile
		// and no photos.
		listFileInfos = new ArrayList<FileInfo>();
		FileInfo fileInfo = new FileInfo();
		fileInfo.type = -1;
		listFileInfos.add(fileInfo);

		phoneGridViewAdapter = new PhoneGridViewAdapter(context, listFileInfos,
				phoneItemClick, maxNum);
		gridView.setAdapter(phoneGridViewAdapter);

	};

	@Override
	protected void getData() {
		super.getData();
	};

	/**
	 * @Title: onViewClick
	 * @Description: 点击事件
	 * @param v
	 */
	@Event({ R.id.img_btn_left, R.id.btn_pl })
	private void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pl:
			// A size above one means at least one real photo besides the placeholder, so uploads
			// run first and submitWork is called at the end of the chain.
			if (listFileInfos != null && listFileInfos.size() > 1) {
				uploadFile(0);
			} else {
				submitWork();
			}
			break;
		case R.id.img_btn_left:
			finish();
			break;
		}
	}

	/**
	 * Validates title, introduction and photo values, then posts them as one JSON string under the
	 * Content body parameter; reached directly from the publish button or at the end of the upload
	 * chain.
	 */
	private void submitWork() {
		if (ToolsUtils.isConnectInternet(context)) {
			ToAddSPZP info = new ToAddSPZP();
			String ZPMC = StringUtils.removeAnyTypeStr(editTitle.getText()
					.toString().trim());
			if ("".equals(ZPMC)) {
				ToolsUtils.showMsg(context, "请输入作品标题！");
				return;
			}
			info.ZPMC = ZPMC;

			String ZPJS = StringUtils.removeAnyTypeStr(editText.getText()
					.toString().trim());
			if ("".equals(ZPJS)) {
				ToolsUtils.showMsg(context, "请输入作品简介！");
				return;
			}
			info.ZPJS = ZPJS;
			info.YGBH = mSharedPreferences.getString("USER_ID", "");
			// Builds ZPTP from stringsImg, skipping null entries, and rejects the work if nothing
			// remains, so a work must carry at least one photo value.
			if (listFileInfos != null && listFileInfos.size() > 0
					&& stringsImg != null && stringsImg.size() > 0) {
				for (String string : stringsImg) {
					if (string != null) {
						info.ZPTP += string + ",";
					}
				}
				// Each value is appended with a trailing comma, so cutting the last character
				// gives "a,b" from "a,b,".
				info.ZPTP = info.ZPTP.substring(0, info.ZPTP.length() - 1);
			} else {
				info.ZPTP = "";
			}
			if ("".equals(StringUtils.removeAnyTypeStr(info.ZPTP))) {
				ToolsUtils.showMsg(context, "作品不可为空！");
				return;
			}

			if (mLoadingDialog == null) {
				mLoadingDialog = new MyLoadingDialog(context);
			}
			mLoadingDialog.setMessage("提交中...");
			mLoadingDialog.show();

			String str = JSONObject.toJSONString(info);
			ToolsUtils.showLog("请求发布作品参数", str);
			RequestParams params = new RequestParams(UrlConfig.BASE_URL);
			params.addBodyParameter("Content", str);
			x.http().post(params, new CommonCallback<String>() {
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
					String str = StringUtils.removeAnyTypeStr(result);
					ToolsUtils.showLog("发布作品返回数据", str);
					if ("".equals(str)) {
						ToolsUtils.showMsg(context, R.string.err_data);
					} else {
						JSONObject object = JSONObject.parseObject(str);
						if (object.containsKey("Status")) {
							if ("Success"
									.equals(object.getString("Status"))) {
								// Reports success to the launching activity before closing; a Fail
								// status shows the server's BZ text instead.
								setResult(RESULT_OK);
								finish();
								ToolsUtils.showMsg(context, "发布成功！");
							} else {
								if ("Fail".equals(object.getString("Status"))) {
									ToolsUtils.showMsg(context,
											object.getString("BZ"));
								} else {
									ToolsUtils.showMsg(context,
											R.string.err_data);
								}
							}
						} else {
							ToolsUtils.showMsg(context, R.string.err_data);
						}
					}
				}
			});
		} else {
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}

	@Override
	public void phoneAdd() {
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// List size minus one is the photo count; with five photos plus the placeholder, 6 - 1 < 5
		// is false and the limit message is shown.
		if (listFileInfos.size() - 1 < maxNum) {
			menuWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			ToolsUtils.showMsg(context, "对不起，您最多只可上传5张图片！");
		}

	}

	@Override
	public void phoneDel(int item) {
		// Removes by adapter position, which counts from zero in the same order as listFileInfos.
		listFileInfos.remove(item);
		phoneGridViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends a photo while keeping the placeholder last: every type -1 entry is removed through
	 * the iterator, which avoids a concurrent modification error, then the photo and a fresh
	 * placeholder are added.
	 */
	private void addFJ(FileInfo fileInfo) {
		Iterator<FileInfo> fileInfo_iterator = listFileInfos.iterator();
		while (fileInfo_iterator.hasNext()) {
			FileInfo info = fileInfo_iterator.next();
			if (info.type == -1) {
				fileInfo_iterator.remove();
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
		// A cancelled camera or picker returns here with no change, so filePath may point at a
		// file that was never written.
		if (resultCode != RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量
			return;
		}
		switch (requestCode) {
		// 拍照
		case PHOTO_REQUEST_TAKEPHOTO:
			FileInfo fileInfo = new FileInfo();
			fileInfo.filePath = filePath;
			// The file name is the text after the last slash, e.g. "/sdcard/IMG_x.jpg" gives
			// "IMG_x.jpg".
			fileInfo.fileName = filePath.substring(
					filePath.lastIndexOf("/") + 1, filePath.length());
			fileInfo.type = 0;
			addFJ(fileInfo);

			break;
		case PHOTO_REQUEST_GALLERY:
			Uri uri = data.getData();
			if (uri != null) {
				// A blank resolved path means the picked item has no reachable file, so nothing is
				// added.
				String path = StringUtils.removeAnyTypeStr(getRealFilePath(context, uri));
				if ("".equals(path)) {
					ToolsUtils.showMsg(context, "文件不存在，已被删除或移走！");
					return;
				}
				filePath = path;
				FileInfo galleryFileInfo = new FileInfo();
				galleryFileInfo.filePath = filePath;
				galleryFileInfo
						.fileName = filePath.substring(
						filePath.lastIndexOf("/") + 1,
						filePath.length());
				galleryFileInfo.type = 0;
				addFJ(galleryFileInfo);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Turns a picker Uri into a file path: no scheme or a file scheme uses the Uri path, a content
	 * scheme is resolved by ToolsUtils.getPath, and any other scheme gives an empty string.
	 */
	private String getRealFilePath(Context context, Uri uri) {
		if (null == uri)
			return null;

		String scheme = uri.getScheme();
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

	/**
	 * The quoted IMG is literal text and the underscores are kept as is, so the name is IMG_, the
	 * date and time to the second, then .jpg.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * @Title: tanchuTrue
	 * @Description: 上传失败弹出提示，可重新上传或跳过
	 * @param sel
	 *            上传失败的图片位置
	 */
	private void tanchuTrue(final int sel) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		Builder builder = new AlertDialog.Builder(context)
				.setMessage("图片上传失败！");
		builder.setTitle("提示");
		builder.setPositiveButton("重新上传", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				uploadFile(sel);
			}
		});
		builder.setNegativeButton("跳过", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// listFileInfos.size() - 1 is the photo count; with three photos and a failure at
				// index 2, 3 < 3 is false and the work is submitted without that photo.
				if (1 + sel < listFileInfos.size() - 1) {
					uploadFile(1 + sel);
				} else {
					submitWork();
				}
			}
		});
		builder.show();
	}

	/**
	 * @Title: uploadFile
	 * @Description: 上传文件
	 * @param index
	 *            图片位置（为0时重置已上传列表）
	 */
	private void uploadFile(final int index) {
		// Only a chain that starts at the first photo clears earlier results; retries and skips
		// continue with an index above zero and keep what was collected.
		if (index == 0) {
			stringsImg = new ArrayList<String>();
		}
		// 最后一项是添加按钮，不上传
		final int size = listFileInfos.size()-1;
		if (ToolsUtils.isConnectInternet(context)) {
			// A missing file stops the whole chain with a message and submitWork is not called.
			final File file = new File(listFileInfos.get(index).filePath);
			if (file == null || !file.exists()) {
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				ToolsUtils.showMsg(context, "图片不存在或者已被删除！");
				return;
			}
			if (mLoadingDialog == null) {
				mLoadingDialog = new MyLoadingDialog(context);
			}
			mLoadingDialog.setMessage("图片" + (index + 1) + "上传中...");
			mLoadingDialog.show();

			RequestParams params = new RequestParams(UrlConfig.FILE_UPLOAD);
			// Sends the file as the Content parameter with header PTLX set to PJ.
			params.addParameter("Content", file);
			params.addHeader("PTLX", "PJ");
			x.http().post(params, new CommonCallback<String>() {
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
					// Keeps the loading dialog open between uploads so the next upload reuses it;
					// only the last index closes it.
					if ((1 + index) >= size) {
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
					}
				}

				@Override
				public void onSuccess(String result) {
					String str = StringUtils.removeAnyTypeStr(result);
					ToolsUtils.showLog("上传图片返回：", str);
					// The server marks success by including the literal text 上传成功; the rest of the
					// response, with that text removed, is the value stored for the photo.
					if (str.contains("上传成功")) {
						str = str.replaceAll("上传成功", "");
						stringsImg.add(str);
						// size is the real photo count; with two photos, index 0 continues to
						// index 1, and index 1 calls submitWork because 2 < 2 is false.
						if (1 + index < size) {
							uploadFile(1 + index);
						} else {
							submitWork();
						}
					} else {
						// Both upload errors and unrecognised replies open the retry or skip
						// dialog for the same index.
						tanchuTrue(index);
						ToolsUtils.showMsg(context, "图片上传失败，请稍后重试！");
					}
				}
			});

		} else {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// The path is stored before the camera starts because the camera writes to
				// EXTRA_OUTPUT and returns no path of its own.
				filePath = Environment.getExternalStorageDirectory() + "/"
						+ getPhotoFileName();
				File tempFile = new File(filePath);
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(i, PHOTO_REQUEST_TAKEPHOTO);
				break;
			case R.id.btn_pick_photo:
				// Any image type may be picked; its Uri comes back through the gallery request
				// code.
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				break;
			default:
				break;
			}
		}
	};
}
