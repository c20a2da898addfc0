/*
 * Gets a source photo for the chosen size. A fresh screen either asks the camera app to write a
 * capture into a fixed cache file through a FileProvider URI, or asks a picker for an image and
 * copies it into that same file. onActivityResult then forwards the file's path and the incoming
 * size JSON to the crop screen. A cancelled result or a failed copy closes the screen.
 */
package com.dalreno.idphoto.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileIOUtils;
import com.dalreno.idphoto.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo through the camera app, or lets the user pick one, into a file of the app, then
 * opens CropPictureActivity, which closes this screen once it has loaded.
 */
public class CameraActivity extends BaseActivity {
    public static final String EXTRA_FROM_ALBUM = "extra_from_album";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    private File photoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt on every create, restores included, so the path is known again when the result
        // arrives; each new photo overwrites the last.
        photoFile = new File(getCacheDir(), "photo.jpg");
        // A screen restored after the camera app returns only waits for the result.
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().getBooleanExtra(EXTRA_FROM_ALBUM, false)) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM);
        } else {
            // The authority, package name plus ".fileprovider", must match a provider the app
            // declares, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK closes the screen. A picked image must also be copied
        // successfully, but a camera result is trusted to have written the file.
        if (resultCode != RESULT_OK || (requestCode == REQUEST_ALBUM && !copyPicked(data))) {
            finish(false);
            return;
        }
        Intent intent = new Intent(this, CropPictureActivity.class);
        intent.putExtra("extra_img_path", photoFile.getAbsolutePath());
        // The size JSON is passed on unchanged from the intent that opened this screen.
        intent.putExtra("extra_photo_size_data", getIntent().getStringExtra("extra_photo_size_data"));
        startActivityByRightTransferAnim(intent);
    }

    private boolean copyPicked(Intent data) {
        if (data == null || data.getData() == null) {
            return false;
        }
        // try-with-resources closes the stream. A missing file or a URI without read permission is
        // caught and returns false, which closes the screen.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            return FileIOUtils.writeFileFromIS(photoFile, in);
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
