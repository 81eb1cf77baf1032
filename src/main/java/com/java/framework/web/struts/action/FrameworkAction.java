/*
 * Abstract base for Struts actions that gives them the current request's attribute map.
 */
package com.java.framework.web.struts.action;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Map;

import org.apache.struts2.dispatcher.DispatcherConstants;

/**
 * 框架Struts Action的基类
 */
public abstract class FrameworkAction extends ActionSupport {
	private static final long serialVersionUID = -3106245612483958537L;
	
	/**
	 * 当前请求的属性
	 */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> getRequest() {
		// The map is read from this thread's ActionContext, so call this only while a request is
		// being handled.
		return (Map<String, Object>) ActionContext.getContext().get(DispatcherConstants.REQUEST);
	}
}
