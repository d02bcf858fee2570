/*
 * Bitmap loading, scaling and shaping for avatars, gift icons and covers.
 */
package com.kwai.opensdk.livecommon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.kwai.opensdk.allin.internal.manager.OkHttpManager;

import java.net.URL;

import okhttp3.Request;
import okhttp3.Response;

public class BitmapUtil {

    /**
     * Ring width in pixels on each side, so addBorder makes the picture 8 pixels wider and taller
     * than the circle.
     */
    private static final int BORDER_WIDTH = 4;

    /**
     * Downloads (through the SDK's HTTP client) and decodes the image at url; null on any failure.
     */
    public static Bitmap getBitmapFromNet(URL url) {
        Request request = new Request.Builder().url(url).build();
        // The response is closed by try-with-resources; a non-2xx status, an empty body, a network
        // error or undecodable bytes all end in null.
        try (Response response = OkHttpManager.getOkHttpClient(null).newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return BitmapFactory.decodeStream(response.body().byteStream());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The file decoded and cut to fill width x height, centred.
     */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image size, without allocating pixels, to pick a sample size before the
        // real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // The smaller quotient keeps both sampled sides at least as large as the target, and the
        // decoder rounds the value down to a power of two; a 4000x3000 file for 200x200 gives
        // min(20, 15) = 15, decoded with 8 as 500x375.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        // Takes the larger ratio so the image covers the target on both sides and the excess is
        // cut; the 500x375 example scales by 0.533 to 267x200 and is cut 33 pixels from the left.
        float ratio = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Bitmap scaled = zoomBitmap(source, Math.round(source.getWidth() * ratio), Math.round(source.getHeight() * ratio));
        Bitmap result = Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2,
                Math.min(width, scaled.getWidth()), Math.min(height, scaled.getHeight()));
        // createScaledBitmap can hand back the source itself when the size is unchanged, so the
        // source is recycled only when a new bitmap was made.
        if (source != scaled) {
            source.recycle();
        }
        return result;
    }

    /**
     * A new bitmap of width x height in the given config, or in the source's when config is null.
     */
    public static Bitmap scale(Bitmap source, int width, int height, Bitmap.Config config) {
        // Sizes are clamped to 1 because a zero-sized bitmap cannot be created; the config falls
        // back to the source's, then to ARGB_8888.
        Bitmap result = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1),
                config != null ? config : source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Stretches without keeping the aspect ratio; a 100x50 source into 200x200 scales by 2
        // horizontally and 4 vertically.
        canvas.scale((float) result.getWidth() / source.getWidth(), (float) result.getHeight() / source.getHeight());
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    public static Bitmap zoomBitmap(Bitmap source, int width, int height) {
        // Filtering is on for smoother results; sizes below 1 are clamped as in scale.
        return Bitmap.createScaledBitmap(source, Math.max(width, 1), Math.max(height, 1), true);
    }

    /**
     * The bitmap cut to the largest centred circle.
     */
    public static Bitmap getCircleImage(Bitmap source) {
        if (source == null) {
            return null;
        }
        // The circle's diameter is the shorter side, so a 300x200 source gives a 200x200 result.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifts the shader so the centred square of the source lies under the circle; in the
        // 300x200 example x moves by -50 and y by 0.
        shader.setLocalMatrix(translate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f));
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }

    /**
     * The bitmap as a circle inside a white ring.
     */
    public static Bitmap addBorder(Bitmap source) {
        Bitmap circle = getCircleImage(source);
        int size = circle.getWidth() + BORDER_WIDTH * 2;
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // A white disc fills the whole result, and the circle drawn inset by BORDER_WIDTH leaves
        // only the ring of it visible.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        canvas.drawBitmap(circle, BORDER_WIDTH, BORDER_WIDTH, null);
        // The intermediate circle is already copied into result, so it is recycled; the source
        // stays with the caller.
        circle.recycle();
        return result;
    }

    private static android.graphics.Matrix translate(float dx, float dy) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(dx, dy);
        return matrix;
    }
}
