/*
 * Extracts every entry of a zip file into a target directory, creating directories as needed and
 * copying each file through a 1 KB buffer. Entries are skipped if the name is empty, starts with
 * "../" or resolves to a canonical path outside the target. Failures are rethrown as plain
 * Exceptions with fixed messages, and the input stream is closed in finally.
 */
package com.mivonor.BendiToutiao.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 用于解压文件到目录
 */
public class ZipUtils {
	public static void unzip(String zipFileName, String outputDirectory) throws Exception{
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileName));
		FileOutputStream out = null;
		try {
			// The canonical target gets a trailing separator, so "/data/out" does not also match a
			// sibling such as "/data/outside".
			String destPath = new File(outputDirectory).getCanonicalPath() + File.separator;
			ZipEntry z;
			String name ;
			while((z = in.getNextEntry()) != null) {
				name = z.getName();
				if(TextUtils.isEmpty(name) || name.startsWith("../")){
					continue;
				}
				if (z.isDirectory()) {
					// Drops the last character, which is the trailing slash of a directory entry
					// name: "img/" becomes "img".
					name = name.substring(0, name.length()-1);
					File f = new File(outputDirectory + File.separator + name);
					// 跳过解压到目标目录之外的条目
					if (!f.getCanonicalPath().startsWith(destPath)) {
						continue;
					}
					// mkdirs also creates any missing parent directories. A file's own parent
					// directories are created before createNewFile as well.
					f.mkdirs();
				} else {
					// For entry "a/../../x" under "/data/out" the canonical path is "/data/x",
					// which fails the prefix check below, so the entry is skipped.
					File f = new File(outputDirectory + File.separator + name);
					// 跳过解压到目标目录之外的条目
					if (!f.getCanonicalPath().startsWith(destPath)) {
						continue;
					}
					f.getParentFile().mkdirs();
					f.createNewFile();
					out = new FileOutputStream(f);
					byte[] buffer = new byte[1024];
					int len;
					// On a ZipInputStream, read returns -1 at the end of the current entry rather
					// than the whole archive, so this loop copies exactly one file.
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
				}
			}
		} catch(IOException io){
			// An IOException becomes the read-failure message, and any other exception becomes the
			// wrong-password message.
			throw new Exception("解压读取文件失败");
		}catch (Exception e){
			throw new Exception("解压文件密码不正确");
		}finally {
			in.close();
			if (out != null) {
				out.flush();
				out.close();
			}
		}
	}
}
