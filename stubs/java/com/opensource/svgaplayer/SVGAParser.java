// Stand-in for the SVGAPlayer animation library's parser: reads the .svga bytes from the assets or through the downloader.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static class FileDownloader {
        public void resume(URL url, Function1<? super InputStream, Unit> complete, Function1<? super Exception, Unit> failure) {
            // Reads on the calling thread, so a call from the main thread blocks until the
            // download ends; the library's downloader works in the background.
            try (InputStream in = url.openStream()) {
                complete.invoke(in);
            } catch (Exception e) {
                failure.invoke(e);
            }
        }
    }

    private final Context context;
    private FileDownloader fileDownloader = new FileDownloader();

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void setFileDownloader(FileDownloader fileDownloader) {
        this.fileDownloader = fileDownloader;
    }

    public void parse(String assetName, ParseCompletion callback) {
        try (InputStream in = context.getAssets().open(assetName)) {
            callback.onComplete(new SVGAVideoEntity(read(in)));
        } catch (IOException e) {
            callback.onError();
        }
    }

    public void parse(URL url, final ParseCompletion callback) {
        fileDownloader.resume(url, new Function1<InputStream, Unit>() {
            @Override
            public Unit invoke(InputStream in) {
                try {
                    callback.onComplete(new SVGAVideoEntity(read(in)));
                } catch (IOException e) {
                    callback.onError();
                }
                return Unit.INSTANCE;
            }
        }, new Function1<Exception, Unit>() {
            @Override
            public Unit invoke(Exception e) {
                callback.onError();
                return Unit.INSTANCE;
            }
        });
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
