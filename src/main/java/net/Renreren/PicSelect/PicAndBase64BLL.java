/*
 * Converts between a Bitmap and Base64 text. Encoding compresses the bitmap to JPEG at quality 100
 * and Base64-encodes the bytes. Decoding reverses the Base64 and lets BitmapFactory parse the
 * image.
 */
package net.Renreren.PicSelect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PicAndBase64BLL {

    public static String bitmapToBase64(Bitmap bitmap) {  
    	  
        // Stays null when the bitmap is null or writing fails.
        String result = null;  
        ByteArrayOutputStream baos = null;  
        try {  
            if (bitmap != null) {  
                baos = new ByteArrayOutputStream();  
                // JPEG has no alpha channel, so transparent areas are not kept.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
  
                baos.flush();  
                baos.close();  
  
                byte[] bitmapBytes = baos.toByteArray();  
                // The DEFAULT flag wraps the output with line breaks.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);  
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {  
            try {  
                if (baos != null) {  
                    baos.flush();  
                    baos.close();  
                }  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
        return result;  
    }  
      
    public static Bitmap base64ToBitmap(String base64Data) {  
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);  
        // Base64.decode throws IllegalArgumentException on malformed text. decodeByteArray returns
        // null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);  
    } 	
	
	
}
