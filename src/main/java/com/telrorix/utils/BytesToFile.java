/*
 * Appends a byte array to a file and creates the file if it is absent; main writes a fixed sample
 * to a hard-coded path.
 */
package com.telrorix.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public  class BytesToFile {

	public static void main(String[] args) {
		String path = "I:\\cert\\ofile.txt";

		writeToFile("2222".getBytes(), path);
	}

	/**
	 * Failures are printed and swallowed, so callers cannot tell whether the write happened; a
	 * null bytes argument throws an uncaught NullPointerException.
	 */
	public static void writeToFile(byte[] bytes, String path) {
		File file = new File(path);
		OutputStream os = null;
		try {
			// 获取一个文本字节流，没有就创建，true表示不覆盖向文件尾加内容。
			os = new FileOutputStream(file, true);
			os.write(bytes, 0, bytes.length);
			// 冲刷内存
			os.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.out.println("文件没有找到！");
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("写入文件失败！");
		} finally {
			// os stays null when opening failed, so close is tried only on a stream that was
			// opened.
			if (os != null) {
				try {
					// 关闭输出流
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("关闭输出流失败！");
				}
			}
		}
	}
}
