package com.garmerio.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Draws the view into a PNG under the cache's "thumbnails" folder. Returns the file's path
     * relative to the cache directory (what BattleLogFragment loads), or null when the view has
     * no size yet or the file can't be written.
     */
    public static String saveHatchiImageToCache(HatchiView view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(view.getContext().getCacheDir(), "thumbnails");
        dir.mkdirs();
        try {
            File file = File.createTempFile("hatchi", ".png", dir);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return "thumbnails/" + file.getName();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
