/*
 * Maps time to byte offsets for a stream of equal-sized blocks that starts after firstFrameOffset.
 * The constructor computes frame count and duration from the byte length once. Each seek turns a
 * time into a block index and turns it back into a time through framesToUs.
 */
package app.core;

public final class ConstantBitrateSeekMap implements StreamFormat {

    private final AudioFormatInfo params;
    private final int channels;
    private final long firstFrameOffset;

    private final long frameCount;
    private final long durationUs;

    public ConstantBitrateSeekMap(AudioFormatInfo params, int channels, long firstFrameOffset, long inputLength) {
        this.params = params;
        this.channels = channels;
        this.firstFrameOffset = firstFrameOffset;
        this.frameCount = (inputLength - firstFrameOffset) / params.blockSize;
        this.durationUs = framesToUs(frameCount);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public StreamFormat.SeekPositions getSeekPositions(long timeUs) {
        // Example: frameRateHz 44100, channels 1 and timeUs 500000 give index 22050; clamping
        // moves an out-of-range time to the first or last block.
        long frameIndex = NumberUtils.constrain(params.frameRateHz * timeUs / (channels * 1_000_000L), 0, frameCount - 1);
        long firstPoint = firstFrameOffset + frameIndex * params.blockSize;
        long firstFrameIndex = framesToUs(frameIndex);
        SeekPosition firstSeekPoint = new SeekPosition(firstFrameIndex, firstPoint);

        // One point is enough when the block starts at or after the target, or when no later block
        // exists; otherwise the next block is added so that the target lies between the two.
        if (firstFrameIndex >= timeUs || frameIndex == frameCount - 1) {
            return new StreamFormat.SeekPositions(firstSeekPoint);
        } else {
            long secondFrameIndex = frameIndex + 1;
            long secondPoint = firstFrameOffset + secondFrameIndex * params.blockSize;
            long secondFrameIndex2 = framesToUs(secondFrameIndex);
            SeekPosition secondSeekPoint = new SeekPosition(secondFrameIndex2, secondPoint);
            return new StreamFormat.SeekPositions(firstSeekPoint, secondSeekPoint);
        }
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    private long framesToUs(long frameCount) {
        return NumberUtils.scaleLargeValue(frameCount * channels, 1_000_000L, params.frameRateHz);
    }
}
