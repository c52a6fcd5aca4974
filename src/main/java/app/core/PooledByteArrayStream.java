/*
 * Extends ByteArrayOutputStream so that each backing array comes from a BufferPool. Arrays go back
 * to that pool when growth replaces them or when the stream closes.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayStream extends ByteArrayOutputStream {
    private final BufferPool mPool;

    public PooledByteArrayStream(BufferPool pool, int size) {
        mPool = pool;
        // The starting buffer is never smaller than 256 bytes, whatever size is requested.
        this.buf = mPool.allocate(Math.max(size, 256));
    }

    private void ensureCapacity(int minCapacity) {
        if (count + minCapacity <= buf.length) {
            return;
        }

        // Requests twice the needed total. Example: with 200 bytes held, a 100-byte write into a
        // 256-byte buffer requests 600.
        byte[] newBuf = mPool.allocate((count + minCapacity) * 2);
        System.arraycopy(buf, 0, newBuf, 0, count);
        // The old array goes back to the pool only after its bytes are copied.
        mPool.release(buf);
        buf = newBuf;
    }

    @Override
    public void close() throws IOException {
        mPool.release(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        mPool.release(buf);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        ensureCapacity(len);
        super.write(b, off, len);
    }

    @Override
    public synchronized void write(int b) {
        ensureCapacity(1);
        super.write(b);
    }
}
