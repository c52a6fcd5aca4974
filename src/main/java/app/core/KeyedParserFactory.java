/*
 * Wraps another parser and, when stream keys were supplied, passes its parsed result through
 * convert with those keys. A null or empty key list returns the parsed result unchanged.
 */
package app.core;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.StreamKey;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class KeyedParserFactory<T extends StreamKeyConverter<T>> implements ParsingTask.Parser<T> {
    private final ParsingTask.Parser<? extends T> parserFactory;
    @Nullable
    private final List<StreamKey> streamKeys;

    public KeyedParserFactory(ParsingTask.Parser<? extends T> unkeyedParserFactory, @Nullable List<StreamKey> streamKeys) {
        this.parserFactory = unkeyedParserFactory;
        this.streamKeys = streamKeys;
    }

    @Override
    public T parse(Uri uri, InputStream inputStream) throws IOException {
        StreamKeyConverter<T> unkeyedPlaylist = this.parserFactory.parse(uri, inputStream);
        List<StreamKey> streamKeys = this.streamKeys;
        // Both casts are unchecked; the inner parser already yields a T.
        return (streamKeys == null || streamKeys.isEmpty()) ? (T) unkeyedPlaylist : (T) unkeyedPlaylist.convert(this.streamKeys);
    }
}
