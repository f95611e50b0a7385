// Stand-in for Genius BlurKit (net.qiujuer.genius.app.BlurKit): blurs a Bitmap with a box blur,
// one horizontal and one vertical pass.
package net.qiujuer.genius.app;

import android.graphics.Bitmap;

public final class BlurKit {

    private BlurKit() {
    }

    /**
     * Returns bitmap blurred over radius pixels each side. With canReuseInBitmap and a mutable
     * bitmap the blur is done in bitmap itself; otherwise in a copy. A radius below 1 blurs
     * nothing and returns bitmap.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            return bitmap;
        }
        Bitmap out = canReuseInBitmap && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = out.getWidth();
        int height = out.getHeight();
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[Math.max(width, height)];
        for (int y = 0; y < height; y++) {
            boxBlurLine(pixels, y * width, 1, width, radius, buffer);
        }
        for (int x = 0; x < width; x++) {
            boxBlurLine(pixels, x, width, height, radius, buffer);
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * Replaces each of the count pixels at start, start + step, ... by the mean of the pixels up
     * to radius away on the line, each channel alone; the ends take in only the pixels there are.
     */
    private static void boxBlurLine(int[] pixels, int start, int step, int count, int radius, int[] buffer) {
        for (int i = 0; i < count; i++) {
            buffer[i] = pixels[start + i * step];
        }
        long a = 0;
        long r = 0;
        long g = 0;
        long b = 0;
        int inWindow = 0;
        // The window of pixel 0 is [0, radius]; it then slides by one each step.
        for (int i = 0; i <= radius && i < count; i++) {
            int c = buffer[i];
            a += c >>> 24;
            r += (c >> 16) & 0xff;
            g += (c >> 8) & 0xff;
            b += c & 0xff;
            inWindow++;
        }
        for (int i = 0; i < count; i++) {
            pixels[start + i * step] = (int) (a / inWindow) << 24 | (int) (r / inWindow) << 16
                    | (int) (g / inWindow) << 8 | (int) (b / inWindow);
            int leaving = i - radius;
            if (leaving >= 0) {
                int c = buffer[leaving];
                a -= c >>> 24;
                r -= (c >> 16) & 0xff;
                g -= (c >> 8) & 0xff;
                b -= c & 0xff;
                inWindow--;
            }
            int entering = i + radius + 1;
            if (entering < count) {
                int c = buffer[entering];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
                inWindow++;
            }
        }
    }
}
