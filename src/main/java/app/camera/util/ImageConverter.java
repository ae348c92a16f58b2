/*
 * Builds NV21-ordered buffers (every luma byte, then V/U byte pairs) from an InputFrame. A bitmap
 * frame is converted pixel by pixel with fixed-point RGB-to-YUV weights. A three-plane frame goes
 * to yuv420ThreePlanesToNV21, which bulk-copies when the chroma planes already overlap as one
 * interleaved run and otherwise calls copyPlane for each plane at output strides 1 and 2.
 * adjustRangeAfterDeletion is a separate helper that shifts or trims a packed text range after a
 * deletion. sneakyThrow lets toNv21Buffer throw MlKitException without declaring it.
 */
package app.camera.util;

import android.graphics.Bitmap;
import android.media.Image;

import app.checks.ObjectEquality;

import com.google.mlkit.common.MlKitException;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import textpacking.RangePacker;
import textrange.PackedRange;
import vision.InputFrame;

public abstract class ImageConverter {

    public static ByteBuffer toNv21Buffer(InputFrame image) {
        int imageFormat = image.format;
        ByteBuffer nv21Buffer;
        switch (imageFormat) {
            // Format -1 takes the bitmap path, the only branch that computes YUV values itself.
            case -1:
                Bitmap bitmap = image.bitmap;
                ObjectEquality.checkNotNull(bitmap);
                // Pixels cannot be read from a HARDWARE bitmap, so it is first copied into a
                // readable ARGB_8888 bitmap that keeps the original's mutability.
                if (bitmap.getConfig() == Bitmap.Config.HARDWARE) {
                    bitmap =
                            bitmap.copy(Bitmap.Config.ARGB_8888, bitmap.isMutable());
                }
                int inputWidth = bitmap.getWidth();
                int inputHeight = bitmap.getHeight();
                // getPixels fills one ARGB int per pixel, row after row, so argb needs width *
                // height entries and pixelIndex can walk it linearly.
                int[] argb = new int[inputWidth * inputHeight];
                bitmap.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
                int yGrayscaleValueStartIndex = 0;
                int pixelIndex = 0;
                int uvStartIndex = inputWidth * inputHeight;
                // Chroma has one pair per 2x2 block, rounded up for odd sizes. For a 3x3 bitmap
                // that is 9 + 2 * 2 * 2 = 17 bytes, and the loop writes exactly those 8 chroma
                // bytes (rows 0 and 2, columns 0 and 2).
                ByteBuffer yuv =
                        ByteBuffer.allocateDirect(
                                inputWidth
                                        * inputHeight
                                        + (int)
                                        Math.ceil(
                                                inputHeight / 2.0)
                                        * (int)
                                        Math.ceil(inputWidth / 2.0)
                                        * 2);
                for (int yIndex = 0; yIndex < inputHeight; yIndex++) {
                    for (int xIndex = 0; xIndex < inputWidth; xIndex++) {
                        int pixelValue = argb[pixelIndex];
                        int red = (pixelValue >> 16) & 0xFF;
                        int green = (pixelValue >> 8) & 0xFF;
                        int blue = pixelValue & 0xFF;

                        // Weights are scaled by 256, and adding 128 rounds before the shift. For
                        // white (255, 255, 255), Y is (220 * 255 + 128) >> 8 = 219, plus 16 gives
                        // 235; min only caps values above 255.
                        int grayscaleValue =
                                ((66 * red + 129 * green + 25 * blue + 128) >> 8)
                                        + 16;
                        yuv.put(
                                yGrayscaleValueStartIndex++,
                                (byte) Math.min(255, grayscaleValue));

                        // Chroma is written as interleaved V/U pairs for every other pixel of the even rows.
                        if (yIndex % 2 == 0 && pixelIndex % 2 == 0) {
                            // Testing pixelIndex instead of xIndex still picks even columns,
                            // because an even row starts at y * width, which is even. For white, U
                            // and V both come out as 128.
                            int uGrayscaleValue =
                                    (((-38 * red - 74 * green + 112 * blue + 128) >> 8) + 128);
                            int vGrayscaleValue =
                                    (((112 * red - 94 * green - 18 * blue + 128) >> 8) + 128);
                            // V is written before U, the same V-then-U order the three-plane path
                            // produces.
                            yuv.put(uvStartIndex++, (byte) Math.min(255, vGrayscaleValue));
                            yuv.put(uvStartIndex++, (byte) Math.min(255, uGrayscaleValue));
                        }
                        pixelIndex++;
                    }
                }
                nv21Buffer = yuv;
                break;
            case 17:
                ObjectEquality.checkNotNull(null);
                throw null;
            // Format 35 reads the frame's three planes and converts them using the frame's own
            // width and height.
            case 35:
                Image.Plane[] planes = image.getPlanes();
                ObjectEquality.checkNotNull(planes);
                int imageWidth = image.width;
                int imageHeight = image.height;
                nv21Buffer =
                        yuv420ThreePlanesToNV21(
                                planes, imageWidth, imageHeight);
                break;
            case 842094169:
                ObjectEquality.checkNotNull(null);
                throw null;
            default:
                // Any other format throws MlKitException with code 13; sneakyThrow lets a checked
                // exception leave a method that declares none.
                throw sneakyThrow(new MlKitException(
                        "Unsupported image format", 13));
        }
        return nv21Buffer;
    }

