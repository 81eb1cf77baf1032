/*
 * Holds the File that Struts saved for one uploaded field, read through its getter.
 */
package com.java.framework.ext.upload;

import java.io.File;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 上传的文件
 */
@AllArgsConstructor
public class UpLoadedFile {
	@Getter private File fileObject;
}
