/*
 * Collects a two-sided photo and up to four typed fields. Four overridable hooks (documentType,
 * documentTitle, documentFields, checkFields) supply what differs per document. A tap on either
 * image stores the side in pictureSlot and opens the picker dialog; onActivityResult later reads
 * that same slot to decide whether the compressed copy becomes frontFile or backFile. submit
 * validates in field order and hands both files to a background upload. Only when every file has
 * reported success does saveDocument build the signed JSON request on the UI thread. A new pick
 * for one side replaces only that side's file.
 */
package com.vallebex.chehei.activity.Document_Folder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallebex.chehei.Common.layout.ItemEditImagCommon;
import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.util.BitmapUtil;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.FtpUploader;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.LinkedList;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 上传身份证: the holder's name and number and a photo of each side, taken with the camera or
 * picked from the gallery. The photos go to the file server first (as the SIM real-name photos
 * do), then the fields and the photo names are sent, signed, to the certificate service. Success
 * posts AppConfig.drivingKey, which makes the card and folder screens reload, and closes the
 * screen. The other document screens reuse this one with their own type and fields.
 */
public class Upload_Card_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * One row per layout slot, four in all; rows past the length of documentFields are hidden, and
     * submit reads row i as the value of field i.
     */
    private ItemEditImagCommon[] fieldRows;
    private ImageView frontImage;
    private ImageView backImage;
    private Dialog pickDialog;
    private ImageOptions imageOptions;

    /** 0 while the front photo is being chosen, 1 for the back. */
    private int pictureSlot;
    /**
     * Target the camera writes into; it is set before the capture intent starts and read back when
     * request code 2 returns.
     */
    private File cameraFile;
    /**
     * Compressed photos chosen for each side; submit refuses to send while either is null, and
     * saveDocument sends only their file names.
     */
    private File frontFile;
    private File backFile;

    /**
     * The type the certificate service stores the document under.
     */
    protected String documentType() {
        // Also part of each temp photo's file name, so names differ by document type as well as by
        // side.
        return "idCard";
    }

    protected String documentTitle() {
        // Used in the toolbar title, both photo labels and the missing-photo toast.
        return "身份证";
    }

    /**
     * Each field as {JSON key, label}; at most four.
     */
    protected String[][] documentFields() {
        // Two fields, so rows three and four stay hidden for the identity card.
        return new String[][]{{"name", "姓名"}, {"no", "身份证号"}};
    }

    /**
     * Checks the typed values, in documentFields order, after the emptiness check. Returns the
     * message to show, or null when they are fine.
     */
    protected String checkFields(String[] values) {
        // values[1] is the number; upper-casing lets a lowercase x pass. The value must be exactly
        // eighteen characters: seventeen digits, then a digit or X.
        if (!values[1].toUpperCase().matches("\\d{17}[0-9X]")) {
            return "请输入正确的身份证号";
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_document);
        // initViews already calls the hooks, so a subclass's fields and title apply from the first
        // layout pass.
        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.toolbar_title)).setText("上传" + documentTitle());
        findViewById(R.id.toolbar_ic_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        frontImage = (ImageView) findViewById(R.id.front_image);
        backImage = (ImageView) findViewById(R.id.back_image);
        frontImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        ((TextView) findViewById(R.id.front_label)).setText("点击上传" + documentTitle() + "正面");
        ((TextView) findViewById(R.id.back_label)).setText("点击上传" + documentTitle() + "反面");

        fieldRows = new ItemEditImagCommon[]{
                (ItemEditImagCommon) findViewById(R.id.field_one),
                (ItemEditImagCommon) findViewById(R.id.field_two),
                (ItemEditImagCommon) findViewById(R.id.field_three),
                (ItemEditImagCommon) findViewById(R.id.field_four)};
        String[][] fields = documentFields();
        // Row i gets the label of field i; with two fields, as for the identity card, rows at
        // index 2 and 3 are set to GONE.
        for (int i = 0; i < fieldRows.length; i++) {
            if (i < fields.length) {
                fieldRows[i].setTitleAndHint(fields[i][1], "请输入" + fields[i][1], false);
            } else {
                fieldRows[i].setVisibility(View.GONE);
            }
        }

        // Built once and reused for both previews, so each chosen photo fills its view cropped to
        // the centre.
        imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_ic_back:
                finish();
                break;
            case R.id.front_image:
                // The slot must be set before the dialog opens, because onActivityResult has no
                // other way to know which side the result belongs to.
                pictureSlot = 0;
                showPickDialog();
                break;
            case R.id.back_image:
                pictureSlot = 1;
                showPickDialog();
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void showPickDialog() {
        // A new dialog is built on each tap; the field keeps the latest one so openCamera and
        // openGallery can dismiss it.
        pickDialog = new Dialog(this);
        pickDialog.setCanceledOnTouchOutside(true);
        Window window = pickDialog.getWindow();
        // requestFeature must come before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        pickDialog.setContentView(R.layout.dialog_choose_pic);
        // The window is widened to full width only after the content is set, with the height left
        // to the content.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pickDialog.findViewById(R.id.album_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        pickDialog.findViewById(R.id.camera_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        pickDialog.show();
    }

    private File createImageFile() throws IOException {
        // The prefix joins the time in milliseconds, the user id, the type and the slot, for
        // example ending in idCard0 for a front identity-card photo; createTempFile adds its own
        // unique part and the .jpg suffix in the external cache directory.
        return File.createTempFile("android_" + new Date().getTime() + "_" + UserModel.getInstance().getUserId()
                + "_" + documentType() + pictureSlot, ".jpg", getExternalCacheDir());
    }

    private void openCamera() {
        pickDialog.dismiss();
        try {
            // If the file cannot be created, the exception is only logged; the dialog is already
            // gone and no camera opens.
            cameraFile = createImageFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            // Request code 2 marks a camera result and 1 a gallery result, as on the SIM
            // real-name screen.
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGallery() {
        pickDialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            String sourcePath = null;
            // A gallery result carries a content URI, so its bytes are read through the content
            // resolver instead of from a path.
            if (requestCode == 1 && data != null && data.getData() != null) {
                // The picked image is copied out of the content provider first.
                File copy = createImageFile();
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    // read returns -1 at the end of the stream, which ends the copy; both streams
                    // are closed by try-with-resources even when a write fails.
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                }
                sourcePath = copy.getPath();
            } else if (requestCode == 2 && cameraFile != null) {
                // The camera result is looked up in cameraFile, which openCamera set before it
                // started the capture.
                sourcePath = cameraFile.getPath();
            }
            // An unknown request code, or a gallery result without a URI, ends here and leaves
            // both photos as they were.
            if (sourcePath == null) {
                return;
            }
            // A further temp file takes the compressed output, so each accepted pick leaves both
            // the source copy and the compressed file in the cache.
            File picture = createImageFile();
            // The photo is scaled down before it is shown and uploaded.
            BitmapUtil.compressImage(sourcePath, picture.getPath());
            // pictureSlot still holds the value set by the tap that opened the dialog, so the
            // result lands on that side.
            if (pictureSlot == 0) {
                frontFile = picture;
                x.image().bind(frontImage, picture.getPath(), imageOptions);
            } else {
                backFile = picture;
                x.image().bind(backImage, picture.getPath(), imageOptions);
            }
        } catch (IOException e) {
            e.printStackTrace();
            errorAlert(getString(R.string.str_error), "获取照片出现了未知问题");
        }
    }

    /**
     * Every field must be filled and pass checkFields, and both photos must be there; the first
     * failure shows a toast and nothing is sent.
     */
    private void submit() {
        // Values are read in documentFields order, so values[i] pairs with fields[i] both in
        // checkFields and in saveDocument.
        final String[][] fields = documentFields();
        final String[] values = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // Surrounding blanks are cut before the emptiness check and before sending.
            values[i] = fieldRows[i].editView.getText().toString().trim();
            if (ResponseUtils.isEmpty(values[i])) {
                fieldRows[i].editView.requestFocus();
                Toast.makeText(mContext, fields[i][1] + "不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // checkFields runs only after every field is non-empty, so an override may index any value
        // without a null or empty check.
        String message = checkFields(values);
        if (message != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (frontFile == null || backFile == null) {
            Toast.makeText(mContext, "请上传" + documentTitle() + "正反面照片", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading dialog stays up through both the upload and the request; each outcome path
        // below dismisses it.
        showTransparentLoadingDialog();
        final LinkedList<File> files = new LinkedList<>();
        files.add(frontFile);
        files.add(backFile);
        // The upload blocks, so it runs on its own thread; the result goes back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets the anonymous listener keep a count. It is written on
                // the upload thread and read on the UI thread only after upload has returned.
                final int[] uploaded = {0};
                try {
                    // The remote folder is the channel type, a slash, and the user id from
                    // UserModel.
                    new FtpUploader().upload(files, AppConfig.channelType + "/" + UserModel.getInstance().getUserId(),
                            new FtpUploader.UploadListener() {
                                @Override
                                public void onUploadEvent(String message, long process, File file) {
                                    // Only events carrying the success message are counted;
                                    // progress and other messages are ignored.
                                    if ("ftp文件上传成功".equals(message)) {
                                        uploaded[0]++;
                                    }
                                }
                            });
                } catch (IOException e) {
                    // An IOException leaves the count short, and the UI-thread check then reports
                    // it as a failed upload.
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both photos must succeed; one success out of two shows the upload error
                        // and sends nothing.
                        if (uploaded[0] == files.size()) {
                            saveDocument(fields, values);
                        } else {
                            dismissTransparentLoadingDialog();
                            errorAlert(getString(R.string.str_error), "照片上传失败，请检查网络后重试");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Signed as the folder screens sign: every value in key order joined without separator.
     */
    @SuppressLint("CheckResult")
    private void saveDocument(String[][] fields, String[] values) {
        // The user id sent here is read from preferences, while the upload folder and the temp
        // names use UserModel's id.
        String userId = (String) SpUtils.get(this, "userId", "");
        // A TreeMap keeps keys sorted, which fixes the signature order; for the identity card that
        // is backPic, channelId, frontPic, name, no, type, userId, uuid.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("channelId", AppConfig.channelId);
        params.put("uuid", AppConfig.source);
        params.put("type", documentType());
        // Field keys go into the same map, so they take their sorted place in the signature as
        // well.
        for (int i = 0; i < fields.length; i++) {
            params.put(fields[i][0], values[i]);
        }
        // Only the names of the local temp files are sent, not their paths.
        params.put("frontPic", frontFile.getName());
        params.put("backPic", backFile.getName());
        String signature = "";
        // Values are joined before signature is put into the map, so the signature never becomes
        // part of its own input.
        for (String value : params.values()) {
            signature = signature + value;
        }
        params.put("signature", SignUtils.hmacSign(signature, UserModel.getInstance().getSecretKey()));
        // The whole sorted map, signature included, is sent as a single JSON object in the request
        // body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
        ApiClient.getService("https://api.example/pjms/")
                .uploadCertificate(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        dismissTransparentLoadingDialog();
                        JSONObject json = new JSONObject(body.string());
                        // A missing status reads as -1 and falls through to the branch that shows
                        // the server's msg.
                        int code = json.optInt("status", -1);
                        if (code == 0) {
                            Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(AppConfig.drivingKey);
                            finish();
                        } else if (code == 102) {
                            // Status 102 is passed to the shared login-expired handler rather than
                            // shown as a message.
                            CommonUtils.handleLoginExpired(Upload_Card_Activity.this);
                        } else {
                            Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A transport error only logs and clears the loading dialog; the inputs
                        // and photos stay, so submit can be tapped again.
                        Log.e("失败", throwable.toString());
                        dismissTransparentLoadingDialog();
                    }
                });
    }
}
