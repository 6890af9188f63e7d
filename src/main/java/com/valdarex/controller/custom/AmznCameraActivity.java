package com.valdarex.controller.custom;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;

import java.io.FileOutputStream;

/**
 * uses the device camera for capturing photos
 */
public class AmznCameraActivity extends AmznBaseActivity implements View.OnClickListener
{
    // camera surface
    private CameraSurface cameraSurface;

    // container for the camera preview
    private FrameLayout previewLayout;

    // true from taking a picture until the picture is handled
    boolean busy;

    public static void start(Activity starter, int requestCode)
    {
        ActivityLauncher.startForResult(
                starter, AmznCameraActivity.class, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.camera_activity);

        previewLayout = (FrameLayout)
                findViewById(ViewIds.camera_preview_layout);

        setupCameraSurface();
    }

    @Override
    protected void onDestroy()
    {
        // release the camera if necessary
        if (cameraSurface != null) cameraSurface.release();

        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // stop the preview before finishing
        cameraSurface.stopPreview();

        super.onBackPressed();
    }

    /**
     * The preview goes in at index 0 so other children of the layout draw above it.
     */
    private void setupCameraSurface()
    {
        // instantiate CameraSurface
        this.cameraSurface = new CameraSurface(this);

        // add preview view to Layout
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // The preview fills the whole container.
        previewLayout.addView(cameraSurface, 0, params);
    }

    /**
     * Saves the JPEG to the picture folder and returns its path; on failure the preview restarts
     * so the user can try again.
     */
    public void onPictureTaken(byte[] data, Camera camera)
    {
        // write the data to a file
        String path = FileUtils.getPictureFolder(this)
                + StoragePaths.buildFileName("/amzn_", true, "jpg");

        try {
            FileOutputStream fos = new FileOutputStream(path);
            // If write throws, the stream is never closed.
            fos.write(data);
            fos.close();

            // stop the preview before finishing
            cameraSurface.stopPreview();

            // set path in the result
            Intent resultIntent = new Intent();
            // The caller reads the saved path under this key.
            resultIntent.putExtra("3521421217", path);
            returnResult(resultIntent);
        }
        catch (Exception e) {
            ErrorLogger.log(e);

            // resume preview
            cameraSurface.startPreview();
        }
    }

    /** The JPEG of the picture taken (JpegPictureCallback). */
    public void onJpegPicture(byte[] data, Camera camera)
    {
        busy = false;
        onPictureTaken(data, camera);
    }

    /** The raw image of the picture taken (RawPictureCallback): not used. */
    public void onRawPicture(byte[] data, Camera camera)
    {
        onPreviewFrame(data, camera);
    }

    public void onPreviewFrame(byte[] data, Camera camera)
    {

    }

    public void onShutter()
    {

    }

    @Override
    public void onClick(View view)
    {
        // autofocus on touch unless busy
        if (!busy && cameraSurface != null) cameraSurface.autoFocus();
    }
}
