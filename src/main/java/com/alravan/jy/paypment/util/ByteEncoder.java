package com.alravan.jy.paypment.util;

import com.alravan.jy.paypment.alipay.Base64;

/**
 * Encodes bytes as Base64 text (the same codec the Alipay signing uses).
 */
public final class ByteEncoder {

	private ByteEncoder() {
	}

	public static String encode(byte[] data) {
		return Base64.encode(data);
	}
}
