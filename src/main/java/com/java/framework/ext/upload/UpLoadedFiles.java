/*
 * Maps each file field of one multipart request to the first file uploaded in it, filled in the
 * constructor and then looked up by field name.
 */
package com.java.framework.ext.upload;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;
import org.apache.struts2.dispatcher.multipart.UploadedFile;

/**
 * 一次multipart请求上传的文件，按表单域名称存放
 */
public class UpLoadedFiles {
	private final Map<String, UpLoadedFile> files = new HashMap<String, UpLoadedFile>();
	
	/**
	 * 取每个文件域上传的第一个文件
	 */
	public UpLoadedFiles(MultiPartRequestWrapper request) {
		Enumeration<String> names = request.getFileParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			UploadedFile[] uploaded = request.getFiles(name);
			// Fields with a null or empty file array get no entry, so getUploadFile returns null
			// for them, and any files after the first are dropped.
			if (uploaded != null && uploaded.length > 0) {
				// The content is cast to File, so any other content type throws
				// ClassCastException.
				files.put(name, new UpLoadedFile((File) uploaded[0].getContent()));
			}
		}
	}
	
	/**
	 * 按表单域名称获取上传的文件，没有时返回null
	 */
	public UpLoadedFile getUploadFile(String name) {
		return files.get(name);
	}
}
