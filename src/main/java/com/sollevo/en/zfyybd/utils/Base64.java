package com.sollevo.en.zfyybd.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The app's storage format for the list and lyric files it downloads: encode turns a file's bytes
 * into Base64 text in place, decode turns it back.
 */
public class Base64 {

	public static void encode(File file) throws IOException {
		byte[] bytes = Files.readAllBytes(file.toPath());
		write(file, android.util.Base64.encode(bytes, android.util.Base64.NO_WRAP));
	}

	public static void decode(File file) throws IOException {
		byte[] bytes = Files.readAllBytes(file.toPath());
		try {
			write(file, android.util.Base64.decode(bytes, android.util.Base64.DEFAULT));
		} catch (IllegalArgumentException e) {
			throw new IOException("not Base64: " + file, e);
		}
	}

	private static void write(File file, byte[] bytes) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}
}
