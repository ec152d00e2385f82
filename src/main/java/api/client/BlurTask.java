/*
 * Holds the inputs for one background blur and implements the blur itself as a stack blur over the
 * RGB channels. The constructor takes a mutable copy of the source bitmap, which BlurThread later
 * scales down and recycles before calling blur with blurRadius and handing the result to callback.
 * blur first runs along every row, writing averaged channels into three short arrays, then down
 * every column, writing the results back over the pixel array. In both passes a ring of divisor
 * entries (stack) holds the channel values currently inside the window.
 */
package api.client;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BlurTask {

    /**
     * The default radius of 7 gives a 15-tap window whose weights rise from 1 to 8 and fall back
     * to 1, summing to 64.
     */
    int blurRadius = 7;

    /**
     * A mutable copy owned by the task; the bitmap passed to the constructor is not modified.
     */
    public Bitmap bitmap;

    ImageView imageView;

    BlurCallback callback;

    /**
     * Receives the blurred bitmap, or null when blurring failed.
     */
    public interface BlurCallback {
        void onBlurred(Bitmap bitmap);
    }

    public BlurTask(Bitmap bitmap, ImageView imageView, BlurCallback blurCallback) {
        // copy is called on the argument directly, so a null bitmap throws here.
        this.bitmap = bitmap.copy(bitmap.getConfig(), true);
        this.imageView = imageView;
        this.callback = blurCallback;
    }

    /**
     * Stack blur in place: a horizontal pass into per-channel arrays, then a vertical pass
     * back into the pixels. Returns null for a non-positive radius or if the pixels can't be written.
     */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        if (radius <= 0) {
            bitmap = null;
        } else {
            if (bitmap == null) {
                throw new NullPointerException("Blur bitmap original isn't null");
            }
            Bitmap.Config config = bitmap.getConfig();
            // Only these two configs are accepted. For both, getPixels yields packed ARGB ints,
            // and each pixel's alpha byte is kept unchanged.
            if (config != Bitmap.Config.ARGB_8888 && config != Bitmap.Config.RGB_565) {
                throw new RuntimeException("Blur bitmap only supported Bitmap.Config.ARGB_8888 and Bitmap.Config.RGB_565.");
            }
            // A radius of 1 skips all work and returns the bitmap as it was.
            if (radius != 1) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                int maxX = width - 1;
                int maxY = height - 1;
                int pixelCount = width * height;
                int divisor = radius + radius + 1;
                short[] reds = new short[pixelCount];
                short[] greens = new short[pixelCount];
                short[] blues = new short[pixelCount];
                // Reused by both passes: it holds column offsets of the incoming tap in the
                // horizontal pass, then row offsets in the vertical pass.
                int[] offsets = new int[Math.max(width, height)];
                // halfDivisor equals radius + 1, and the triangular weights (radius + 1 - |k|) sum
                // to its square; for radius 7, divisorSquare is 64. Each weighted sum is at most
                // 255 * 64 = 16320, below the 64 * 256 table size, so divideTable maps any sum
                // straight to its average without a division per pixel.
                int halfDivisor = divisor + 1 >> 1;
                int divisorSquare = halfDivisor * halfDivisor;
                short[] divideTable = new short[divisorSquare * 256];
                for (int i = 0; i < divisorSquare * 256; i++) {
                    divideTable[i] = (short) (i / divisorSquare);
                }
                int[][] stack = new int[divisor][3];
                int radiusPlusOne = radius + 1;
                int rowStart = 0;
                int index = 0;
                // Horizontal pass: index walks the pixels in row order, and rowStart marks the
                // start of the current row.
                for (int y = 0; y < height; y++) {
                    int blueInSum = 0;
                    int redInSum = 0;
                    int blueOutSum = 0;
                    int greenOutSum = 0;
                    int redOutSum = 0;
                    int blueSum = 0;
                    int greenSum = 0;
                    int redSum = 0;
                    int greenInSum = 0;
                    // Primes the window centred on x = 0. Taps left of the edge repeat pixel 0 and
                    // taps past the last column repeat that column. Taps right of centre go into
                    // the in-sums, while the centre and left taps go into the out-sums.
                    for (int k = -radius; k <= radius; k++) {
                        int pixel = pixels[Math.min(maxX, Math.max(k, 0)) + index];
                        int[] entry = stack[k + radius];
                        entry[0] = (0xff0000 & pixel) >> 16;
                        entry[1] = (0xff00 & pixel) >> 8;
                        entry[2] = pixel & 0xff;
                        int weight = radiusPlusOne - Math.abs(k);
                        redSum += entry[0] * weight;
                        greenSum += entry[1] * weight;
                        blueSum += weight * entry[2];
                        if (k > 0) {
                            redInSum += entry[0];
                            greenInSum += entry[1];
                            blueInSum += entry[2];
                        } else {
                            redOutSum += entry[0];
                            greenOutSum += entry[1];
                            blueOutSum += entry[2];
                        }
                    }
                    int stackPointer = radius;
                    // Each step writes the average and drops the out-sum from the total. It evicts
                    // the oldest entry from the out-sums and loads the tap at x + radius + 1,
                    // clamped to the last column, into that slot. It adds that tap to the in-sums
                    // and the total, then moves the new centre from the in-sums to the out-sums.
                    for (int x = 0; x < width; x++) {
                        reds[index] = divideTable[redSum];
                        greens[index] = divideTable[greenSum];
                        blues[index] = divideTable[blueSum];
                        int red = redSum - redOutSum;
                        int green = greenSum - greenOutSum;
                        int blue = blueSum - blueOutSum;
                        // The slot that sits radius places behind the pointer holds the leftmost
                        // tap, the one leaving the window.
                        int[] entry = stack[(stackPointer - radius + divisor) % divisor];
                        int newRedOut = redOutSum - entry[0];
                        int newGreenOut = greenOutSum - entry[1];
                        int newBlueOut = blueOutSum - entry[2];
                        // Offsets depend only on x, so they are filled on the first row and reused
                        // for the rest.
                        if (y == 0) {
                            offsets[x] = Math.min(x + radius + 1, maxX);
                        }
                        int pixel = pixels[offsets[x] + rowStart];
                        entry[0] = (0xff0000 & pixel) >> 16;
                        entry[1] = (0xff00 & pixel) >> 8;
                        entry[2] = pixel & 0xff;
                        int newRedIn = redInSum + entry[0];
                        int newGreenIn = greenInSum + entry[1];
                        int newBlueIn = blueInSum + entry[2];
                        redSum = red + newRedIn;
                        greenSum = green + newGreenIn;
                        blueSum = blue + newBlueIn;
                        stackPointer++;
                        stackPointer %= divisor;
                        int[] next = stack[stackPointer % divisor];
                        redOutSum = newRedOut + next[0];
                        greenOutSum = newGreenOut + next[1];
                        blueOutSum = newBlueOut + next[2];
                        redInSum = newRedIn - next[0];
                        greenInSum = newGreenIn - next[1];
                        blueInSum = newBlueIn - next[2];
                        index++;
                    }
                    rowStart += width;
                }
                // Vertical pass over the channel arrays, one column at a time, with the same
                // window update as the horizontal pass.
                for (int x = 0; x < width; x++) {
                    int blueInSum = 0;
                    int redInSum = 0;
                    int blueOutSum = 0;
                    int greenOutSum = 0;
                    int redOutSum = 0;
                    int blueSum = 0;
                    int greenSum = 0;
                    int redSum = 0;
                    // rowOffset starts radius rows above the top, so taps up to k = 0 read row 0.
                    // It stops growing once k reaches maxY, so tap k > 0 reads row min(k, maxY).
                    int rowOffset = -radius * width;
                    int greenInSum = 0;
                    for (int k = -radius; k <= radius; k++) {
                        int source = Math.max(0, rowOffset) + x;
                        int[] entry = stack[k + radius];
                        entry[0] = reds[source];
                        entry[1] = greens[source];
                        entry[2] = blues[source];
                        int weight = radiusPlusOne - Math.abs(k);
                        redSum = reds[source] * weight + redSum;
                        greenSum = greens[source] * weight + greenSum;
                        blueSum = blues[source] * weight + blueSum;
                        if (k > 0) {
                            redInSum += entry[0];
                            greenInSum += entry[1];
                            blueInSum += entry[2];
                        } else {
                            redOutSum += entry[0];
                            greenOutSum += entry[1];
                            blueOutSum += entry[2];
                        }
                        if (k < maxY) {
                            rowOffset += width;
                        }
                    }
                    int stackPointer = radius;
                    int position = x;
                    for (int y = 0; y < height; y++) {
                        // Keeps the original alpha byte and replaces the red, green and blue bytes
                        // with the averaged values.
                        pixels[position] = ~0xffffff & pixels[position] | divideTable[redSum] << 16 | divideTable[greenSum] << 8 | divideTable[blueSum];
                        int red = redSum - redOutSum;
                        int green = greenSum - greenOutSum;
                        int blue = blueSum - blueOutSum;
                        int[] entry = stack[(stackPointer - radius + divisor) % divisor];
                        int newRedOut = redOutSum - entry[0];
                        int newGreenOut = greenOutSum - entry[1];
                        int newBlueOut = blueOutSum - entry[2];
                        if (x == 0) {
                            // Filled during column 0 and reused for later columns: the row just
                            // below the window, clamped to maxY, times width.
                            offsets[y] = Math.min(y + radiusPlusOne, maxY) * width;
                        }
                        int source = offsets[y] + x;
                        entry[0] = reds[source];
                        entry[1] = greens[source];
                        entry[2] = blues[source];
                        int newRedIn = redInSum + entry[0];
                        int newGreenIn = greenInSum + entry[1];
                        int newBlueIn = blueInSum + entry[2];
                        redSum = red + newRedIn;
                        greenSum = green + newGreenIn;
                        blueSum = blue + newBlueIn;
                        stackPointer++;
                        stackPointer %= divisor;
                        int[] next = stack[stackPointer];
                        redOutSum = newRedOut + next[0];
                        greenOutSum = newGreenOut + next[1];
                        blueOutSum = newBlueOut + next[2];
                        redInSum = newRedIn - next[0];
                        greenInSum = newGreenIn - next[1];
                        blueInSum = newBlueIn - next[2];
                        position += width;
                    }
                }
                // setPixels throws for an immutable bitmap; in that case null is returned instead
                // of the unchanged bitmap.
                try {
                    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                }
            }
        }
        return bitmap;
    }
}