    private static ByteBuffer yuv420ThreePlanesToNV21(
            Image.Plane[] yuv420888planes, int width, int height) {
        int imageSize = width * height;
        int quarterSize = imageSize / 4;
        // The output holds the full luma plane plus two quarter-size chroma planes. For 640x480
        // that is 307200 + 76800 + 76800 = 460800 bytes.
        byte[] output = new byte[quarterSize + quarterSize + imageSize];

        ByteBuffer uBuffer = yuv420888planes[1].getBuffer(); // U
        ByteBuffer vBuffer = yuv420888planes[2].getBuffer(); // V

        int vuPos = vBuffer.position();
        int limU = uBuffer.limit();

        // The planes already form one interleaved VU buffer when V, read from its second byte,
        // equals U without its last byte.
        ((Buffer) vBuffer).position(vuPos + 1);
        ((Buffer) uBuffer).limit(limU - 1);
        // chromaSize is the total VU byte count, half the luma size. After V is moved one byte
        // forward and U is cut one byte short, an interleaved layout leaves V with chromaSize - 2
        // bytes (153598 for 640x480), and compareTo returns 0 only if those bytes equal U's.
        // Position and limit are then restored because both branches read the buffers again.
        int chromaSize = (imageSize + imageSize) / 4;
        boolean isYuvPlanesInterleaved =
                vBuffer.remaining() == chromaSize - 2 && vBuffer.compareTo(uBuffer) == 0;
        ((Buffer) vBuffer).position(vuPos);
        ((Buffer) uBuffer).limit(limU);

        // In the interleaved case, U starts one byte after V in the same memory. Copying V's first
        // byte and then chromaSize - 1 bytes from U therefore yields the whole VUVU run; these
        // relative gets advance each buffer's position.
        if (isYuvPlanesInterleaved) {
            yuv420888planes[0]
                    .getBuffer()
                    .get(output, /* offset= */ 0, imageSize);
            ByteBuffer chromaBuffer = yuv420888planes[1].getBuffer();
            yuv420888planes[2]
                    .getBuffer()
                    .get(output, /* offset= */ imageSize, 1);
            chromaBuffer.get(output, /* offset= */ imageSize + 1, chromaSize - 1);
        } else {
            // Fallback: luma is copied at stride 1 from offset 0. V starts at imageSize and U at
            // imageSize + 1, both at stride 2, so their bytes interleave as V, U, V, U.
            copyPlane(
                    yuv420888planes[0], width, height, output, /* outputOffset= */ 0, 1);

            int pixelStride = 2;
            copyPlane(
                    yuv420888planes[1],
                    width,
                    height,
                    output,
                    /* outputOffset= */ imageSize + 1,
                    pixelStride);
            copyPlane(
                    yuv420888planes[2],
                    width,
                    height,
                    output,
                    /* outputOffset= */ imageSize,
                    pixelStride);
        }
        return ByteBuffer.wrap(output);
    }

