/*
 * Renders text as an 800 by 800 black-and-white QR code bitmap using ZXing. createQrCode first
 * makes sure a file exists at a path built from fileName under the app cache directory, then
 * encodes the text and passes the resulting bit matrix to getMatrixBitmap, which turns it into
 * pixels.
 */
package cn.lanbedor.ibst.Utils.Pay.JianGuo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class QrUtil {
    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xFFFFFFFF;

    static String TAG = QrUtil.class.getSimpleName();
    /**
     * @param ctx    : Context
     * @param info    : 二维码信息
     * @param fileName : 生成的二维码路径
     * @return Bitmap
     */
    public static Bitmap createQrCode(Context ctx,String info,String fileName)
    {
        // fileName is used for both the folder and the file, so "qr.png" gives
        // cacheDir/qr.png/qr.png.
        String sdCardPath = ctx.getCacheDir() + "/" + fileName;
        Bitmap bitmap = null;
        try {
            File file = new File(sdCardPath,fileName);
            // Encoding runs only if the file already exists or both its parent folder and the file
            // could be created; otherwise null is returned, as it is when any exception is caught.
            if (file.exists()
                    || (file.getParentFile().exists() || file.getParentFile()
                    .mkdirs()) && file.createNewFile()) {
                Map<EncodeHintType, Object> hints = new HashMap();
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                // Error correction level H lets the code survive more damage at the cost of
                // density, and margin 1 keeps a one-module quiet zone.
                hints.put(EncodeHintType.ERROR_CORRECTION, "H");
                hints.put(EncodeHintType.MARGIN,String.valueOf(1));
                QRCodeWriter writer = new QRCodeWriter();
                BitMatrix bitMatrix = writer.encode(info, BarcodeFormat.QR_CODE, 800, 800, hints);
                bitmap = getMatrixBitmap(bitMatrix, 800, 800);
                Log.d(TAG,"qr path:" + file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private static Bitmap getMatrixBitmap(BitMatrix bitMatrix,int width,int height){
        int[] pixels = new int[width * height];
        for (int y=0;y < height;y++)
        {
            for (int x = 0;x < width;x++)
            {
                // Pixels are row-major: (x=3, y=2) at width 800 lands at index 2*800+3 = 1603, set
                // bits becoming opaque black and clear bits opaque white.
                if (bitMatrix.get(x,y))
                    pixels[y * width + x ] = BLACK;
                else
                    pixels[y * width + x] = WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels,0,width,0,0,width,height);
        return bitmap;
    }


}
