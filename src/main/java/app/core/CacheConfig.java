/*
 * Holds an optional database provider, an optional cache directory provider and a locking flag;
 * all three are fixed once built. Builder collects them. Only one of setCacheDirectory and
 * setCacheDirectoryProvider may be used, and either one wraps the directory in a provider that
 * checks it is a directory each time it is asked, not when it is set.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * Both providers are null when the builder never set them; lockingEnabled defaults to false.
 */
public class CacheConfig {
    @Nullable
    public final DatabaseProvider databaseProvider;
    @Nullable
    public final CacheDirectoryProvider cacheDirectoryProvider;
    public final boolean lockingEnabled;

    /**
     * Only Builder.build() creates instances.
     */
    private CacheConfig(@Nullable DatabaseProvider databaseProvider, @Nullable CacheDirectoryProvider cacheDirectoryProvider, boolean lockingEnabled) {
        this.databaseProvider = databaseProvider;
        this.cacheDirectoryProvider = cacheDirectoryProvider;
        this.lockingEnabled = lockingEnabled;
    }

    public static final class Builder {

        private boolean lockingEnabled = false;

        @Nullable
        private DatabaseProvider databaseProvider;
        @Nullable
        private CacheDirectoryProvider cacheDirectoryProvider;

        /**
         * Each call makes a new config from the builder's current state, so a builder can be
         * built, changed and built again.
         */
        @NonNull
        public CacheConfig build() {
            return new CacheConfig(databaseProvider, cacheDirectoryProvider, lockingEnabled);
        }

        @NonNull
        public Builder setLockingEnabled(boolean lockingEnabled) {

            this.lockingEnabled = lockingEnabled;
            return this;
        }

        @NonNull
        public Builder setCacheDirectory(@NonNull final File directory) {
            // A second call to either directory setter throws IllegalStateException, since both
            // write the same field.
            if (cacheDirectoryProvider != null) {
                throw new IllegalStateException("There is already a cache provider!");
            }
            this.cacheDirectoryProvider = new CacheDirectoryProvider() {
                @NonNull
                @Override
                public File getCacheDirectory() {
                    // The check runs lazily: a missing path or a plain file throws
                    // IllegalArgumentException only when getCacheDirectory() is called.
                    if (!directory.isDirectory()) {
                        throw new IllegalArgumentException("cache file must be a directory");
                    }
                    return directory;
                }
            };
            return this;
        }

        @NonNull
        public Builder setCacheDirectoryProvider(@NonNull final CacheDirectoryProvider provider) {
            if (cacheDirectoryProvider != null) {
                throw new IllegalStateException("There is already a cache provider!");
            }
            this.cacheDirectoryProvider = new CacheDirectoryProvider() {
                @NonNull
                @Override
                public File getCacheDirectory() {
                    // The wrapped provider is asked on every call, and each answer gets the same
                    // directory check.
                    File directory = provider.getCacheDirectory();
                    if (!directory.isDirectory()) {
                        throw new IllegalArgumentException("cache file must be a directory");
                    }
                    return directory;
                }
            };
            return this;
        }

        @NonNull
        public Builder setDatabaseProvider(@NonNull DatabaseProvider databaseProvider) {
            // Unlike the directory setters, this may be called repeatedly; the last provider set
            // wins.
            this.databaseProvider = databaseProvider;
            return this;
        }
    }
}
