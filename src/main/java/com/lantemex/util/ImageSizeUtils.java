/*
 * Sizing helpers for decoding images: they bring a source image down toward a target view size and
 * keep it within a GPU texture limit that is read once when the class loads. The sample-size
 * method gives integer subsampling, and the scale method gives a further float factor.
 */
package com.lantemex.util;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class ImageSizeUtils
{
  /**
   * A square limit, set once in the static block and read by both texture checks.
   */
  private static ImageSize maxTextureSize;

  static
  {
    int[] maxTextureSizeValues = new int[1];
    GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSizeValues, 0);
    // If the query leaves the array at 0, the limit still becomes 2048.
    int maxSize = Math.max(maxTextureSizeValues[0], 2048);
    maxTextureSize = new ImageSize(maxSize, maxSize);
  }

  public static int computeMaxTextureScale(ImageSize imageSize){
    int width = imageSize.getWidth();
    int height = imageSize.getHeight();
    int maxWidth = maxTextureSize.getWidth();
    int maxHeight = maxTextureSize.getHeight();
    // Example: 5000x3000 against a 2048 limit gives max(ceil(2.44), ceil(1.46)) = 3.
    return Math.max((int)Math.ceil((float)width/(float)maxWidth), (int)Math.ceil((float)height/(float)maxHeight));
  }

  public static int computeImageSampleSize(ImageSize imageSize,
			ImageSize targetSize, ViewScaleType scaleType,
			boolean considerMaxTextureSize) {
		int sampleSize = 1;
		int width = imageSize.getWidth();
		int height = imageSize.getHeight();
		int targetWidth = targetSize.getWidth();
		int targetHeight = targetSize.getHeight();
		int scale;
		switch (scaleType) {
		case FIT_INSIDE:
			if (considerMaxTextureSize) {
				int halfWidth = width / 2;
				int halfHeight = height / 2;
				// Doubles scale until both halved sides fit the target. For 4000x3000 into
				// 500x500, the halves 2000x1500 need scale 4, giving 500x375.
				for (scale = 1; (halfWidth / scale > targetWidth) || (halfHeight / scale > targetHeight); scale <<= 1) {
				}
				break;
			}
			// Integer division, so a source smaller than the target gives 0; the check below then
			// keeps the sample size at 1.
			scale = Math.max(width / targetWidth, height / targetHeight);
			break;
		case CROP:
			if (considerMaxTextureSize) {
				int halfWidth = width / 2;
				int halfHeight = height / 2;
				// With &&, the loop stops once either halved side fits, so the cropped side may
				// stay larger than the target.
				for (scale = 1; (halfWidth / scale > targetWidth) && (halfHeight / scale > targetHeight); scale <<= 1) {
				}
				break;
			}
			scale = Math.min(width / targetWidth, height / targetHeight);
			break;
		default:
			scale = 1;
			break;
		}
		if (scale > 0)
			sampleSize = scale;
		int maxWidth = maxTextureSize.getWidth();
		int maxHeight = maxTextureSize.getHeight();
		// For every scale type, the sample size keeps growing until the subsampled image fits the
		// texture limit. Power-of-two mode doubles it; otherwise it steps by one.
		while ((width / sampleSize > maxWidth)
				|| (height / sampleSize > maxHeight)) {
			if (considerMaxTextureSize)
				sampleSize <<= 1;
			else
				sampleSize++;
		}
		return sampleSize;
	}

  public static ImageSize defineTargetSize(ImageAware imageAware, ImageSize maxImageSize){
    int width = imageAware.getWidth();
    // A view without a positive size falls back to the maximum size, one dimension at a time.
    if (width <= 0)
      width = maxImageSize.getWidth();
    int height = imageAware.getHeight();
    if (height <= 0)
      height = maxImageSize.getHeight();
    return new ImageSize(width, height);
  }

  public static float computeImageScale(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOfTwoScale)
  {
    int srcWidth = srcSize.getWidth();
    int srcHeight = srcSize.getHeight();
    int targetWidth = targetSize.getWidth();
    int targetHeight = targetSize.getHeight();
    float scaleX =(float)srcWidth/(float)targetWidth;
    float scaleY = (float)srcHeight/(float)targetHeight;
    int destWidth, destHeight;
    // FIT_INSIDE matches the width when the source is relatively wider. CROP matches it when the
    // source is relatively narrower, so the other side overflows. Example: 1000x500 into 200x200
    // with FIT_INSIDE gives 200x100 and returns 0.2.
    if ((viewScaleType == ViewScaleType.FIT_INSIDE && scaleX >= scaleY) || (viewScaleType == ViewScaleType.CROP && scaleX < scaleY))
    {
      destWidth = targetWidth;
      destHeight = (int)(srcHeight / scaleX);
    } else {
      destWidth = (int)(srcWidth / scaleY);
      destHeight = targetHeight;
    }
    // Without power-of-two, any side that would stay the same or grow gives 1, so this never
    // upscales. With power-of-two, 1 is returned only when a side matches exactly; otherwise the
    // raw ratio is returned, even above 1.
    if ((powerOfTwoScale) || (destWidth >= srcWidth) || (destHeight >= srcHeight))
    {
      if ((!powerOfTwoScale) || (destWidth == srcWidth) || (destHeight == srcHeight)){
          return 1.0F;
      }
    }
    return (float)destWidth/srcWidth;
  }
}
