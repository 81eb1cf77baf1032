<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>产品授权</title>
</head>
<body>
	<h1>产品授权</h1>
	<s:if test="#request.noAuthorizationMessage != null">
		<p><s:property value="#request.noAuthorizationMessage"/></p>
	</s:if>
	<ul>
		<li><s:a action="authorizationFileDownload">下载机器码文件</s:a></li>
		<li><s:a action="regist">注册授权文件</s:a></li>
		<li><s:a action="clear">清除本机注册信息</s:a></li>
	</ul>
</body>
</html>
