/*
 * Converts images and raw bytes to and from Base64 text and computes CRC32 checksums. An image
 * picked by URI is first shrunk by power-of-two sampling, can then be JPEG-compressed and encoded,
 * and decodeImageBase64 turns the text back into a bitmap. ByteBuffers take a parallel path
 * through encodeDataTobase64 and decodeDataBase64.
 */
package us.selnotix.proangler.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import us.selnotix.proangler.service.log.AMLog;

public class AMCryptoUtils extends AMUtils {

    private static final String CLASSTAG = AMCryptoUtils.class.getSimpleName();

    public static Bitmap decodeUriToCompressedBitmap(Uri selectedImage, Context context) throws FileNotFoundException {
        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the image dimensions into o without allocating pixels. The
        // stream is opened a second time for the real decode because this one has been consumed.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(
                context.getContentResolver().openInputStream(selectedImage), null, o
        );
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        final int REQUIRED_SIZE = 140;

        // Halves both sides while each half stays at least 140, doubling the sample size each
        // time. For 1000x800 this gives 500x400 (scale 2), then 250x200 (scale 4), then stops
        // because 125 < 140, so the bitmap decodes at about 250x200. An image with a side under
        // 280 keeps scale 1.
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) break;
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeStream(
                context.getContentResolver().openInputStream(selectedImage), null, o2
        );
    }

    public static String encodeImageTobase64(Bitmap image){
        String encodedImage = null;
        if(image != null){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 keeps the most detail at the cost of size, and Base64.DEFAULT inserts
            // line breaks into the output.
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArrayImage = baos.toByteArray();
            encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        }
        return encodedImage;
    }

    public static Bitmap decodeImageBase64(String encodedImage){
        if (encodedImage == null) return null;
        byte[] image = Base64.decode(encodedImage, Base64.DEFAULT);
        // Returns null when the bytes are not a decodable image; text that is not valid Base64
        // makes decode throw IllegalArgumentException.
        return  BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    public static long CRC32Encode(byte[] checksumData) {
        Checksum checksum = new CRC32();
        checksum.update(checksumData, 0, checksumData.length);
        // CRC32 produces an unsigned 32-bit value, so the long is always in 0..4294967295.
        long crc32 = checksum.getValue();
        AMLog.info(AMLog.CATEGORY_NONE, "CRC32 Checksum is: " + crc32, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
        return crc32;
    }

    public static String encodeDataTobase64(ByteBuffer byteBuffer){
        if (byteBuffer == null) return null;
        String encodedImage;
        byteBuffer.clear();// reset position so the whole buffer is read
        // Reads capacity bytes rather than the previous limit, so the entire backing content is
        // encoded and the position ends at capacity.
        byte[] byteArrayImage = new byte[byteBuffer.capacity()];
        byteBuffer.get(byteArrayImage, 0, byteArrayImage.length);
        encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return encodedImage;
    }

    public static ByteBuffer decodeDataBase64(String encodedImage){
        if (encodedImage == null) return null;
        byte[] byteArrayImage = Base64.decode(encodedImage, Base64.DEFAULT);
        // The returned buffer wraps the decoded array with position 0 and limit equal to its
        // length, ready for reading.
        ByteBuffer byteBuffer = ByteBuffer.wrap(byteArrayImage);
        return  byteBuffer;
    }



}
