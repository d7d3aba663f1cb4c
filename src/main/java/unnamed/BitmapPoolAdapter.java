/*
 * Hands out a newly allocated bitmap on every request and recycles returned bitmaps at once, so
 * nothing is kept between calls and the clear and trim hooks have nothing to drop.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class BitmapPoolAdapter implements BitmapPool {
   @Override
   public void recycleBitmap(Bitmap bitmap) {
      bitmap.recycle();
   }

   @Override
   @NonNull
   public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
      return Bitmap.createBitmap(width, height, config);
   }

   @Override
   @NonNull
   public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
      return this.createBitmap(width, height, config);
   }

   @Override
   public void clearMemory() {
   }

   @Override
   public void trimMemory(int level) {
   }
}
