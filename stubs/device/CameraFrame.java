// Stand-in for the device's camera (a camera can't be had here): the frame the camera sees is the picture
// file named by the system property bdtt.camera.frame; without that setting, or without the file, the
// camera sees nothing.
package device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The camera's current preview frame.
 */
public final class CameraFrame {
    public static final String FRAME_PROPERTY = "bdtt.camera.frame";

    private CameraFrame() {
    }

    /**
     * The frame the camera sees now, or null when it sees nothing.
     */
    public static Bitmap take() {
        String path = System.getProperty(FRAME_PROPERTY);
        if (path == null || path.length() == 0 || !new File(path).isFile()) {
            return null;
        }
        try {
            byte[] picture = Files.readAllBytes(new File(path).toPath());
            return BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (IOException e) {
            return null;
        }
    }
}
