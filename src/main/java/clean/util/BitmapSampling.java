/*
 * Works out how far a bitmap should be downsampled or scaled to fit a target view. The result is
 * capped by a maximum texture size that is read from OpenGL ES once, when the class loads.
 * computeInSampleSize first picks a factor from the view scale type, then findSampleSize raises it
 * until both sides fit under the cap. computeScale returns a float scale for the same inputs, and
 * resolveTargetSize fills in view sides that are 0 or less from a fallback size.
 */
package clean.util;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class BitmapSampling {
    private static ImageSize defaultMaxSize;
    static {
        int[] textureInfo = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, textureInfo, 0);
        // The queried value is raised to at least 2048, so a result of 0 or any smaller limit
        // still gives a 2048-square cap.
        final int texSize = Math.max(textureInfo[0], 2048);
        defaultMaxSize = new ImageSize(texSize, texSize);
    }
    
    private static int findSampleSize(int imageWidth, int imageHeight, int scaleFactor, boolean powerOf2Scale) {
        final int maxWidth = defaultMaxSize.getWidth();
        final int maxHeight = defaultMaxSize.getHeight();
        // Example with a 5000x3000 image, a cap of 2048 and a starting factor of 1. In
        // power-of-two mode, 5000 and 2500 are both over the cap and 1250 fits, so 4 is returned.
        // In linear mode, 5000/3 is 1666, so 3 is returned.
        while ((imageWidth / scaleFactor > maxWidth) || (imageHeight / scaleFactor > maxHeight)) {
            if (powerOf2Scale) {
                scaleFactor *= 2;
            } else {
                scaleFactor++;
            }
        }
        return scaleFactor;
    }
    
    public static int computeSampleRatio(ImageSize imageSize) {
        final int width = imageSize.getWidth();
        final int height = imageSize.getHeight();
        final int maxWidth = defaultMaxSize.getWidth();
        final int maxHeight = defaultMaxSize.getHeight();
        // Takes the ceiling of each side over the cap and keeps the larger one: 5000x3000 against
        // 2048 gives max(3, 2) = 3.
        return Math.max((int) Math.ceil(width * 1f / maxWidth), (int) Math.ceil(height * 1f / maxHeight));
    }
    
    public static int computeInSampleSize(ImageSize imageSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale) {
        final int width = imageSize.getWidth();
        final int height = imageSize.getHeight();
        final int requestedWidth = targetSize.getWidth();
        final int requestedHeight = targetSize.getHeight();
        
        int scaleFactor = 1;
        switch (viewScaleType) {
            case FIT_INSIDE:
                if (powerOf2Scale) {
                    final int halfWidth = width / 2;
                    final int halfHeight = height / 2;
                    // Doubles while either half-side still exceeds the request. For a 4000x3000
                    // image into 500x500, the halves 2000 and 1500 lead to a factor of 4.
                    while ((halfWidth / scaleFactor > requestedWidth) || (halfHeight / scaleFactor > requestedHeight)) {
                        scaleFactor *= 2;
                    }
                } else {
                    // Uses integer division: 4000x3000 into 500x500 gives max(8, 6) = 8.
                    scaleFactor = Math.max(width / requestedWidth, height / requestedHeight);
                }
                break;
            case CROP:
                if (powerOf2Scale) {
                    final int halfWidth = width / 2;
                    final int halfHeight = height / 2;
                    // Doubles only while both half-sides exceed the request. The same 4000x3000
                    // image into 500x500 stops at 4, which decodes to 1000x750.
                    while ((halfWidth / scaleFactor > requestedWidth) && (halfHeight / scaleFactor > requestedHeight)) {
                        scaleFactor *= 2;
                    }
                } else {
                    // For the same sizes this gives min(8, 6) = 6.
                    scaleFactor = Math.min(width / requestedWidth, height / requestedHeight);
                }
                break;
        }
        
        // Integer division gives 0 when the image is smaller than the request, and the floor of 1
        // stops the factor from dropping below full size before the texture cap check.
        scaleFactor = scaleFactor < 1 ? 1 : scaleFactor;
        scaleFactor = findSampleSize(width, height, scaleFactor, powerOf2Scale);
        return scaleFactor;
    }
    
    public static ImageSize resolveTargetSize(ImageAware imageAware, ImageSize fallback) {
        int width = imageAware.getWidth();
        // Each side is checked on its own: a side of 0 or less is replaced by the matching
        // fallback side.
        if (width <= 0) {
            width = fallback.getWidth();
        }
        int height = imageAware.getHeight();
        if (height <= 0) {
            height = fallback.getHeight();
        }
        return new ImageSize(width, height);
    }
    
    public static float computeScale(ImageSize imageSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale) {
        final int width = imageSize.getWidth();
        final int height = imageSize.getHeight();
        final int requestedWidth = targetSize.getWidth();
        final int requestedHeight = targetSize.getHeight();
        
        // Example with a 1000x500 image into 200x200 using FIT_INSIDE. widthScale is 5 and
        // heightScale is 2.5, so newHeight = 500/5 = 100 and newWidth stays 200.
        final float widthScale = width * 1f / requestedWidth;
        final float heightScale = height * 1f / requestedHeight;
        int newWidth = requestedWidth;
        int newHeight = requestedHeight;
        if ((viewScaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale) || (viewScaleType == ViewScaleType.CROP && widthScale < heightScale)) {
            newHeight = (int) (height / widthScale);
        } else {
            newWidth = (int) (width / heightScale);
        }
        
        float scale = 1;
        // Without power-of-two mode the scale applies only when both sides shrink, as with
        // 200/1000 = 0.2. With it, any change to both sides counts, so a small image can return a
        // scale above 1.
        if ((!powerOf2Scale && newWidth < width && newHeight < height) || (powerOf2Scale && newWidth != width && newHeight != height)) {
            scale = newWidth * 1f / width;
        }
        return scale;
    }
}
