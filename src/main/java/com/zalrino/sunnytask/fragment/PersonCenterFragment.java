/*
 * Shows the signed-in user's personal center: name, user id, app version, a four-entry menu list,
 * a version-check row, a settings row and a round avatar. Changing the avatar runs as a chain: a
 * picker dialog starts a gallery or camera request on the host activity, the result comes back
 * through My_ActivityResult, goes on to a crop request, and the cropped bitmap is written to
 * HeadImafileNameString, shown, and uploaded. The server returns the stored image URL, which
 * passes through the Handler to saveImageUrl; that posts the URL with the user id and token and,
 * on success, keeps it in preferences for setHeadImage to use next time. The Handler is the single
 * place where network callbacks touch the views, and the progress dialog opened before the upload
 * stays up until the last request in the chain ends.
 */
package com.zalrino.sunnytask.fragment;

import com.zalrino.sunnytask.config.Config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.activity.S_SystemActivity;
import com.zalrino.sunnytask.adapter.PersonalCenterAdapter;
import com.zalrino.sunnytask.base.LoadingPager;
import com.zalrino.sunnytask.utils.BitmapUtil;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.FormatTools;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.UpdataVersionDialog;
import com.zalrino.sunnytask.view.CircleImageView;
import com.zalrino.sunnytask.view.MyProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心Fragment
 */
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Request codes for the gallery (0), camera (1) and crop (2) requests; they must stay distinct
     * because My_ActivityResult routes on them.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * 个人中心ListView
     */
    protected ListView listView;
    /**
     * 个人中心数据源
     */
    private List<String> titleList = new ArrayList<>();


    /**
     * Clickable rows for the version check and the system screen; both are handled in onClick.
     */
    RelativeLayout updateVersionRL, systemRL;
    FormatTools ft = new FormatTools();
    PersonalCenterAdapter personLvAdapter;

    /**
     * 日志标签
     */
    public final String TAG = "PersonCenterFragment";
    /**
     * Header labels, filled once in initView from preferences and the package version.
     */
    TextView trueName, userId, version;


    /**
     * 调用本地相册
     */
    private static final int IMAGE_REQUEST_CODE = 0;

    /**
     *  头像
     */
    CircleImageView head_image;
    /**
     * File name the camera writes to inside the public DCIM directory; My_ActivityResult rebuilds
     * the same path, so both places must agree.
     */
    private static final String IMAGE_FILE_NAME = "pic.png";
    /**
     * Local path of the avatar image. setHeadImage replaces it with the file name taken from the
     * stored URL, getImageToView writes the cropped image here, and imgeUploadForHttp uploads the
     * file from this path.
     */
    private String HeadImafileNameString = FileUtils.getImageDir() + "head.jpg";

    /**
     * Dialog
     */
    private UpdataVersionDialog updataVersionDialog;

    /**
     * 进度加载
     */
    private MyProgressDialog dialog;
    private LinearLayout linearLayout;
    private ScrollView scrollView;
    /**
     * Picker entries; their order must match the which values 0 (gallery) and 1 (camera) in
     * Dialog_Image.
     */
    private String[] items = new String[]{"选择本地图片", "拍照"};
    /**
     * Handler message code for a finished image upload; it only travels through the Handler, not
     * through activity results.
     */
    public final int UPLOAD_IMAGE_SUCCESS = 1;
    /**
     * Last path segment of the stored avatar URL, used as the local cache file name.
     */
    private String fileName;
    /**
     * Created in onCreateView, so it is bound to the main thread's looper and lets network
     * callbacks update views.
     */
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.s_fragment_center_person, null);
        //记得调用
        ViewUtils.inject(getActivity());
        // initVariables must run first: it creates the Handler and initialises preferences, and
        // initView reads the name and avatar from preferences and may start a download whose
        // callbacks post to the Handler.
        initVariables();
        initView(view);
        // Runs after initView because it sets the adapter on the ListView found there.
        initData();
        return view;
    }


    /**
     * Fills the menu with four fixed titles and binds them to a new adapter; the list is cleared
     * first so a repeated call does not duplicate rows.
     */
    protected LoadingPager.LoadedResult initData() {
        //放入个人中心数据
        titleList.clear();
        titleList.add("账号管理");
        titleList.add("版本选择");
        titleList.add("帮助中心");
        titleList.add("建议反馈");
        //将个人中心数据放入适配器
        personLvAdapter = new PersonalCenterAdapter(getActivity(), titleList);
        //个人中心适配器放入ListView
        listView.setAdapter(personLvAdapter);
        return null;
    }


    private void initVariables() {
        SharedPreferencesUtil.initPreferences(getActivity());
        // Stores this fragment in the shared Session under TAG.
        Session.getSession().put(TAG, this);
        initHandler();
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.personalCenterlist);
        updateVersionRL= (RelativeLayout) view.findViewById(R.id.version);
        updateVersionRL.setOnClickListener(this);
        systemRL = (RelativeLayout) view.findViewById(R.id.system);
        systemRL.setOnClickListener(this);
        trueName = (TextView) view.findViewById(R.id.name_tv);
        trueName.setText(SharedPreferencesUtil.getTrueName() + ":");
        userId = (TextView) view.findViewById(R.id.user_id);
        userId.setText(SharedPreferencesUtil.getUserName());
        version = (TextView) view.findViewById(R.id.version_tv);
        // Shown as, for example, "V2.0" when the package lookup fails and the default is returned.
        version.setText("V" + getVersion());

        //头像
        head_image = (CircleImageView) view.findViewById(R.id.head_image);
        setHeadImage();
        head_image.setOnClickListener(this);
    }


    private void initHandler() {
        // The callback returns false, so Handler's own handleMessage still runs after this switch.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    // The uploaded image's server URL arrives in msg.obj; the progress dialog is
                    // still showing and is closed by saveImageUrl's callbacks.
                    case UPLOAD_IMAGE_SUCCESS:

                        //保存图片地址到网络
                        String imageUrl = (String) msg.obj;
                        saveImageUrl(imageUrl);

                        break;
                    // Sent by the download success callback in setHeadImage; the file has just
                    // been written to HeadImafileNameString.
                    case 4097:
                        head_image.setImageBitmap(BitmapFactory.decodeFile(HeadImafileNameString));
                        break;
                    // Sent by the download failure callback; falls back to the bundled default
                    // picture.
                    case 4098:
                        head_image.setImageResource(R.drawable.teacher);
                        break;
                    // Posted by the UpdataVersionDialog created in onClick, which received this
                    // Handler, so updataVersionDialog is already set here.
                    case UpdataVersionDialog.NO_UPDATE:
                        Toast_Util.ToastString(getActivity(), "当前已是最新版本");
                        break;
                    case UpdataVersionDialog.HAS_UPDATE:
                        updataVersionDialog.MyDialog("updateVersion","目前不是最新版本，是否更新",getActivity());
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    /**
     * 保存图片地址到网络
     *
     * @param imageUrl
     */

    private void saveImageUrl(final String imageUrl) {


        //取值
        HttpUtils httpUtils = MyHttpUtils.getInstence(getActivity());
        RequestParams params = new RequestParams();

        params.addBodyParameter("UserID", SharedPreferencesUtil.getUserID());
        params.addBodyParameter("AvatarUrl", imageUrl);
        params.addBodyParameter("Token", SharedPreferencesUtil.getToken());

        httpUtils.send(HttpRequest.HttpMethod.POST, Config.saveImageUrl, params, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Closes the progress dialog opened in imgeUploadForHttp, which stayed up through
                // the upload and this save.
                disMissDialog();
                Log.e(TAG, "onSuccess: 保存图片地址到网络成功" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.getBoolean("Success")) {
                        SharedPreferencesUtil.saveAvatarUrl(imageUrl);
                        Toast_Util.ToastString(getActivity(), "上传成功");
                    } else {

                        // On a rejected save the server's own Message text is shown to the user.
                        Toast_Util.ToastString(getActivity(), jsonObject.get("Message").toString());
                        Log.e(TAG, "onSuccess:,保存失败 ");
                    }
                } catch (JSONException e) {
                    disMissDialog();
                    Toast_Util.ToastString(getActivity(), "上传失败");

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                disMissDialog();
                // The error string is compared with the timeout exception's class name to tell a
                // timeout apart from other network errors.
                if (s.equals("java.net.SocketTimeoutException")) {
                    Toast_Util.ToastTisString(getActivity(), "网络连接超时");
                } else {
                    Toast_Util.ToastTisString(getActivity(), "网络连接失败");
                }
                Log.e(TAG, "onFailure:,保存失败 ");

            }
        });

    }


    /**
     * 加载头像
     */
    private void setHeadImage() {
        Log.e(TAG, "=========" + SharedPreferencesUtil.getAvatarUrl());
        String url = SharedPreferencesUtil.getAvatarUrl();
        if (url != null) {
            //获得文件名
            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            Log.e(TAG, "文件名：=============" + fileName);
            HeadImafileNameString = FileUtils.getImageDir() + fileName;
            Log.e(TAG, "图片路径：=============" + HeadImafileNameString);
            if (FileUtils.isExsitImage(fileName)) {
                //获取Bitmap对象
                Bitmap bitmap = BitmapFactory.decodeFile(HeadImafileNameString);
                // If decoding fails, nothing is set and the view keeps whatever image the layout
                // gave it.
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    // The decoded bitmap is wrapped as a drawable and converted back before
                    // rounding the corners with radius 2.0f, the same steps getImageToView uses.
                    Bitmap bitmap1 = FormatTools.drawableToBitmap(drawable);
                    head_image.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap1, 2.0f));
                    Log.e(TAG, "setHeadImage: 从本地中中获取图片");
                }
            } else { //否则，从网络下载
                Log.e(TAG, "从网络下载");
                HttpUtils httpUtils = MyHttpUtils.getInstence(getActivity());
                // Downloads into the same path the cache check uses, so the next call finds the
                // file locally; the callbacks only send Handler messages instead of touching views
                // from the callback.
                httpUtils.download(SharedPreferencesUtil.getAvatarUrl(), HeadImafileNameString, true, true, new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        Log.e(TAG, "正在下载");
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e(TAG, "下载失败");
                        handler.sendEmptyMessage(4098);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        handler.sendEmptyMessage(4097);
                    }
                });

            }
        }else {
            // With no stored URL the path goes back to head.jpg, so a crop made later saves there.
            HeadImafileNameString =  FileUtils.getImageDir() + "head.jpg";
            head_image.setImageResource(R.drawable.teacher);
        }


    }


    /**
     * Opens the system screen; onClick has a case for the same row id that does the same thing.
     */
    @OnClick(R.id.system)
    private void system(View v) {
        Intent intent = new Intent(getActivity(), S_SystemActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //点击头像设置
            case R.id.head_image:
                Dialog_Image();
                break;
            //版本更新
            case R.id.version:
                // A new checker is built on each click and given the Handler; its result comes
                // back as a NO_UPDATE or HAS_UPDATE message.
                updataVersionDialog=new UpdataVersionDialog("MainActivity",getActivity(),handler);
                updataVersionDialog.Check_APPVersion(true);
                break;
            case R.id.system:

                Intent intent = new Intent(getActivity(), S_SystemActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * 选择头像图片来源
     */
    private void Dialog_Image() {
        new AlertDialog.Builder(this.getActivity())
                .setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into items: 0 opens the gallery, 1 the camera.
                        switch (which) {
                            //本地相册
                            case 0:
                                //点击了系统图库
                                Intent intentFromGallery = new Intent();
                                // 设置文件类型
                                String IMAGE_UNSPECIFIED = "image/*";
                                intentFromGallery.setType(IMAGE_UNSPECIFIED);
                                intentFromGallery.setAction(Intent.ACTION_PICK);
                                // Started on the host activity, so the result reaches the
                                // activity's onActivityResult, not this fragment's; the result is
                                // handled by My_ActivityResult.
                                getActivity().startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                                break;
                            //拍照
                            case 1:
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera is told to write the photo to DCIM/pic.png through
                                // EXTRA_OUTPUT, so its result carries no image and
                                // My_ActivityResult reads the file path instead.
                                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                File file = new File(path, IMAGE_FILE_NAME);
                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                getActivity().startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                                break;

                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * 结果判断
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void My_ActivityResult(int requestCode, int resultCode, Intent data) {

        //result判断取消返回
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // The gallery result's data URI points at the picked image.
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    File tempFile = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DCIM) + "/" + IMAGE_FILE_NAME);
                    startPhotoZoom(Uri.fromFile(tempFile));
                    break;
                case RESULT_REQUEST_CODE:
                    // A crop that returns no Intent ends the chain without saving or uploading.
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
            }
        }
    }


    /**
     * 调用裁剪
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "false");
        intent.putExtra("aspectX", 1);// 输出是X方向的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 350);// 输出X方向的像素
        intent.putExtra("outputY", 350);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        getActivity().startActivityForResult(intent, RESULT_REQUEST_CODE);
    }


    /**
     * 保存裁剪后头像图片
     *
     */
    @SuppressLint("NewApi")
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            File tempFile = new File(HeadImafileNameString);
            //保存图片到SD卡
            try (BufferedOutputStream bos
                        = new BufferedOutputStream(
                        new FileOutputStream(tempFile))) {
                photo.compress(Bitmap.CompressFormat.PNG, 80, bos);
                bos.flush();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast_Util.ToastString(getActivity(), "上传失败");
                return;
            } catch (IOException e) {
                e.printStackTrace();
                Toast_Util.ToastString(getActivity(), "上传失败");
                return;
            }
            Drawable drawable = new BitmapDrawable(getResources(), photo);
            Bitmap bitmap = FormatTools.drawableToBitmap(drawable);
            head_image.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 2.0f));
            // Records an analytics event for the avatar change through MobclickAgent.
            MobclickAgent.onEvent(this.getActivity(), "teacher_change_headimage");
            imgeUploadForHttp();
        }
    }

    // 图片上传HttpUtils工具类封装
    private void imgeUploadForHttp() {

        Loading("正在上传头像");

        HttpUtils httpUtils = MyHttpUtils.getInstence(getActivity());
        RequestParams params = new RequestParams();
        params.addBodyParameter("File", new File(HeadImafileNameString));

        httpUtils.send(HttpRequest.HttpMethod.POST, Config.HeadImageUploadUrl, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, "onSuccess: 上传图片成功返回图片地址" + responseInfo.result);

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    boolean success = json.getBoolean("Success");
                    if (success) {
                        String imageUrl = json.getString("Data");
                        //发送消息,保存图片地址
                        Message msg = Message.obtain();
                        msg.what = UPLOAD_IMAGE_SUCCESS;
                        msg.obj = imageUrl;
                        handler.sendMessage(msg);
                    } else {
                        disMissDialog();
                        Toast_Util.ToastString(getActivity(), "上传失败");
                    }
                } catch (JSONException e) {
                    disMissDialog();
                    Toast_Util.ToastString(getActivity(), "上传失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                disMissDialog();
                if (s.equals("java.net.SocketTimeoutException")) {
                    Toast_Util.ToastTisString(getActivity(), "网络连接超时");
                } else {
                    Toast_Util.ToastTisString(getActivity(), "网络连接失败");
                }
            }

        });
    }


    /**
     * Returns the installed package's versionName, or "2.0" if the lookup throws.
     */
    public String getVersion() {
        String versionName = "2.0";
        try {
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * Replaces any earlier dialog reference with a new one; it cannot be cancelled, so the user
     * waits until a callback closes it.
     */
    private void Loading(String str) {
        dialog = new MyProgressDialog(getActivity(), str);
        dialog.show();
        dialog.setCancelable(false);
    }


    /**
     * Does nothing when no dialog exists or it is already hidden, so several callbacks in the
     * chain can call it without harm.
     */
    private void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }



}
