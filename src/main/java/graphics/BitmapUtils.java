/*
 * Decodes images from the packaged assets into Android bitmaps through libGDX's file access, and
 * makes blank bitmaps. Texture loading goes through the same decoder as every other image, so all
 * callers get the same null-on-failure result.
 */
package graphics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;

import java.io.InputStream;

/**
 * Bitmaps from the app's assets, the same files the game loads. They are read through
 * Gdx.files.internal, which reaches the APK assets on a phone; the activity is not needed for it.
 */
public class BitmapUtils {

    /**
     * Decodes an image of the assets at its own size, so atlas pixel coordinates match it. A
     * missing or unreadable file gives null.
     */
    public static Bitmap loadBitmap(Activity activity, String path) {
        try {
            // Any exception here, including a NullPointerException if Gdx.files has not been set
            // by a running backend, falls to the catch below and gives null.
            InputStream in = Gdx.files.internal(path).read();
            try {
                // BitmapFactory.decodeStream itself returns null for data it cannot decode, so a
                // null can come from here without any exception.
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closes the stream even when decoding throws; if close itself throws, that
                // exception replaces the decoded bitmap and the catch returns null.
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Textures (textures/*.jpg) are plain images of the assets too, decoded the same way.
     */
    public static Bitmap loadTextureBitmap(Activity activity, String path) {
        return loadBitmap(activity, path);
    }

    /**
     * A blank, mutable bitmap.
     */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        // Android rejects a width or height of zero or less with IllegalArgumentException, which
        // is not caught here.
        return Bitmap.createBitmap(width, height, config);
    }
}
