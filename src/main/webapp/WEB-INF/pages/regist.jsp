<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>注册授权文件</title>
</head>
<body>
	<h1>注册授权文件</h1>
	<s:if test="#doneSuccess">
		<p>注册成功！</p>
		<table>
			<tr><th>客户名称</th><td><s:property value="#lic.clientName"/></td></tr>
			<tr><th>产品名称</th><td><s:property value="#lic.projectName"/></td></tr>
			<tr><th>到期日期</th><td><s:date name="#lic.endDate" format="yyyy-MM-dd"/></td></tr>
			<tr><th>在线人数</th><td><s:property value="#lic.onLineUserNumber"/></td></tr>
			<tr><th>版本</th><td><s:property value="#lic.version"/></td></tr>
		</table>
	</s:if>
	<s:else>
		<p><s:property value="#doneInfo"/></p>
	</s:else>
	<s:form action="registing" method="post" enctype="multipart/form-data" theme="simple">
		<s:file name="license"/>
		<s:submit value="注册"/>
	</s:form>
	<p><s:a action="authorize">返回</s:a></p>
</body>
</html>
