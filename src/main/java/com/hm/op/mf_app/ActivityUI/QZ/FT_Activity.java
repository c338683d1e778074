/*
 * A post-composing screen: the user enters text and attaches up to maxNum images taken with the
 * camera or picked from the gallery, and these are shown in a grid backed by listFileInfos.
 * Pressing the submit button either posts the text at once or first uploads the images one by one.
 * Each upload's returned path is collected in stringsImg, and after the last image submitPost
 * sends the text, topic ID, user and comma-joined image paths as JSON. A failed upload offers
 * retry or skip. The filePath field links the camera launch to onActivityResult and is kept across
 * activity recreation.
 */
package com.hm.op.mf_app.ActivityUI.QZ;

import com.hm.op.mf_app.Config.UrlConfig;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.Adapter.PhoneGridViewAdapter;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.FileInfo;
import com.hm.op.mf_app.Bean.QZ_ZT;
import com.hm.op.mf_app.Bean.To.ToAddFT;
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

public class FT_Activity extends BaseActivity implements
		PhoneGridViewAdapter.PhoneItemClick {

	/**
	 * The limit counts real images only; the list holds up to maxNum images plus one type -1
	 * entry, which is why counts elsewhere subtract one.
	 */
	private final int maxNum = 5;

	@ViewInject(R.id.img_file)
	private MyGridView gridView;

	private PhoneGridViewAdapter phoneGridViewAdapter;

	/**
	 * Images in upload order, always followed by one entry of type -1. The adapter shares this
	 * same list instance, so changes here show after notifyDataSetChanged.
	 */
	private List<FileInfo> listFileInfos;

	private PhoneGridViewAdapter.PhoneItemClick phoneItemClick;

	@ViewInject(R.id.ed_content)
	private EditText editText;

	/**
	 * Popup offering camera or gallery; its buttons are handled by itemsOnClick.
	 */
	private SelectPicPopupWindow menuWindow;

	// 拍照
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	// 相册
	private static final int PHOTO_REQUEST_GALLERY = 2;

	@ViewInject(R.id.main)
	private RelativeLayout layout;

	@Override
	protected int getLayoutId() {
		return R.layout.ft_js;
	}

	private Context context;

	private Intent intent;

	/**
	 * Topic passed in as the "obj" extra; its ID becomes the post's ZTID.
	 */
	private QZ_ZT qz_ZT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path, because the camera result reads filePath rather than
		// anything in the returned intent.
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString("filePath");
		}

		// init must run before initData, because the adapter built there needs phoneItemClick and
		// context set in init.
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

		context = FT_Activity.this;

		intent = getIntent();
		qz_ZT = (QZ_ZT) intent.getSerializableExtra("obj");

		phoneItemClick = this;

		menuWindow = new SelectPicPopupWindow(FT_Activity.this, itemsOnClick);
	}

	@Override
	protected void initView() {
		super.initView();

		txtTtile.setText("发帖");

		ivRight.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initData() {
		super.initData();

		// The list starts with only the type -1 entry, so size 1 means zero images.
		listFileInfos = new ArrayList<FileInfo>();
		FileInfo placeholder = new FileInfo();
		placeholder.type = -1;
		listFileInfos.add(placeholder);

		phoneGridViewAdapter = new PhoneGridViewAdapter(context, listFileInfos,
				phoneItemClick, maxNum);

		gridView.setAdapter(phoneGridViewAdapter);

	}

	@Event({ R.id.img_btn_left, R.id.btn_pl })
	private void onViewClick(View v) {

		switch (v.getId()) {
		case R.id.img_btn_left:

			finish();

			break;

		case R.id.btn_pl:

			// A size above 1 means at least one real image, e.g. two images give size 3 and the
			// upload chain starts at index 0. Otherwise the post is sent without images.
			if (listFileInfos != null && listFileInfos.size() > 1) {
				uploadFile(0);
			} else {
				submitPost();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 请求发帖
	 */
	private void submitPost() {

		if (ToolsUtils.isConnectInternet(context)) {

			ToAddFT info = new ToAddFT();

			String content = StringUtils.removeAnyTypeStr(editText.getText()
					.toString().trim());

			// Content is trimmed and passed through removeAnyTypeStr; an empty result blocks the
			// request.
			if ("".equals(content)) {
				ToolsUtils.showMsg(context, "请输入发布内容！");
			} else {

				info.NR = content;

				info.ZTID = qz_ZT.ID;

				// SJH is the stored user ID prefixed with "JS_", and it becomes just "JS_" when no
				// ID is stored.
				info.SJH = "JS_" + mSharedPreferences.getString("USER_ID", "");

				if (mLoadingDialog == null) {
					mLoadingDialog = new MyLoadingDialog(context);
				}

				if (listFileInfos != null && listFileInfos.size() > 0) {
					// Each non-null uploaded path is appended to PICUrl with a trailing comma, and
					// the final comma is cut off afterwards.
					if (stringsImg != null && stringsImg.size() > 0) {
						for (String ss : stringsImg) {
							if (ss != null) {
								info.PICUrl = info.PICUrl + ss + ",";
							}
						}
						info.PICUrl = info.PICUrl.substring(0,
								info.PICUrl.length() - 1);
					} else {
						info.PICUrl = "";
					}
				} else {
					info.PICUrl = "";
				}

				mLoadingDialog.setMessage("提交中...");

				mLoadingDialog.show();

				// 调用接口
				String jsonParams = JSONObject.toJSONString(info);

				ToolsUtils.showLog("请求发帖参数", jsonParams);

				RequestParams params = new RequestParams(UrlConfig.BASE_URL);
				params.addBodyParameter("Content", jsonParams);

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
						// onFinished follows both success and error, so the loading dialog closes
						// either way.
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(String result) {

						String resultString = StringUtils
								.removeAnyTypeStr(result);

						ToolsUtils.showLog("发帖返回数据", resultString);

						if ("".equals(resultString)) {
							ToolsUtils.showMsg(context, R.string.err_data);
						} else {
							JSONObject object = JSONObject
									.parseObject(resultString);

							// Status "Success" returns RESULT_OK to the caller and closes the
							// screen. "Fail" shows the server's BZ text, and any other or missing
							// Status shows the generic error.
							if (object.containsKey("Status")) {
								if ("Success".equals(object.getString("Status"))) {
									setResult(Activity.RESULT_OK);

									FT_Activity.this.finish();

									ToolsUtils.showMsg(context, "发布成功！");

								} else if ("Fail".equals(object
										.getString("Status"))) {
									ToolsUtils.showMsg(context,
											object.getString("BZ"));
								} else {
									ToolsUtils.showMsg(context,
											R.string.err_data);
								}

							} else {
								ToolsUtils.showMsg(context, R.string.err_data);
							}

						}
					}
				});

			}

		} else {
			ToolsUtils.showMsg(context, R.string.err_network);
		}

	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {

			menuWindow.dismiss();

			switch (v.getId()) {
			case R.id.btn_take_photo:

				// The photo goes to the external storage root under a timestamped name. The same
				// path is passed as EXTRA_OUTPUT, so the camera writes the file there.
				filePath = Environment.getExternalStorageDirectory() + "/"
						+ getPhotoFileName();
				File file = new File(filePath);
				// 拍照
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri u = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);

				break;

			case R.id.btn_pick_photo:
				// 点击照片，打开图片列表
				Intent pickIntent = new Intent();
				// The gallery returns a Uri that onActivityResult turns into a file path with
				// getRealFilePath.
				pickIntent.setType("image/*");
				pickIntent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(pickIntent, PHOTO_REQUEST_GALLERY);
				break;

			default:
				break;
			}

		}

	};

	@Override
	public void phoneAdd() {

		// Hides the keyboard so the popup is not covered.
		im.hideSoftInputFromWindow(this.getCurrentFocus()
				.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// size - 1 is the image count, e.g. four images (size 5) still allow one more, while five
		// block further picks.
		if (listFileInfos.size() - 1 < maxNum) {
			menuWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			ToolsUtils.showMsg(context, "对不起，您最多只可上传" + maxNum + "张图片！");
		}

	}

	@Override
	public void phoneDel(int item) {

		// The adapter's position indexes the shared list directly.
		listFileInfos.remove(item);

		phoneGridViewAdapter.notifyDataSetChanged();

	}

	/**
	 * Server paths of the images uploaded in the current batch, in upload order. Skipped images
	 * add nothing, and uploadFile(0) resets it so a resubmission starts clean.
	 */
	private List<String> stringsImg = new ArrayList<String>();

	@Override
	protected void getData() {
		super.getData();

	}

	/**
	 * Last camera target or resolved gallery path, shared between the click handler and
	 * onActivityResult and saved in onSaveInstanceState.
	 */
	private String filePath;

	/**
	 * Removes every type -1 entry, appends the image and re-adds one, so new images always land
	 * before a single trailing type -1 entry.
	 */
	private void addFJ(FileInfo info) {
		for (Iterator<FileInfo> it = listFileInfos.iterator(); it.hasNext();) {
			FileInfo e = it.next();

			if (e.type == -1) {
				it.remove();
			}
		}

		listFileInfos.add(info);

		FileInfo placeholder = new FileInfo();
		placeholder.type = -1;
		listFileInfos.add(placeholder);

		phoneGridViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled camera or gallery results add nothing.
		if (resultCode == RESULT_OK) {

			FileInfo info;

			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:

				info = new FileInfo();
				info.filePath = filePath;
				// The name is the text after the last '/', e.g. ".../IMG_x.jpg" gives "IMG_x.jpg".
				info.fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
				info.type = 0;
				addFJ(info);
				break;

			case PHOTO_REQUEST_GALLERY:
				// 从相册返回的数据
				Uri uri = data.getData();
				if (uri != null) {
					String realFilePath = StringUtils.removeAnyTypeStr(getRealFilePath(
							context, uri));

					// A Uri whose path cannot be resolved ends up as an empty string here and
					// shows a message instead of adding an entry.
					if ("".equals(realFilePath)) {
						ToolsUtils.showMsg(context, "文件不存在，已被删除或移走！");
					} else {
						filePath = realFilePath;

						info = new FileInfo();
						info.filePath = filePath;
						info.fileName = filePath.substring(filePath
								.lastIndexOf("/") + 1);
						info.type = 0;

						addFJ(info);
					}
				}
				break;

			default:
				break;
			}

		}
	}

	/**
	 * 修正路径
	 */
	private String getRealFilePath(final Context context, final Uri uri) {
		// A Uri with no scheme or the file scheme yields its path, the content scheme is delegated
		// to ToolsUtils.getPath, and any other scheme returns "".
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

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quotes make IMG literal, so the name is IMG_ followed by the current date and time
		// plus ".jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 上传失败时弹出重试窗口
	 * 
	 * @param sel 上传失败的图片序号
	 */
	private void tanchuTrue(final int sel) {

		// The loading dialog is closed first so the choice is visible. "Retry" calls uploadFile
		// again with the same index.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage("图片上传失败！");
		builder.setTitle("提示");
		builder.setPositiveButton("重新上传",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						uploadFile(sel);
					}
				});
		builder.setNegativeButton("跳过",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Skipping drops only the failed image and goes on with the next one; after the
						// last, the post is sent with the images uploaded so far.
						if (sel + 1 < listFileInfos.size() - 1) {
							uploadFile(sel + 1);
						} else {
							submitPost();
						}
					}
				});

		builder.show();
	}

	/**
	 * 上传文件
	 * 
	 * @param index 要上传的图片序号
	 */
	private void uploadFile(final int index) {
		// Index 0 starts a new batch, so results of an earlier attempt are dropped.
		if (index == 0) {
			stringsImg = new ArrayList<String>();
		}

		// 图片总数
		final int dataCount = listFileInfos.size() - 1;

		if (ToolsUtils.isConnectInternet(context)) {

			File tempfile = new File(listFileInfos.get(index).filePath);

			// A missing file stops the chain here without submitting the post.
			if (tempfile != null && tempfile.exists()) {
				if (mLoadingDialog == null) {
					mLoadingDialog = new MyLoadingDialog(context);
				}

				mLoadingDialog.setMessage("图片" + (index + 1) + "上传中...");
				mLoadingDialog.show();

				RequestParams params = new RequestParams(
						UrlConfig.FILE_UPLOAD);
				// The file is sent as the multipart part Content, with the PTLX header set to TZ.
				params.addParameter("Content", tempfile);
				params.addHeader("PTLX", "TZ");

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
						// The dialog stays open between uploads, since the next upload reshows it
						// with a new message. It closes only after the last index, e.g. index 2
						// when dataCount is 3.
						if (index + 1 >= dataCount) {
							if (mLoadingDialog != null) {
								mLoadingDialog.dismiss();
							}
						}
					}

					@Override
					public void onSuccess(String result) {

						String resultString = StringUtils
								.removeAnyTypeStr(result);

						ToolsUtils.showLog("上传头像返回：", resultString);

						// Success is recognised by the marker text in the response body. The
						// marker is stripped and the remainder is kept as the image's server path.
						if (resultString.contains("上传成功")) {

							stringsImg.add(resultString.replaceAll("上传成功", ""));

							// Uploads run one after another: each success starts the next index,
							// and only the last one hands over to submitPost().
							if (index + 1 < dataCount) {
								uploadFile(index + 1);
							} else {
								// 上传完成，提交帖子
								submitPost();
							}

						} else {
							// Any response without the marker is treated as a failure and opens
							// the retry or skip dialog.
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

		} else {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}

}
