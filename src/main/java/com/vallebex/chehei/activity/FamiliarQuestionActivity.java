/*
 * Shows a help image loaded from a URL passed in the imageUrl extra, and offers a contact entry
 * that opens an in-app web page. onCreate binds the header and image views and only then calls
 * loadImage, because loading needs questionImage. A missing or empty URL closes the screen instead
 * of showing anything.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.util.BitmapUtil;
import com.vallebex.chehei.util.ResponseUtils;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FamiliarQuestionActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private ImageView contactImage;
    private ImageView questionImage;

    private String imageUrl;
    private ImageOptions imageOptions;

    private void loadImage() {

        // FIT_XY stretches the downloaded bitmap to fill the image view in both directions,
        // ignoring its aspect ratio.
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();

          imageUrl = getIntent().getExtras().getString("imageUrl", "");

            if (ResponseUtils.isEmpty(imageUrl))
                finish();
            else {
                // xUtils loads the image asynchronously and binds it to questionImage with these
                // options.
                x.image().bind(questionImage, imageUrl, imageOptions);
            }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.contact_image:
                // The page address is built from a base URL and a fixed path and passed to
                // WebViewHaveHeadActivity under the linkUrl extra.
                Intent intent = new Intent(FamiliarQuestionActivity.this, WebViewHaveHeadActivity.class);
                // strip the service path prefix to get the site root
                String linkUrl = "https://h5.example/pjms/"
                        .replace("pjms/", "")
                        + "pingjia/modules/singlepage/contactService.html";
                intent.putExtra("linkUrl", linkUrl);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_familiar_question);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("常见问题");
        backButton.setOnClickListener(this);
        contactImage = (ImageView) findViewById(R.id.contact_image);
        contactImage.setOnClickListener(this);
        questionImage = (ImageView) findViewById(R.id.common_question_image);

        loadImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and hands the image view to BitmapUtil.release.
        BitmapUtil.release(questionImage);
    }
}
