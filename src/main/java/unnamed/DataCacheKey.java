/*
 * Combines a source key and a signature key into one cache key; the digest, equality and hash all
 * use both parts, so two keys match only when both parts match.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

public final class DataCacheKey implements CacheKey {
   public final CacheKey sourceKey;
   public final CacheKey signature;

   public DataCacheKey(CacheKey sourceKey, CacheKey signature) {
      this.sourceKey = sourceKey;
      this.signature = signature;
   }

   @Override
   public void updateDiskCacheKey(@NonNull MessageDigest digest) {
      // The source key is fed to the digest before the signature, so swapping the two calls would
      // yield a different disk key for the same pair.
      this.sourceKey.updateDiskCacheKey(digest);
      this.signature.updateDiskCacheKey(digest);
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof DataCacheKey)) {
         return false;
      } else {
         DataCacheKey other = (DataCacheKey)o;
         return this.sourceKey.equals(other.sourceKey) && this.signature.equals(other.signature);
      }
   }

   @Override
   public int hashCode() {
      // Mixes both hashes in step with equals; e.g. source hash 2 and signature hash 5 give 2*31+5
      // = 67.
      return this.sourceKey.hashCode() * 31 + this.signature.hashCode();
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("DataCacheKey{sourceKey=");
      builder.append(this.sourceKey);
      builder.append(", signature=");
      builder.append(this.signature);
      builder.append('}');
      return builder.toString();
   }
}
