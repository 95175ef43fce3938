/*
 * Static bitmap helpers: they decode a handshake drawable by type, decode files through a shared
 * cache keyed by the caller's key, and convert bitmaps to and from Base64 text.
 */
package com.robot.td.minirobot.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.robot.td.minirobot.R;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static Bitmap getHandshakeBitmap(int type) {
        // Slot 0 holds 0 so that types 1 to 4 index their drawable directly; a type outside 0..4
        // throws ArrayIndexOutOfBoundsException.
        int[] shakeResArray = {0, R.drawable.handshank1_edu, R.drawable.handshank2_edu, R.drawable.handshank3_edu
                , R.drawable.handshank4_edu};
        return BitmapFactory.decodeResource(ResUtils.getResources(), shakeResArray[type]);
    }

    public static Bitmap loadCachedBitmap(String key, String path) {
        Bitmap bitmap = Global.getBitmapCache().get(key);
        if (bitmap == null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888 for
            // each cached image.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile(path, opt);
            Global.getBitmapCache().put(key, bitmap);
        }
        return bitmap;
    }

    public static Bitmap decodeBase64Bitmap(String base64) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String imgToBase64(Bitmap bmp, Bitmap.CompressFormat format) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(format, 100, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }
}
