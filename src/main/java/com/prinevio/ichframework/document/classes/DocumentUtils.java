package com.prinevio.ichframework.document.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.prinevio.ichframework.R;

import java.util.Locale;

/**
 * Shows a document by its kind: a picture on this device as itself, a picture on the server or
 * any other file as the icon of its kind (picture, PDF, other).
 */
public class DocumentUtils {

    public static void setImageAccordingToFileType(Context context, String path, ImageView imageView, boolean isLocal) {
        String name = path == null ? "" : path.toLowerCase(Locale.US);
        boolean isPicture = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif");
        if (isPicture && isLocal) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        if (isPicture) {
            imageView.setImageResource(R.drawable.document_image);
        } else if (name.endsWith(".pdf")) {
            imageView.setImageResource(R.drawable.document_pdf);
        } else {
            imageView.setImageResource(R.drawable.document_other);
        }
    }
}
