/*
 * Loads network images through one shared ImageLoader backed by an 8 MB in-memory cache, and turns
 * bitmaps from URLs, resources or URIs into circular versions. The instance is made lazily by get
 * and keeps the application context. Every URL load passes through getImageBitmap, which the round
 * and display methods wrap with their own listeners. Local photos are decoded in two passes with
 * power-of-two sampling, turned upright from EXIF data and written back as JPEG. Static helpers
 * blur on a worker thread and build Intents for camera capture, image picking and system cropping.
 */
package cn.zenbefen.utils.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.zenbefen.utils.blur.FastBlur;

import com.zenbefen.xxvolleylibrary.RequestQueue;
import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.ImageLoader;
import com.zenbefen.xxvolleylibrary.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片：网络加载（内存缓存）、圆形裁剪、模糊，以及拍照、选图、裁剪的Intent
 */
public class ImageUtil {

    /**
     * Result callback for the round-image methods; onResponse is given the bitmap after it has
     * been cut into a circle.
     */
    public interface CustomImageListener {
        void onResponse(Bitmap bitmap);

        void onErrorResponse(VolleyError error);
    }

    /**
     * Created by the first call to get and then reused, so the Context passed in that first call
     * decides mContext for the whole process.
     */
    private static ImageUtil sInstance;
    private final Context mContext;
    private final ImageLoader mImageLoader;

