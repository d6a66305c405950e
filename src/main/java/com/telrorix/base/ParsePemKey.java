/*
 * Reads the first PEM block of a file and returns its Base64-decoded content bytes, closing the
 * reader through try-with-resources.
 */
package com.telrorix.base;

import java.io.FileReader;
import java.io.IOException;

import org.bouncycastle.util.io.pem.PemReader;

public class ParsePemKey {

	//读取PEM文件，返回BEGIN与END之间Base64正文解码后的DER字节
	public static byte[] readKeyFromPem(String path) throws IOException {
		try (PemReader reader = new PemReader(new FileReader(path))) {
			return reader.readPemObject().getContent();
		}
	}

}
