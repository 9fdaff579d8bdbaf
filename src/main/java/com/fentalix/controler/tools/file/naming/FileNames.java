/*
 * Names a file by the MD5 of a URL's UTF-8 bytes, as 32 lowercase hex digits; %032x keeps leading
 * zeros, so the length is always 32.
 */
package com.fentalix.controler.tools.file.naming;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 文件命名工具
 */
public class FileNames {

    /** 由URL得到文件名：URL的MD5十六进制串，同一URL总得到同一名字，且只含文件系统安全的字符 */
    public static String fromUrl(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
