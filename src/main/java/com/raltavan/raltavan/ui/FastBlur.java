package com.raltavan.raltavan.ui;

import android.graphics.Bitmap;

/**
 * Blur approximating a Gaussian by three box-blur passes in each direction.
 */
public class FastBlur {

	/**
	 * Blurs with the given radius in pixels. With canReuseInBitmap a mutable input is blurred in
	 * place; otherwise a blurred copy is returned.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			for (int y = 0; y < h; y++) {
				boxLine(pixels, temp, y * w, 1, w, radius);
			}
			for (int x = 0; x < w; x++) {
				boxLine(temp, pixels, x, w, h, radius);
			}
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each of len pixels (start, start + step, ...) of in with its neighbours within r,
	 * edge pixels repeated, into the same places of out.
	 */
	private static void boxLine(int[] in, int[] out, int start, int step, int len, int r) {
		long a = 0, red = 0, g = 0, b = 0;
		for (int i = -r; i <= r; i++) {
			int p = in[start + Math.max(0, Math.min(len - 1, i)) * step];
			a += p >>> 24;
			red += (p >> 16) & 0xff;
			g += (p >> 8) & 0xff;
			b += p & 0xff;
		}
		int div = 2 * r + 1;
		for (int i = 0; i < len; i++) {
			out[start + i * step] = (int) (a / div) << 24 | (int) (red / div) << 16 | (int) (g / div) << 8 | (int) (b / div);
			int pOut = in[start + Math.max(0, i - r) * step];
			int pIn = in[start + Math.min(len - 1, i + r + 1) * step];
			a += (pIn >>> 24) - (pOut >>> 24);
			red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
			g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
			b += (pIn & 0xff) - (pOut & 0xff);
		}
	}
}