    private ImageUtil(Context context) {
        // Keeps the application context so the instance does not hold on to the activity that
        // first asked for it; the fallback covers a context that returns null here.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        RequestQueue queue = Volley.newRequestQueue(mContext);
        // Capacity is measured in bytes, not entries, because sizeOf returns each bitmap's byte
        // size; once the total passes 8 MB, the least recently used bitmaps are evicted first.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bytes per row times rows; for example, a 100x100 ARGB_8888 bitmap is 400 * 100 =
                // 40000 bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
        // The cache adapter uses the string the loader passes in as its key; lookups and stores go
        // straight to the LruCache above.
        mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized ImageUtil get(Context context) {
        if (sInstance == null) {
            sInstance = new ImageUtil(context);
        }
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void getImageBitmap(String url, ImageLoader.ImageListener listener) {
        getImageBitmap(url, listener, 0, 0);
    }

    /**
     * An empty or null URL fails at once on the calling thread, so the loader never gets a request
     * for it; otherwise the size limits go to the loader unchanged.
     */
    public void getImageBitmap(String url, ImageLoader.ImageListener listener, int maxWidth, int maxHeight) {
        if (TextUtils.isEmpty(url)) {
            listener.onErrorResponse(new VolleyError("empty image url"));
            return;
        }
        mImageLoader.get(url, listener, maxWidth, maxHeight);
    }

    public void getRoundImageBitmap(String url, CustomImageListener listener) {
        getRoundImageBitmap(url, listener, 0, 0);
    }

    /**
     * Wraps the caller's listener so that each loaded bitmap is cut round before it is handed on.
     */
    public void getRoundImageBitmap(String url, final CustomImageListener listener, int maxWidth, int maxHeight) {
        getImageBitmap(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Responses without a bitmap are dropped rather than forwarded, so the caller sees
                // only finished round images or an error.
                if (response.getBitmap() != null) {
                    listener.onResponse(cutRoundBitmap(response.getBitmap()));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        }, maxWidth, maxHeight);
    }

    public void getRoundImageBitmap(int resId, CustomImageListener listener) {
        // Decodes synchronously on the calling thread and calls the listener before returning; a
        // missing or undecodable resource reports an error instead.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
        if (bitmap == null) {
            listener.onErrorResponse(new VolleyError("no image resource " + resId));
        } else {
            listener.onResponse(cutRoundBitmap(bitmap));
        }
    }

    public void getRoundImageBitmap(Uri uri, CustomImageListener listener) {
        // Decoded at full size with no sampling, so a large photo produces a large bitmap.
        Bitmap bitmap = getBitmapFromUri(mContext, uri);
        if (bitmap == null) {
            listener.onErrorResponse(new VolleyError("cannot read " + uri));
        } else {
            listener.onResponse(cutRoundBitmap(bitmap));
        }
    }

    public void displayRoundImageViewByUrl(ImageView imageView, String url) {
        displayRoundImageViewByUrl(imageView, url, 0, 0);
    }

    public void displayRoundImageViewByUrl(final ImageView imageView, final String url, int maxWidth, int maxHeight) {
        // The tag records which URL this view is waiting for; if the view is given another URL
        // before this load finishes, the older result fails the check below and is not shown.
        imageView.setTag(url);
        getRoundImageBitmap(url, new CustomImageListener() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (TextUtils.equals(String.valueOf(imageView.getTag()), url)) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            // Errors are ignored, so the view keeps whatever image it already had.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, maxWidth, maxHeight);
    }

    /**
     * 按EXIF方向把照片转正，缩到不超过给定宽高，存进folder，返回新文件的Uri（读不了时返回原Uri）
     */
    public Uri getImageUriDegree(Uri uri, File folder, int maxWidth, int maxHeight) {
        if (uri == null) {
            return null;
        }
        try {
            // Decoded with sampling so that neither side is far over the limits; for example, a
            // 4000x3000 photo with limits of 1000x1000 gets sample 4 and decodes at 1000x750.
            Bitmap bitmap = decodeSampled(mContext, uri, maxWidth, maxHeight);
            if (bitmap == null) {
                return uri;
            }
            // Only file: URIs yield a rotation here; for any other scheme the degree is 0 and the
            // image is saved as decoded.
            int degree = readDegree(uri);
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                // A rotation of 90 or 270 swaps the width and height of the result.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File out = new File(folder, System.currentTimeMillis() + ".itmp");
            FileOutputStream fos = new FileOutputStream(out);
            // Written as JPEG at quality 90 whatever the source format was; the Uri returned
            // points to this new file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            return Uri.fromFile(out);
        } catch (IOException e) {
            // A failure while reading or writing falls back to the original uri.
            e.printStackTrace();
            return uri;
        }
    }

    private int readDegree(Uri uri) {
        // ExifInterface is built from a file path here, so only file: URIs are read; content: URIs
        // count as upright.
        if (!"file".equals(uri.getScheme())) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(uri.getPath());
            // Any orientation value other than these three rotations, including a missing tag,
            // maps to 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Reads the stream twice: once for the size alone, then again for the pixels with the chosen
     * sample size.
     */
    private static Bitmap decodeSampled(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
        // memory is allocated.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int sample = 1;
        // The sample doubles until both sides fit within max times sample; a zero or negative
        // limit skips the loop and keeps 1. For example, 4000x3000 with limits of 1000x1000 goes
        // 1, 2, 4 and stops because 4000 is not greater than 4000.
        while (maxWidth > 0 && maxHeight > 0
                && (options.outWidth > maxWidth * sample || options.outHeight > maxHeight * sample)) {
            sample *= 2;
        }
        // The bounds pass used up the first stream, so a fresh one is opened for the real decode.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    /**
     * Returns null for a null uri, for unreadable content, and for any IOException or runtime
     * exception while opening or decoding.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            return decodeSampled(context, uri, 0, 0);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 裁成圆形 */
    public static Bitmap cutRoundBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        // The shorter side becomes the diameter, and the longer side is cropped evenly at both
        // ends.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP repeats the edge pixels, but after the shift the circle lies inside the source, so
        // those repeated pixels are never drawn.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the source so that its centred square lines up with the output; for example,
        // 300x200 gives a size of 200 and a shift of (-50, 0).
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Only pixels inside the circle are painted; the corners of the ARGB_8888 output stay
        // transparent, and anti-aliasing smooths the edge.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /** 后台模糊，完成后经handler放进imageView */
    public static void blur(final Bitmap bitmap, final ImageView imageView, final Handler handler) {
        // Any null argument makes the call do nothing.
        if (bitmap == null || imageView == null || handler == null) {
            return;
        }
        // Each call starts a new thread; the view is touched only inside the runnable posted to
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Scaling to an eighth before blurring cuts the work; for example, 800x600 becomes
                // 100x75, and the max keeps a tiny image at least 1x1.
                int width = Math.max(1, bitmap.getWidth() / 8);
                int height = Math.max(1, bitmap.getHeight() / 8);
                Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
                final Bitmap blurred = FastBlur.doBlur(small, 8, true);
                // The view update goes through handler so that it runs on the thread the handler
                // belongs to rather than on this worker.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(blurred);
                    }
                });
            }
        }).start();
    }

    public static Intent getTakePhotoIntent() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    /**
     * ACTION_GET_CONTENT limited to image types, wrapped in a chooser titled with title; the
     * picked image comes back as a URI in the result.
     */
    public static Intent getImageChooserIntent(String title) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return Intent.createChooser(intent, title);
    }

    /** 系统裁剪，宽高比1:1 */
    public static Intent getCutImageIntent(Uri in, Uri out, int outputX, int outputY) {
        return getCutImageIntent(in, out, outputX, outputY, 1, 1);
    }

    public static Intent getCutImageIntent(Uri in, Uri out, int outputX, int outputY, int aspectX, int aspectY) {
        // Relies on some installed activity handling this crop action; nothing here checks that
        // one exists.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false and EXTRA_OUTPUT set, the crop is asked to write its image to out
        // instead of putting it inside the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /**
     * Builds the same Intent as the four-argument getCutImageIntent, with the aspect ratio fixed
     * at 1:1.
     */
    public static Intent getCutCropImageIntent(Uri in, Uri out, int outputX, int outputY) {
        return getCutImageIntent(in, out, outputX, outputY, 1, 1);
    }
}
