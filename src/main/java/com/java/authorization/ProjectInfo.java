package com.java.authorization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 项目授权编码信息，用来存储一个授权编码、一个项目名称与具体项目绑定
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProjectInfo {
	
	/**
	 * 授权编码
	 * 
	 * @return 编码
	 */
	public abstract String projectCode();
	
	/**
	 * 项目名称
	 * 
	 * @return 项目名称
	 */
	public abstract String projectName();
}
