/*
 * Holds option values in an OptionMap keyed by Option and serves as a cache key: set and putAll
 * add or replace values, get falls back to the option's default, and updateDiskCacheKey lets each
 * stored option write its own value into the digest.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.security.MessageDigest;

public final class Options implements CacheKey {
   public final ArrayMap<Option<?>, Object> values = new OptionMap<>();

   /**
    * The unchecked cast holds because set only stores a value typed to its own option's T.
    */
   public static <T> void updateDigestWithValue(@NonNull Option<T> option, @NonNull Object value, @NonNull MessageDigest digest) {
      option.update((T) value, digest);
   }

   @Override
   public void updateDiskCacheKey(@NonNull MessageDigest digest) {
      // Walks the map by index, so the digest follows the order in which the map keeps its
      // entries.
      for(int i = 0; i < this.values.size(); ++i) {
         updateDigestWithValue(this.values.keyAt(i), this.values.valueAt(i), digest);
      }

   }

   @Nullable
   public <T> T get(@NonNull Option<T> option) {
      return this.values.containsKey(option) ? (T) this.values.get(option) : option.getDefaultValue();
   }

   public void putAll(@NonNull Options other) {
      // For an option present in both, the value from other replaces this one.
      this.values.putAll(other.values);
   }

   @NonNull
   public <T> Options set(@NonNull Option<T> option, @NonNull T value) {
      this.values.put(option, value);
      return this;
   }

   @Override
   public boolean equals(Object o) {
      if (o instanceof Options) {
         Options other = (Options)o;
         return this.values.equals(other.values);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return this.values.hashCode();
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Options{values=");
      builder.append(this.values);
      builder.append('}');
      return builder.toString();
   }
}
