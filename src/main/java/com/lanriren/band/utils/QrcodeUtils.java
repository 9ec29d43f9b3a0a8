/*
 * Renders text as a QR code bitmap with ZXing. The text is encoded into a BitMatrix using UTF-8
 * and a one-module margin, each set cell becomes opaque black and every other cell opaque white in
 * an int array, and the array is copied into an ARGB_8888 bitmap. One overload always requests 500
 * by 500; the other takes the requested size but sizes the bitmap from the matrix it gets back.
 * Null or empty content, or an encoding failure, returns null.
 */
package com.lanriren.band.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrcodeUtils {
	private static final int IMAGE_WIDTH = 500;

	public static Bitmap createQRImage(String content) {
		try {
	        // The length test repeats the empty check; null or "" returns before any encoding.
	        if(content == null || "".equals(content) || !(content.length() >= 1)){
	            return null;
	        }
			// 设置二维码的一些配置参数
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Sets the margin to one module, narrower than ZXing's default quiet zone.
			hints.put(EncodeHintType.MARGIN, 1);
			// 生成对应的二维码数据
			QRCodeWriter qrCodeWriter = new QRCodeWriter();
			// ZXing scales the modules to fit and pads the rest with unset cells, so when the code
			// fits the matrix is exactly 500 square and matches the loops below.
			BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, IMAGE_WIDTH, IMAGE_WIDTH, hints);
			// 创建图片并赋予二维码数据
			int[] pixels = new int[IMAGE_WIDTH * IMAGE_WIDTH];
			for (int y = 0; y < IMAGE_WIDTH; y++) {
				for (int x = 0; x < IMAGE_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// Row-major index y * width + x, matching the stride given to setPixels.
						pixels[y * IMAGE_WIDTH + x] = 0xff000000;
					} else {
						// Light modules are opaque white.
						pixels[y * IMAGE_WIDTH + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_WIDTH, Bitmap.Config.ARGB_8888);
			// The stride equals the width because rows are packed with no padding.
			bitmap.setPixels(pixels, 0, IMAGE_WIDTH, 0, 0, IMAGE_WIDTH, IMAGE_WIDTH);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * For example, a size of 200 gives a 200 by 200 bitmap when the content fits.
	 */
	public static Bitmap createQRImage(String content, int size) {
		try {
			if(content == null || "".equals(content) || !(content.length() >= 1)){
				return null;
			}
			// 设置二维码的一些配置参数
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			// 生成对应的二维码数据
			QRCodeWriter qrCodeWriter = new QRCodeWriter();
			// If size is smaller than the code needs, the matrix comes back larger and the
			// whole matrix is copied at its own size.
			BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			// Reading the width back keeps the array, the loops and the bitmap the same size as
			// the matrix.
			size = bitMatrix.getWidth();
			// 创建图片并赋予二维码数据
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * size + x] = 0xff000000;
					} else {
						pixels[y * size + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}
}
