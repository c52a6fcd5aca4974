/*
 * Reader contract: report the stream format, read per a DataSpec, and reposition.
 */
package app.core;

import java.io.IOException;

public interface SeekableReader {
    StreamFormat getFormat();
    long read(DataSpec dataSpec) throws IOException, InterruptedException;
    void seekTo(long position);
}
