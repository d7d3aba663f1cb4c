package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pools;

import com.bumptech.glide.Registry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A class for managing the current set of {@link ModelLoaderFactory ModelLoaderFactories} and
 * building {@link ModelLoader ModelLoaders} from those factories.
 */
public class ModelLoaderRegistry {
  public static final MultiModelLoaderFactory DEFAULT_FACTORY = new MultiModelLoaderFactory();
  /**
   * EMPTY_LOADER handles no model and builds no load data.
   */
  public static final ModelLoader<Object, Object> EMPTY_LOADER = new EmptyModelLoader();

  /**
   * Order matters: lookups visit entries in list order, so prepended factories come before
   * appended ones.
   */
  public final List<ModelLoaderRegistry.ModelLoaderEntry<?, ?>> entries = new ArrayList<>();
  /**
   * Holds the entries whose factories are building right now, so nested requests skip them.
   */
  public final Set<ModelLoaderRegistry.ModelLoaderEntry<?, ?>> entriesInUse = new HashSet<>();
  public final Pools.Pool<List<Throwable>> pool;
  public final MultiModelLoaderFactory factory;

  public ModelLoaderRegistry(@NonNull Pools.Pool<List<Throwable>> pool) {
    this(pool, DEFAULT_FACTORY);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static <Model, Data> ModelLoader<Model, Data> emptyModelLoader() {
    return (ModelLoader<Model, Data>) ModelLoaderRegistry.EMPTY_LOADER;
  }

  /**
   * This method is not synchronized itself; append() and prepend() hold the lock. append=false
   * inserts at index 0, so prepending A and then B gives [B, A, ...].
   */
  public final <Model, Data> void add(
      @NonNull Class<Model> modelClass,
      @NonNull Class<Data> dataClass,
      @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory,
      boolean append) {
    ModelLoaderRegistry.ModelLoaderEntry<Model, Data> entry =
        new ModelLoaderRegistry.ModelLoaderEntry<>(modelClass, dataClass, factory);
    entries.add(append ? entries.size() : 0, entry);
  }

  public synchronized <Model, Data> void append(
      @NonNull Class<Model> modelClass,
      @NonNull Class<Data> dataClass,
      @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
    add(modelClass, dataClass, factory, true);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public final <Model, Data> ModelLoader<Model, Data> buildModelLoader(
      @NonNull ModelLoaderRegistry.ModelLoaderEntry<?, ?> entry) {
    // The factory may call back into build() or getModelLoaders(). The locks are reentrant, so the
    // same thread proceeds.
    ModelLoader<Model, Data> loader = (ModelLoader<Model, Data>) entry.factory.build(this);
    // A factory that returns null fails here, not later inside a combined loader.
    Preconditions.checkNotNull(loader);
    return loader;
  }

  @NonNull
  public synchronized <Model, Data> ModelLoader<Model, Data> build(
      @NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
    try {
      List<ModelLoader<Model, Data>> loaders = new ArrayList<>();
      boolean ignoredAnyModelLoaders = false;
      for (ModelLoaderRegistry.ModelLoaderEntry<?, ?> entry : entries) {
        // Avoid stack overflow recursively creating model loaders by only creating loaders in
        // recursive requests if they haven't been created earlier in the chain. For example:
        // If we have ModelLoaders A -> B, B -> [C, A], and C -> D, then we want to try and build:
        // A -> [B -> [C -> D, A]]
        // but avoid:
        // A -> [B -> [C -> D, A -> [B -> [C -> D, A -> [B...]]]]]
        if (entriesInUse.contains(entry)) {
          ignoredAnyModelLoaders = true;
          continue;
        }
        if (entry.handlesTypes(modelClass, dataClass)) {
          entriesInUse.add(entry);
          loaders.add(this.<Model, Data>buildModelLoader(entry));
          // This runs only on a normal return. If the factory throws, the catch clause resets the
          // set instead.
          entriesInUse.remove(entry);
        }
      }
      // Several matches are combined by the factory using the shared pool. A single match is
      // returned as is.
      if (loaders.size() > 1) {
        return factory.build(loaders, pool);
      } else if (loaders.size() == 1) {
        return loaders.get(0);
      } else if (ignoredAnyModelLoaders) {
        // We can't throw a NoModelLoaderAvailableException if we know we ignored ModelLoaders.
        return emptyModelLoader();
      } else {
        // Reached only when nothing matched and no entry was skipped to avoid recursion.
        throw new Registry.NoModelLoaderAvailableException(modelClass, dataClass);
      }
    } catch (Throwable t) {
      // The whole set is cleared, not just one entry. The exception unwinds every nested frame,
      // and each of those skips its own remove().
      entriesInUse.clear();
      throw t;
    }
  }

  @NonNull
  public synchronized <Model> List<ModelLoader<Model, ?>> getModelLoaders(
      @NonNull Class<Model> modelClass) {
    try {
      List<ModelLoader<Model, ?>> loaders = new ArrayList<>();
      for (ModelLoaderRegistry.ModelLoaderEntry<?, ?> entry : entries) {
        // Avoid stack overflow recursively creating model loaders by only creating loaders in
        // recursive requests if they haven't been created earlier in the chain. For example:
        // If we have ModelLoaders A -> B, B -> [C, A], and C -> D, then we want to try and build:
        // A -> [B -> [C -> D, A]]
        // but avoid:
        // A -> [B -> [C -> D, A -> [B -> [C -> D, A -> [B...]]]]]
        if (entriesInUse.contains(entry)) {
          continue;
        }
        if (entry.handles(modelClass)) {
          entriesInUse.add(entry);
          loaders.add(this.<Model, Object>buildModelLoader(entry));
          entriesInUse.remove(entry);
        }
      }
      return loaders;
    } catch (Throwable t) {
      entriesInUse.clear();
      throw t;
    }
  }

  @NonNull
  public synchronized List<Class<?>> getDataClasses(@NonNull Class<?> modelClass) {
    List<Class<?>> result = new ArrayList<>();
    for (ModelLoaderRegistry.ModelLoaderEntry<?, ?> entry : entries) {
      if (!result.contains(entry.dataClass) && entry.handles(modelClass)) {
        result.add(entry.dataClass);
      }
    }
    return result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public final <Model, Data> ModelLoaderFactory<Model, Data> getFactory(
      @NonNull ModelLoaderRegistry.ModelLoaderEntry<?, ?> entry) {
    return (ModelLoaderFactory<Model, Data>) entry.factory;
  }

  public synchronized <Model, Data> void prepend(
      @NonNull Class<Model> modelClass,
      @NonNull Class<Data> dataClass,
      @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
    add(modelClass, dataClass, factory, false);
  }

  /**
   * Removes and returns all {@link ModelLoaderFactory ModelLoaderFactories} currently registered
   * that can handle the given model and data classes.
   *
   * @param modelClass The model class.
   * @param dataClass The data class.
   * @param <Model> The type of the model.
   * @param <Data> The type of the data.
   */
  @NonNull
  public synchronized <Model, Data> List<ModelLoaderFactory<? extends Model, ? extends Data>> remove(
      @NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
    List<ModelLoaderFactory<? extends Model, ? extends Data>> removed = new ArrayList<>();
    Iterator<ModelLoaderRegistry.ModelLoaderEntry<?, ?>> iterator = entries.iterator();
    while (iterator.hasNext()) {
      ModelLoaderRegistry.ModelLoaderEntry<?, ?> entry = iterator.next();
      // Matching is by assignability, so removing (String, InputStream) also removes an entry
      // registered as (Object, InputStream).
      if (entry.handlesTypes(modelClass, dataClass)) {
        // Iterator.remove keeps the traversal valid while deleting from the list.
        iterator.remove();
        removed.add(this.<Model, Data>getFactory(entry));
      }
    }
    return removed;
  }

  /**
   * Removes all {@link ModelLoaderFactory ModelLoaderFactories} registered for the given
   * model and data class and appends the given {@link ModelLoaderFactory} to the end.
   *
   * @see #append(Class, Class, ModelLoaderFactory)
   * @see #remove(Class, Class)
   *
   * @param modelClass The model class.
   * @param dataClass The data class.
   * @param factory The factory to register and replace existing factories for the given model and
   *                data class.
   * @param <Model> The type of the model.
   * @param <Data> The type of the data.
   */
  @NonNull
  public synchronized <Model, Data> List<ModelLoaderFactory<? extends Model, ? extends Data>> replace(
      @NonNull Class<Model> modelClass,
      @NonNull Class<Data> dataClass,
      @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
    // Removing first keeps the new factory from being removed too. It then sits after every
    // remaining entry.
    List<ModelLoaderFactory<? extends Model, ? extends Data>> removed = remove(modelClass, dataClass);
    append(modelClass, dataClass, factory);
    return removed;
  }

  /**
   * Lets tests supply their own combining factory.
   */
  @VisibleForTesting
  public ModelLoaderRegistry(
      @NonNull Pools.Pool<List<Throwable>> pool, @NonNull MultiModelLoaderFactory factory) {
    this.pool = pool;
    this.factory = factory;
  }

  public static class MultiModelLoaderFactory {
    @NonNull
    public <Model, Data> MultiModelLoader<Model, Data> build(
        @NonNull List<ModelLoader<Model, Data>> loaders, @NonNull Pools.Pool<List<Throwable>> pool) {
      return new MultiModelLoader<>(loaders, pool);
    }
  }

  public static class EmptyModelLoader implements ModelLoader<Object, Object> {
    @Override
    public boolean handles(@NonNull Object model) {
      return false;
    }

    @Nullable
    @Override
    public ModelLoader.LoadData<Object> buildLoadData(
        @NonNull Object model, int width, int height, @NonNull Options options) {
      return null;
    }
  }

  public static class ModelLoaderEntry<Model, Data> {
    public final Class<Model> modelClass;
    public final Class<Data> dataClass;
    public final ModelLoaderFactory<? extends Model, ? extends Data> factory;

    public ModelLoaderEntry(
        @NonNull Class<Model> modelClass,
        @NonNull Class<Data> dataClass,
        @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
      this.modelClass = modelClass;
      this.dataClass = dataClass;
      this.factory = factory;
    }

    public boolean handles(@NonNull Class<?> modelClass) {
      // True when the registered class equals the requested one or is a supertype of it; for
      // example, an Object entry handles String.
      return this.modelClass.isAssignableFrom(modelClass);
    }

    public boolean handlesTypes(@NonNull Class<?> modelClass, @NonNull Class<?> dataClass) {
      return handles(modelClass) && this.dataClass.isAssignableFrom(dataClass);
    }
  }


}
