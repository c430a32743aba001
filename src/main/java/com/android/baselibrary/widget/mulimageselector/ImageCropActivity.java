/*
 * Activity that crops an image to a square and returns the result. It reads a file path from the
 * starting intent, decodes that file into the crop view, and shows the crop view with fixed
 * settings. Pressing commit writes the cropped bitmap to a file and returns its absolute path
 * under CROP_EXTRA_RESULT with RESULT_OK. The back button returns RESULT_CANCELED.
 */
package com.android.baselibrary.widget.mulimageselector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.baselibrary.R;
import com.android.baselibrary.widget.CropImageView;
import com.android.baselibrary.widget.mulimageselector.utils.FileUtils;

import java.io.File;

public class ImageCropActivity extends FragmentActivity implements View.OnClickListener {
    private CropImageView cropImageView;
    private Button submitButton;

    /**
     * Intent extra keys: IMAGE_PATH is the input the caller must set; CROP_EXTRA_RESULT carries
     * the saved file path back to the caller.
     */
    public static final String IMAGE_PATH = "imagePath";
    public static final String CROP_EXTRA_RESULT = "cropResult";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_crop);

        initView();
    }

    private void initView() {
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        submitButton = (Button) findViewById(R.id.commit);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(true);

        ((TextView) findViewById(R.id.tv_title)).setText("");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // A 1:1 crop mode keeps the frame square. Handles are always shown, while guide lines
        // appear only during touch.
        cropImageView.setMinFrameSizeInDp(100);
        cropImageView.setCropMode(CropImageView.CropMode.RATIO_1_1);
        cropImageView.setFrameStrokeWeightInDp(1);
        cropImageView.setGuideStrokeWeightInDp(1);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        cropImageView.setHandleSizeInDp(6);
        // The path comes from the caller's intent and is passed straight to decodeFile.
        String imgPath = getIntent().getStringExtra(IMAGE_PATH);
        cropImageView.setImageBitmap(FileUtils.decodeFile(imgPath));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commit) {
            if (cropImageView.getCroppedBitmap() != null) {
                File imgFile = FileUtils.saveBitmap2File(ImageCropActivity.this, cropImageView.getCroppedBitmap());
                // The activity closes with RESULT_OK only when a file was saved and its path is
                // non-empty. In any other case the tap does nothing and the screen stays open.
                if (imgFile != null) {
                    String imgPath = imgFile.getAbsolutePath();
                    if (!TextUtils.isEmpty(imgPath)) {
                        Intent intent = new Intent();
                        intent.putExtra(CROP_EXTRA_RESULT, imgPath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    }
}
