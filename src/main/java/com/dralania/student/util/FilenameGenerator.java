/*
 * Base for file-name mappers: subclasses supply generator, while encode and decode XOR every byte
 * with 127 in place, so each undoes the other and the same array comes back.
 */
package com.dralania.student.util;

/**
 * 可以自定义文件名转换方式
 */
public abstract class FilenameGenerator {
	public abstract String generator(String fileName);

	public byte[] encode(byte[] bytes) {
		byte[] re = null;
		if (null == bytes)
			return null;

		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= 127;
		}
		re = bytes;
		return re;
	}

	public byte[] decode(byte[] bytes) {
		byte[] re = null;
		if (null == bytes)
			return null;

		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= 127;
		}
		re = bytes;
		return re;
	}

}
