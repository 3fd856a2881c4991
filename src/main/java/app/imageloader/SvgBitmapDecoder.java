/*
 * Decodes downloaded images for the image loader, trying SVG first and drawing it onto an opaque
 * bitmap sized by the document's intrinsic dimensions.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

// Renders SVG images to bitmaps; anything that fails to parse as SVG goes to the default decoder.
public class SvgBitmapDecoder extends BaseImageDecoder {

   public SvgBitmapDecoder(boolean loggingEnabled) {
      super(loggingEnabled);
   }

   @Override
   public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
      InputStream imageStream = this.getImageStream(imageDecodingInfo);
      SVG svg = null;
      try {
         svg = SVG.getFromInputStream(imageStream);
      } catch (SVGParseException e) {
         e.printStackTrace();
      }
      if (svg != null) {
         Picture picture = svg.renderToPicture();
         PictureDrawable pictureDrawable = new PictureDrawable(picture);
         // RGB_565 has no alpha channel, so the canvas is filled white before rendering, and
         // transparent parts of the SVG come out white.
         Bitmap bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(), pictureDrawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
         Canvas canvas = new Canvas(bitmap);
         canvas.drawRGB(255, 255, 255);
         svg.renderToCanvas(canvas);

         return bitmap;
      }
      // The base decoder asks getImageStream for a fresh stream, so the bytes already consumed by
      // the SVG parser do not affect this fallback.
      return super.decode(imageDecodingInfo);
   }

   @Override
   protected InputStream getImageStream(ImageDecodingInfo imageDecodingInfo) throws IOException {
      return imageDecodingInfo.getDownloader().getStream(imageDecodingInfo.getImageUri(), imageDecodingInfo.getExtraForDownloader());
   }
}