    /**
     * Adjusts a packed text range for the removal of the packed range {@code deleted}.
     */
    public static final long adjustRangeAfterDeletion(long range, long deleted) {
        // Example with PackedRange.length(deleted) = 3: range [10, 20] after deleting [2, 5]
        // becomes [7, 17]; after deleting [15, 25] it becomes [10, 15]; after deleting [5, 12] it
        // becomes [5, 13].
        int start = PackedRange.start(range);
        int end = PackedRange.end(range);
        // The ranges overlap only when each one starts before the other ends, so ranges that
        // merely touch at an endpoint fall through to the shifting branch below.
        if (PackedRange.start(deleted) < PackedRange.end(range) && PackedRange.start(range) < PackedRange.end(deleted)) {
            if (PackedRange.start(deleted) <= PackedRange.start(range) && PackedRange.end(range) <= PackedRange.end(deleted)) {
                // The whole range was deleted.
                start = PackedRange.start(deleted);
                end = start;
            } else if (PackedRange.start(range) <= PackedRange.start(deleted) && PackedRange.end(deleted) <= PackedRange.end(range)) {
                // When the deletion sits inside the range, the start stays put and the end moves
                // left by the deleted length.
                end -= PackedRange.length(deleted);
            } else {
                int deletedStart = PackedRange.start(deleted);
                // On partial overlap, a deletion that starts after the range start cuts off the
                // tail. Otherwise it cuts off the head: the start moves back to the deletion start
                // and the end shrinks by the deleted length.
                if (start >= PackedRange.end(deleted) || deletedStart > start) {
                    end = PackedRange.start(deleted);
                } else {
                    start = PackedRange.start(deleted);
                    end -= PackedRange.length(deleted);
                }
            }
        } else if (end > PackedRange.start(deleted)) {
            // Only ranges ending after the deletion start reach this branch; here they lie wholly
            // after it and shift left. Ranges ending at or before the deletion start stay
            // unchanged, so an empty range [5, 5] before a deletion at [5, 8] keeps its place.
            start -= PackedRange.length(deleted);
            end -= PackedRange.length(deleted);
        }
        return RangePacker.pack(start, end);
    }

    public static final void copyPlane(
            Image.Plane plane, int width, int height, byte[] output, int offset, int pixelStride) {
        // The rewind resets the position, and later reads use absolute get(pos), so the buffer's
        // position stays at 0 afterwards.
        ByteBuffer buffer = plane.getBuffer();
        ((Buffer) buffer).rewind();
        int limit = buffer.limit();
        // numRow is limit / rowStride rounded up, because the last row may lack its padding. A
        // chroma plane with limit 153599 and rowStride 640 gives (153599 + 639) / 640 = 240 rows;
        // an empty buffer gives 0 and returns without writing.
        int numRow = (limit + plane.getRowStride() - 1) / plane.getRowStride();

        if (numRow == 0) {
            return;
        }

        // scaleFactor is the plane's subsampling, found from its row count: 480 / 240 = 2 for
        // chroma, so numCol is 640 / 2 = 320, while luma gives 1 and 640.
        int scaleFactor = height / numRow;
        int numCol = width / scaleFactor;

        int rowStart = 0;
        for (int row = 0; row < numRow; row++) {
            int pos = rowStart;
            for (int col = 0; col < numCol; col++) {
                // Source pixels are spaced by the plane's pixel stride.
                output[offset] = buffer.get(pos);
                offset += pixelStride;
                pos += plane.getPixelStride();
            }

            // Next row start.
            rowStart += plane.getRowStride();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is never checked at run time. The RuntimeException
        // return type lets callers write throw sneakyThrow(...), so the compiler treats that
        // branch as ending.
        throw (T) thrown;
    }
}
