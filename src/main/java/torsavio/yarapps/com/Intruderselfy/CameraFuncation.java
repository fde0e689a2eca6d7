/*
 * tackPicture releases any camera still held, opens the chosen camera, binds its preview to the
 * given SurfaceView and asks for a JPEG. The picture callback saves the bytes through savePicture
 * and then releases the camera. The camera field is the one shared state, and clearCamera is the
 * only place it is released: before opening, after the shot and on failure. savePicture writes the
 * file under a free name before it inserts the Hacks row.
 */
package torsavio.yarapps.com.Intruderselfy;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import torsavio.yarapps.com.Utility.Database;

/**
 * Takes an intruder picture with the front camera (the first camera when there is no front one),
 * saves it under Pictures/TorsaVio/hackImages/ and records it in the Hacks table.
 */
@SuppressWarnings("deprecation")
public class CameraFuncation {

    private static final String TAG = "CameraFuncation";

    private Context context;
    private SurfaceView surfaceView;
    /**
     * Null whenever no camera is held; clearCamera resets it.
     */
    private Camera camera;

    public CameraFuncation(Context context, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
    }

    public void tackPicture(final String packagename) {
        // A camera still open from an earlier call would keep Camera.open from getting the device.
        clearCamera();
        try {
            camera = Camera.open(getCameraId());
            if (camera == null) {
                return;
            }
            try {
                camera.setPreviewDisplay(surfaceView != null ? surfaceView.getHolder() : null);
            } catch (IOException e) {
            }
            // The preview must be running before takePicture is called.
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    savePicture(data, packagename);
                    clearCamera();
                }
            });
        } catch (RuntimeException ex) {
            Log.e(TAG, "Picture failed: " + ex);
            clearCamera();
        }
    }

    /**
     * Releases the camera, if one is open.
     */
    public void clearCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException ex) {
                Log.e(TAG, "Release failed: " + ex);
            }
            camera = null;
        }
    }

    private int getCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first front-facing id. For example, when camera 0 faces back and camera 1
        // faces front it returns 1; with no front camera it falls back to 0.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    private void savePicture(byte[] data, String packagename) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TorsaVio/hackImages");
        folder.mkdirs();
        String name = "hack_" + System.currentTimeMillis();
        File file = new File(folder, name + ".jpg");
        // If hack_T.jpg already exists, the loop tries hack_T_1.jpg, then hack_T_2.jpg, until it
        // finds a name not yet taken.
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, name + "_" + i + ".jpg");
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (data != null) {
                out.write(data);
            }
        } catch (IOException e) {
            Log.e(TAG, "Saving failed: " + e);
            // The finally block still closes the stream before the return, and no Hacks row is
            // written for a file that could not be opened or written.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        String time = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date());
        Database database = new Database(context);
        try {
            database.Open();
            database.insertHackRow(file.getAbsolutePath(), time, packagename);
        } catch (Exception ex) {
            Log.e(TAG, "Recording failed: " + ex);
        } finally {
            database.close();
        }
    }
}
