/*
 * Collects a user's name, an 18-character ID number and three photos (face comparison, ID front
 * and ID back), uploads the photos over FTP and then sends a signed real-name registration
 * request. Each photo slot is filled through a dialog that offers the gallery or the camera.
 * onActivityResult compresses the chosen image into a cache file, previews it, and stores it in
 * the shared imageFiles list and in the name field selected by pictureType. Submitting checks the
 * inputs and confirms that no slot still holds the placeholder, then uploadImages counts finished
 * uploads on a background thread and calls submitAttestation once the third one finishes, while a
 * two-minute timer offers a retry.
 */
package com.vallebex.chehei.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.NameRegRequest;
import com.vallebex.chehei.util.BitmapUtil;
import com.vallebex.chehei.util.FtpUploader;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.UnirealNameRegRequestModel;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 实名制认证
 */
public class DevicSIMAttestationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Three fixed slots: index 0 holds the ID front (type B), index 1 the ID back (type C) and
     * index 2 the face photo (type A). initData fills every slot with placeholderFile, and
     * onActivityResult replaces a slot with a compressed file.
     */
    private List<File> imageFiles = new LinkedList<File>() {

    };

    private EditText nameEdit, idCardEdit;

    /**
     * A new dialog is built each time showPickDialog runs, and openGallery and openCamera dismiss
     * it before launching their intents.
     */
    private Dialog pickDialog;
    private TextView cameraText, albumText, tipText;
    private ImageView faceImage, pic1Image, pic2Image;
    /**
     * Built in initData and reused for every preview bound through x.image() in onActivityResult.
     */
    private ImageOptions imageOptions;

    /**
     * 正在上传的图片类型(A、B、C)
     */
    private String pictureType;
    /**
     * 图片上传完成的数量
     */
    private int uploadCount = 0;

    private Bitmap previewBitmap;
    /**
     * placeholderFile is the app's external cache directory. It serves only as a marker for empty
     * slots, and onClick detects those slots with File.equals, which compares paths.
     */
    private File cameraFile, tempFile, placeholderFile;
    private Button submitButton;

    /**
     * Names sent in the registration request. Tapping a slot clears its name, and only a result in
     * onActivityResult sets it again.
     */
    private String facePicPath, pic1Path, pic2Path;

    /**
     * Read from the intent extra "status" in initViews. initData checks it for the value "3".
     */
    private String status;

    private ImageButton backButton, serviceButton;

    /**
     * 图片的绝对路径
     */
    private String imagePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_sim_attestation);


        // initViews must run first, because initData reads status, tipText and serviceButton,
        // which initViews assigns.
        initViews();
        initData();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the three previews through BitmapUtil after the slot list is emptied.
        imageFiles.clear();
        BitmapUtil.recycleImageView(pic1Image);
        BitmapUtil.recycleImageView(pic2Image);
        BitmapUtil.recycleImageView(faceImage);
    }

    /**
     * 创建调用系统相机待存入的图片文件, 以当前时间为名称
     */
    private File createCameraFile() throws IOException {
        //存放照片的文件夹
        File storageDir = getExternalCacheDir();
        //生成图片文件
        File file = File.createTempFile("android_" + new Date().getTime() + "_" + UserModel.getInstance().getUserId() + "_" + pictureType, ".jpg", storageDir);

        // The path is remembered so that the camera branch of onActivityResult can find the photo
        // when the result intent carries no usable URI.
        imagePath = file.getAbsolutePath();

        return file;


    }

    /**
     * 创建存放压缩图片的临时文件, 以当前时间为名称
     */
    private File createTempFile() throws IOException {
        //存放照片的文件夹
        File storageDir = getExternalCacheDir();
        //生成图片文件
        File file = File.createTempFile("android_" + new Date().getTime() + "_" + UserModel.getInstance().getUserId() + "_" + pictureType, ".jpg", storageDir);
        // Same naming as createCameraFile: a prefix of "android_", the current millis, the user id
        // and pictureType, followed by random characters and ".jpg". If getExternalCacheDir
        // returns null, File.createTempFile falls back to the default temp directory.
        return file;


    }

    /**
     * 初始化数据值
     */
    private void initData() {


        // Keeps GIFs and scales each preview to fit inside its ImageView.
        imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)//是否忽略GIF格式的图片
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)//设置图像缩放方式
                .build();


        // ------------初始化图片集合---------------

        imageFiles.clear();
        // The same File object is added three times, so a slot counts as filled only after its
        // element has been replaced.
        placeholderFile = SDApplication.getAppContext().getExternalCacheDir();
        imageFiles.add(placeholderFile);
        imageFiles.add(placeholderFile);
        imageFiles.add(placeholderFile);


        // Status "3" marks a failed earlier attempt. It turns the tip red, shows the resubmit
        // notice and reveals the customer-service button.
        if (!ResponseUtils.isEmpty(status)) {
            if (status.equals("3")) {
                tipText.setTextColor(getResources().getColor(R.color.red));
                tipText.setText("注意：您的sim卡实名制失败，智能硬件暂时无法正常使用，需要重新提交认证资料，如有疑问请点击右上角咨询客服人员。");
                serviceButton.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * 初始化页面
     */
    private void initViews() {

        // --------------提交按钮--------------
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);

        pic1Image = (ImageView) findViewById(R.id.image_sfz_z);
        pic2Image = (ImageView) findViewById(R.id.image_sfz_f);

        backButton = (ImageButton) findViewById(R.id.button_back_device_sim_attestation);
        serviceButton = (ImageButton) findViewById(R.id.button_right_device_sim_attestation);
        backButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);

        faceImage = (ImageView) findViewById(R.id.image_face_duizhao);
        pic1Image.setOnClickListener(this);
        pic2Image.setOnClickListener(this);
        faceImage.setOnClickListener(this);


        nameEdit = (EditText) findViewById(R.id.name_edit);
        idCardEdit = (EditText) findViewById(R.id.idcard_edit);

        tipText = (TextView) findViewById(R.id.tip_text);


        status = getIntent().getStringExtra("status");
    }

    /**
     * 打开摄像头
     */
    private void openCamera() {
        // Closes the picker first, so it does not stay open behind the camera.
        pickDialog.dismiss();
        try {
            //调用系统摄像头的intent
            cameraFile = createCameraFile();
            Intent cameraIntent = new Intent();
            cameraIntent.setAction("android.media.action.IMAGE_CAPTURE");
            cameraIntent.putExtra("orientation", 0);

            // With EXTRA_OUTPUT set, the camera writes the full-size photo into cameraFile instead
            // of returning a thumbnail.
            cameraIntent
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));

            // Request code 2 sends the result to the camera branch of onActivityResult. An
            // exception from creating the file only prints a trace, and no camera is opened.
            startActivityForResult(cameraIntent, 2);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        pickDialog.dismiss();

        //调用系统相册的intent
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 sends the result to the gallery branch of onActivityResult.
        startActivityForResult(intent, 1);
    }


    /**
     * 提交认证
     */
    private void submitAttestation() {

        // Runs only after all three uploads have reported success. A missing name silently stops
        // the request, with no message shown.
        if (ResponseUtils.isEmpty(facePicPath)) {
            return;
        }

        if (ResponseUtils.isEmpty(pic1Path)) {

            return;
        }
        if (ResponseUtils.isEmpty(pic2Path)) {

            return;
        }

        // The three photo names are built from the compressed temp files, alongside the trimmed
        // name and ID number.
        UnirealNameRegRequestModel model = new UnirealNameRegRequestModel();

        model.setPic1(pic1Path);
        model.setPic2(pic2Path);
        model.setFacePic(facePicPath);
        model.setUserName(nameEdit.getText().toString().trim());
        model.setIdCard(idCardEdit.getText().toString().trim());


        BaseApiRequest nameRegRequest = new NameRegRequest(model);
        // The request is signed before execute is called.
        nameRegRequest.setSignatureEnabled(true);

        nameRegRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {


                if (ResponseUtils.isSuccess(request)) {

                    try {
                        // A transport-level success still needs a "status" of 0 in the response
                        // JSON, and any other value shows the request's message as an error.
                        int status = ParseUtils.toInt(request.getResponseJson().get("status"));

                        if (status == 0) {

                            Intent intent = new Intent(DevicSIMAttestationActivity.this,
                                    BacrodeSucceedActivity.class);

                            // Passes device type "1" to the success screen, and finish removes
                            // this form from the back stack.
                            intent.putExtra("device_type", "1");

                            startActivity(intent);

                            finish();

                        } else {

                            errorAlert(SDApplication.getAppContext().getString(R.string.str_error),
                                    request.getMessage());
                            return;

                        }

                    } catch (JSONException e) {
                        errorAlert(SDApplication.getAppContext().getString(R.string.str_error),
                                e.getLocalizedMessage());
                    }

                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.str_error),
                            request.getMessage());
                }

                // The loading dialog opened in uploadImages is closed here once the response has
                // been handled.
                dismissTransparentLoadingDialog();

            }
        });

        nameRegRequest.execute(this);
    }

    /**
     * 上传三个图片
     */
    private void uploadImages() {

        // Resets the counter for this round. The timeout can leave it at -1, and the upload
        // listener compares it with 3.
        uploadCount = 0;

        showTransparentLoadingDialog();

        //设置超时时间
        new TimeoutHandler().postDelayed(new Runnable() {
            // TimeoutHandler is created with no Looper argument, so it posts to the thread that
            // called uploadImages. That thread is the UI thread when the confirm dialog's button
            // calls it. The check runs after 120000 ms, which is two minutes.
            public void run() {
                if (uploadCount != 3) {
                    dismissTransparentLoadingDialog();
                    // Setting -1 stops late successes from triggering a submit in this round: if
                    // all three still arrive, the counter only reaches 2.
                    uploadCount = -1;
                    errorAlert("网络超时", "请检查你的网络连接是否正常", "重新上传", "取消上传", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uploadImages();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }, 120000);

        // The FTP transfer blocks, so it runs off the UI thread. Only the final submit is posted
        // back with runOnUiThread.
        Thread thread = new Thread(new Runnable() {

            public void run() {

                File f = new File(imagePath);
                try {
                    // Every slot is uploaded into a remote folder named from the channel type and
                    // the user id, as in "channel/userId".
                    new FtpUploader().upload((LinkedList) imageFiles, AppConfig.channelType + "/" + UserModel.getInstance().getUserId(),
                            new FtpUploader.UploadListener() {
                                @Override
                                @SuppressLint("LongLogTag")
                                public void onUploadEvent(String message, long process, final File file) {
                                    // Only the "upload succeeded" message increments the counter.
                                    // A progress message leaves it unchanged.
                                    if (message.equals("ftp文件上传成功")) {
                                        uploadCount++;
                                        // The third success submits exactly once, because the
                                        // count passes 3 only after that point.
                                        if (uploadCount == 3) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    submitAttestation();
                                                }
                                            });
                                        }
                                    } else if (message.equals("ftp文件正在上传")) {
                                        file.length();
                                    }
                                }
                            });
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
        thread.start();

    }

    /**
     * 处理选择或拍照之后的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {

            // Media-store URIs whose path starts with "/external" are resolved to a file path
            // through the DATA column. Any other URI's path is used directly as a file path.
            if (data.getData().getPath().startsWith("/external")) {

                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                //从数据视图中获取已选择图片的路径
                Cursor cursor = getContentResolver().query(data.getData(),
                        filePathColumn, null, null, null);
                // Reads the first row only. The query selects a single picked item.
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                imagePath = cursor.getString(columnIndex);

                cursor.close();
            } else {
                imagePath = data.getData().getPath();
            }

            try {
                tempFile = createTempFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The original image is never previewed or uploaded. It is compressed into this temp
            // file, and only the copy is used from here on.
            String tempPath = tempFile.getPath();

            //压缩图片
            BitmapUtil.compressImage(imagePath, tempPath);


            // The stored name is the temp file's name as returned by ResponseUtils.getFileName,
            // followed by ".jpg".
            String fileName = ResponseUtils.getFileName(tempPath) + ".jpg";

            //记录图片名称
            if (pictureType.equals("A")) {
                // Type A fills slot 2, B fills slot 0 and any other type fills slot 1, which is
                // the same mapping as in the camera branch below.
                imageFiles.set(2, new File(tempPath));
                x.image().bind(faceImage, tempPath, imageOptions);
                facePicPath = fileName;
            } else if (pictureType.equals("B")) {
                imageFiles.set(0, new File(tempPath));
                x.image().bind(pic1Image, tempPath, imageOptions);
                pic1Path = fileName;

            } else {
                imageFiles.set(1, new File(tempPath));
                x.image().bind(pic2Image, tempPath, imageOptions);
                pic2Path = fileName;

            }


        } else if (requestCode == 2 && resultCode == RESULT_OK)//处理相机拍照的结果
        {
            // When EXTRA_OUTPUT is used, the intent often arrives empty. getPathFromUri returns ""
            // if the lookup fails.
            if (data != null && data.getData() != null) {

                imagePath = getPathFromUri(data.getData());
            }

            // Falls back to the file handed to the camera when no path came from the intent.
            if (ResponseUtils.isEmpty(imagePath)) {
                if (cameraFile != null) {
                    imagePath = cameraFile.getPath();
                }
            }


            // An empty path leaves the slot and its name unchanged.
            if (!ResponseUtils.isEmpty(imagePath)) {


                try {
                    tempFile = createTempFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                String tempPath = tempFile.getPath();

                //压缩图片
                BitmapUtil.compressImage(imagePath, tempPath);


                String fileName = ResponseUtils.getFileName(tempPath) + ".jpg";

                //记录图片名称
                if (pictureType.equals("A")) {
                    imageFiles.set(2, new File(tempPath));
                    x.image().bind(faceImage, tempPath, imageOptions);
                    facePicPath = fileName;
                } else if (pictureType.equals("B")) {
                    imageFiles.set(0, new File(tempPath));
                    x.image().bind(pic1Image, tempPath, imageOptions);
                    pic1Path = fileName;

                } else {
                    imageFiles.set(1, new File(tempPath));
                    x.image().bind(pic2Image, tempPath, imageOptions);
                    pic2Path = fileName;

                }


            }

        }

        // Request code 3 expects a thumbnail Bitmap under the "data" extra and shows it only in
        // faceImage, without touching imageFiles or facePicPath.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                previewBitmap = data.getExtras().getParcelable("data");
                faceImage.setImageBitmap(previewBitmap);
            } else {

                errorAlert(getString(R.string.str_error), "获取照片出现了未知问题");
            }
        }

    }

    /**
     * 重写按键监听
     */
    @Override
    public void onBackPressed() {


        // Behaves like the default back action. The form state is not saved.
        super.onBackPressed();


    }

    /**
     * 方法: 显示选择图片或者拍照的Dialog
     */
    private void showPickDialog() {
        pickDialog = new Dialog(this);

        // Only the album or camera option closes the dialog. Touching outside it does nothing.
        pickDialog.setCanceledOnTouchOutside(false);
        Window window = pickDialog.getWindow();

        // requestFeature must come before setContentView, or Android throws an exception.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));


        pickDialog.setContentView(R.layout.dialog_choose_pic);
        // Full width and as tall as its content, over a transparent window background.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        // The listeners are bound after setContentView, because the option views only exist once
        // the layout is inflated.
        bindPickDialog(pickDialog);

        pickDialog.show();
    }

    /**
     * 方法: 给Dialog绑定相应的监听
     *
     * @param dialog 选择图片的Dialog
     */
    private void bindPickDialog(Dialog dialog) {

        // The option views are looked up on each new dialog, so the fields always point at the
        // dialog currently shown.
        albumText = (TextView) dialog.findViewById(R.id.album_text);
        cameraText = (TextView) dialog.findViewById(R.id.camera_text);


        albumText.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                openGallery();//打开相册

            }
        });

        cameraText.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                openCamera();//相机


            }
        });

    }

    /**
     * 获取拍照图片路径
     *
     * @param uri Uri
     * @return 图片地址
     */
    private String getPathFromUri(Uri uri) {
        // Starts as "" so that a failed query or a null cursor still returns a non-null, empty
        // path.
        String path = "";
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = SDApplication.getAppContext().getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Reads the first row only. A single image URI yields one row.
                cursor.moveToFirst();
                path = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            // 查询失败时返回已得到的路径
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Exceptions are swallowed, so callers have to test the result for emptiness.
        return path;
    }

    /**
     * 捕获点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitButton:     //提交

                // Both text fields are trimmed before checking, so input made only of spaces
                // counts as empty.
                if (ResponseUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    showSafeToast("请输入您的姓名");
                    return;
                }

                // The trimmed name must be between 1 and 20 characters long. For example, a
                // 21-character name is rejected.
                if (!(nameEdit.getText().toString().trim().length() >= 1 && nameEdit.getText().toString().trim().length() <= 20)) {
                    showSafeToast("您输入的姓名格式有误");
                    return;
                }

                if (ResponseUtils.isEmpty(idCardEdit.getText().toString().trim())) {
                    showSafeToast("请输入您的身份证");
                    return;
                }

                // Only the length is checked. Any 18 characters are accepted.
                if (idCardEdit.getText().toString().trim().length() != 18) {
                    showSafeToast("请输入完整身份证号码");
                    return;
                }

                // Fails if any slot is still the placeholder. For example, picking only the face
                // photo leaves slots 0 and 1 unfilled.
                for (int i = 0; i < imageFiles.size(); i++) {
                    if (imageFiles.get(i).equals(placeholderFile)) {
                        showSafeToast("提交照片不能低于3张");
                        return;
                    }
                }

                // The upload starts only after the user confirms. "返回修改" just closes the dialog
                // and keeps the entered data.
                errorAlert("您是否确认提交实名制资料", "请确保您填写的资料为本人真实信息且图片清晰可见，否则实名制认证可能会失败，之后您的sim卡将无法正常使用",
                        "确认提交", "返回修改",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                uploadImages();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                break;
            case R.id.button_back_device_sim_attestation:
                finish();
                break;
            case R.id.button_right_device_sim_attestation:
                Intent intent = new Intent(DevicSIMAttestationActivity.this,
                        WebViewHaveHeadActivity.class);


                // The page address is built by removing one path segment from the base address and
                // then appending the contact-service page path.
                String urlToJump = "https://service.example/pjms/".replace("pjms/", "")
                        + "pingjia/modules/singlepage/contactService.html";

                intent.putExtra("linkUrl", urlToJump);

                startActivity(intent);
                break;

            //A
            case R.id.image_face_duizhao:     //对照
                // pictureType tells onActivityResult which slot and name field the next picked
                // image fills.
                pictureType = "A";
                facePicPath = "";
                showPickDialog();
                break;

            //B
            case R.id.image_sfz_z:     //身份证正面

                pictureType = "B";
                pic1Path = "";
                showPickDialog();
                break;
            //C
            case R.id.image_sfz_f:     //身份证反面

                pictureType = "C";
                pic2Path = "";
                showPickDialog();
                break;

        }

    }

    /**
     * 实现横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("UserInfoActivity", "onConfigurationChanged");
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                Log.i("UserInfoActivity", "横屏");
                // In landscape the orientation is rewritten to portrait before the configuration
                // reaches the superclass. Portrait and other values pass through unchanged.
                newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
                newConfig.setTo(newConfig);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                Log.i("UserInfoActivity", "竖屏");

                break;
            default:
                break;
        }
        super.onConfigurationChanged(newConfig);

    }


    /**
     * 上传超时处理
     */
    class TimeoutHandler extends Handler {
    }

}
