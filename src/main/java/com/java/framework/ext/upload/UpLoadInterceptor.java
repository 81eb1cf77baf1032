/*
 * Struts interceptor that acts only on multipart requests: it wraps the uploaded files in an
 * UpLoadedFiles and sets it as upLoadFiles on the value stack before the action runs.
 */
package com.java.framework.ext.upload;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

/**
 * 将multipart请求上传的文件设置到Action的upLoadFiles属性
 */
public class UpLoadInterceptor extends AbstractInterceptor {
	private static final long serialVersionUID = 2739281738210475306L;
	
	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		HttpServletRequest request = invocation.getInvocationContext().getServletRequest();
		if (request instanceof MultiPartRequestWrapper) {
			// This is set before invoke(), so the action's upLoadFiles property is already filled
			// when the action executes.
			invocation.getStack().setValue("upLoadFiles", new UpLoadedFiles((MultiPartRequestWrapper) request));
		}
		return invocation.invoke();
	}
}
