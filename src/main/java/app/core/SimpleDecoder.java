/*
 * Decodes on its own thread, passing fixed pools of input and output buffers back and forth under
 * one lock. The caller takes a free input buffer with dequeueInputBuffer(), fills it and hands it
 * back with queueInputBuffer(). The decode thread waits until an input is queued and an output is
 * free, calls decode(), and queues the result for dequeueOutputBuffer(). Outputs return through
 * releaseOutputBuffer(). flush() drops queued work and makes the next decode() reset; release()
 * stops the thread and waits for it. A decode error is stored and thrown from the caller's next
 * call.
 */
package app.core;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;

@SuppressWarnings("all")
public abstract class SimpleDecoder<I extends DecoderInputBuffer, O extends DecoderOutputBuffer, E extends Exception>
    implements Decoder<I, O, E> {

  /**
   * Guards every field shared between the caller and the decode thread, and is also the object the
   * thread waits on.
   */
  private final Object lock;
  private final ArrayDeque<I> queuedInputBuffers;
  private final ArrayDeque<O> queuedOutputBuffers;
  /**
   * Both arrays act as stacks: the first availableInputBufferCount (or availableOutputBufferCount)
   * entries are free, and taking or returning one moves the count by one.
   */
  private final I[] availableInputBuffers;
  private final O[] availableOutputBuffers;
  private final Thread decodeThread;

  private int availableInputBufferCount;
  private int availableOutputBufferCount;
  /**
   * The input buffer handed out but not yet queued; only one may be out at a time.
   */
  @Nullable private I currentInputBuffer;

  /**
   * Set by the decode thread and thrown to the caller by maybeThrowException(); flush() clears it.
   */
  private E pendingException;
  /**
   * Set by flush() and consumed by the decode thread, which passes it to decode() as the reset
   * flag.
   */
  private boolean flushed;
  private boolean released;
  /**
   * Counts decode-only outputs dropped since the last queued output; that count is written into
   * the next output that is queued.
   */
  private int skippedOutputBufferCount;

  /**
   * The given arrays are filled in place from the abstract factories. These run before the
   * subclass constructor body, so they must not rely on subclass fields. The decode thread starts
   * at once.
   */
  public SimpleDecoder(I[] inputBuffers, O[] outputBuffers) {
    lock = new Object();
    queuedInputBuffers = new ArrayDeque<>();
    queuedOutputBuffers = new ArrayDeque<>();
    availableInputBuffers = inputBuffers;
    availableInputBufferCount = inputBuffers.length;
    for (int i = 0; i < availableInputBufferCount; i++) {
      availableInputBuffers[i] = createInputBuffer();
    }
    availableOutputBuffers = outputBuffers;
    availableOutputBufferCount = outputBuffers.length;
    for (int i = 0; i < availableOutputBufferCount; i++) {
      availableOutputBuffers[i] = createOutputBuffer();
    }
    decodeThread =
        new Thread() {
          @Override
          public void run() {
            runDecoder(SimpleDecoder.this);
          }
        };
    decodeThread.start();
  }

  public static void runDecoder(SimpleDecoder m){
    m.runDecodeLoop();
  }

  private boolean canDecode() {
    return !queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0;
  }

  private boolean decodeNextBuffer() throws InterruptedException {
    I inputBuffer;
    O outputBuffer;
    boolean resetDecoder;

    synchronized (lock) {
      // Waits until there is queued input and a free output, or release() is called; the loop also
      // covers spurious wakeups.
      while (!released && !canDecode()) {
        lock.wait();
      }
      if (released) {
        return false;
      }
      inputBuffer = queuedInputBuffers.removeFirst();
      outputBuffer = availableOutputBuffers[--availableOutputBufferCount];
      // flushed is consumed here, so only the first decode after a flush resets.
      resetDecoder = flushed;
      flushed = false;
    }

    if (inputBuffer.isEndOfStream()) {
      // End-of-stream flag.
      outputBuffer.addFlag(4);
    } else {
      if (inputBuffer.isDecodeOnly()) {
        // Decode-only flag.
        outputBuffer.addFlag(Integer.MIN_VALUE);
      }
      E exception;
      try {
        // decode() runs outside the lock so the caller can queue and dequeue meanwhile.
        // RuntimeException and OutOfMemoryError become E through the subclass.
        exception = decode(inputBuffer, outputBuffer, resetDecoder);
      } catch (RuntimeException e) {
        exception = createUnexpectedException(e);
      } catch (OutOfMemoryError e) {
        exception = createUnexpectedException(e);
      }
      if (exception != null) {
        synchronized (lock) {
          pendingException = exception;
        }
        // Returning false ends runDecodeLoop; the stored exception reaches the caller on its next
        // call.
        return false;
      }
    }

    synchronized (lock) {
      // A flush during decode() makes the result stale, so it is dropped. Decode-only outputs are
      // dropped and counted. Any other output is queued, carrying the count of outputs skipped
      // before it.
      if (flushed) {
        outputBuffer.release();
      } else if (outputBuffer.isDecodeOnly()) {
        skippedOutputBufferCount++;
        outputBuffer.release();
      } else {
        outputBuffer.skippedOutputBufferCount = skippedOutputBufferCount;
        skippedOutputBufferCount = 0;
        queuedOutputBuffers.addLast(outputBuffer);
      }
      recycleInputBuffer(inputBuffer);
    }

    return true;
  }

  private void notifyDecodeThread() {
    // Wakes the single decode thread only when it would have work.
    if (canDecode()) {
      lock.notify();
    }
  }

  private void maybeThrowException() throws E {
    E exception = pendingException;
    if (exception != null) {
      throw exception;
    }
  }

  private void recycleInputBuffer(I inputBuffer) {
    inputBuffer.clear();
    availableInputBuffers[availableInputBufferCount++] = inputBuffer;
  }

  private void recycleOutputBuffer(O outputBuffer) {
    outputBuffer.clear();
    availableOutputBuffers[availableOutputBufferCount++] = outputBuffer;
  }

  private void runDecodeLoop() {
    while (true) {
      try {
        if (!decodeNextBuffer()) {
          break;
        }
      } catch (InterruptedException e) {
        // An interrupt of the decode thread becomes an unchecked failure.
        throw new IllegalStateException(e);
      }
    }
  }

  // Decoder implementation.

  @Nullable
  @Override
  public final I dequeueInputBuffer() throws E {
    synchronized (lock) {
      maybeThrowException();
      // A second dequeue before the first buffer is queued fails this check.
      Assertions.checkState(currentInputBuffer == null);
      // Returns null when no input buffer is free.
      if (availableInputBufferCount == 0) {
        return null;
      }
      I inputBuffer = availableInputBuffers[--availableInputBufferCount];
      currentInputBuffer = inputBuffer;
      return inputBuffer;
    }
  }

  @Nullable
  @Override
  public final O dequeueOutputBuffer() throws E {
    synchronized (lock) {
      maybeThrowException();
      if (queuedOutputBuffers.isEmpty()) {
        return null;
      }
      // Outputs come out in the order they were decoded.
      return queuedOutputBuffers.removeFirst();
    }
  }


  @Override
  public final void queueInputBuffer(I inputBuffer) throws E {
    synchronized (lock) {
      maybeThrowException();
      // Only the buffer most recently handed out may be queued.
      Assertions.checkArgument(inputBuffer == currentInputBuffer);
      queuedInputBuffers.addLast(inputBuffer);
      notifyDecodeThread();
      currentInputBuffer = null;
    }
  }

  @Override
  public final void flush() {
    synchronized (lock) {
      flushed = true;
      skippedOutputBufferCount = 0;
      // Inputs, whether held or queued, return to the free pool, and queued outputs are released.
      if (currentInputBuffer != null) {
        recycleInputBuffer(currentInputBuffer);
        currentInputBuffer = null;
      }
      while (!queuedInputBuffers.isEmpty()) {
        recycleInputBuffer(queuedInputBuffers.removeFirst());
      }
      while (!queuedOutputBuffers.isEmpty()) {
        queuedOutputBuffers.removeFirst().release();
      }
      pendingException = null;
    }
  }

  @Override
  @CallSuper
  public void release() {
    synchronized (lock) {
      // Wakes the thread so its wait loop exits; join() then blocks until any decode() in progress
      // has finished.
      released = true;
      lock.notify();
    }
    try {
      decodeThread.join();
    } catch (InterruptedException e) {
      // Retain the interrupted status.
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Sets the initial size to be used when reserving space in the input buffers for writing input
   * data.
   *
   * @param size the size in bytes that the input buffers should reserve.
   */
  public final void setInitialInputBufferSize(int size) {
    // Allowed only while every input buffer is free, for example before the first dequeue.
    Assertions.checkState(availableInputBufferCount == availableInputBuffers.length);
    for (I inputBuffer : availableInputBuffers) {
      inputBuffer.ensureSpaceForWrite(size);
    }
  }

  public abstract I createInputBuffer();

  public abstract O createOutputBuffer();

  public abstract E createUnexpectedException(Throwable error);

  /**
   * Decodes the {@code inputBuffer} and stores any decoded output in {@code outputBuffer}.
   *
   * @param inputBuffer The buffer to decode.
   * @param outputBuffer The output buffer, which will be populated if no exception is returned.
   * @param reset Whether the decoder must be reset before decoding.
   * @return A decoder exception if decoding failed, otherwise null.
   */
  @Nullable
  public abstract E decode(I inputBuffer, O outputBuffer, boolean reset);

  @CallSuper
  public void releaseOutputBuffer(O outputBuffer) {
    synchronized (lock) {
      recycleOutputBuffer(outputBuffer);
      notifyDecodeThread();
    }
  }
}
