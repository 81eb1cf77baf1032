/*
 * Drives the running authorization web app over HTTP in a fixed order. The first test checks the
 * authorize page links and the upload form, and the second downloads the machine code and keeps it
 * in a static field. The third test has Vendor issue licenses from that code and uploads them as
 * hand-built multipart posts. The order matters because the third test needs the code from the
 * second, and its last step relies on server state left by its earlier uploads and the clear.
 */
package com.java.authorization.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.java.authorization.ComputerCode;
import com.java.authorization.MacAddress;
import com.java.authorization.ProjectInfo;
import com.java.authorization.Vendor;
import com.java.authorization.store.SecurityProject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * 通过HTTP访问Jetty中运行的Web应用
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AuthorizationActionIT {
	private static final String BASE = "http://127.0.0.1:8080/authorization/";
	/**
	 * This marker must not occur in any uploaded file's bytes, since it marks where the parts end.
	 */
	private static final String BOUNDARY = "licenseBoundary";
	private static final ProjectInfo PROJECT = SecurityProject.class.getAnnotation(ProjectInfo.class);
	private static final HttpClient CLIENT = HttpClient.newHttpClient();
	/**
	 * Static because JUnit makes a new instance for each test method; it is set in test 2 and read
	 * in test 3.
	 */
	private static String computerCode;
	
	/**
	 * Static, so one folder serves the whole class.
	 */
	@TempDir
	static File dir;
	
	private static HttpResponse<String> get(String action) throws Exception {
		return CLIENT.send(HttpRequest.newBuilder(URI.create(BASE + action)).build(), HttpResponse.BodyHandlers.ofString());
	}
	
	/**
	 * Posts the file as a single part named license, as the regist form does, and returns the
	 * result page.
	 */
	private static String registing(File file) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The blank line after the headers separates them from the raw file bytes.
		body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"license\"; filename=\"license.lic\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(Files.readAllBytes(file.toPath()));
		body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpRequest request = HttpRequest.newBuilder(URI.create(BASE + "registing"))
				.header("Content-Type", "multipart/form-data; boundary=" + BOUNDARY)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
		HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
		// Rejections also answer with 200, so callers judge the outcome from the page text.
		assertEquals(200, response.statusCode());
		return response.body();
	}
	
	@Test
	@Order(1)
	void pages() throws Exception {
		HttpResponse<String> authorize = get("authorize");
		assertEquals(200, authorize.statusCode());
		assertTrue(authorize.body().contains("/authorization/authorizationFileDownload.action"));
		assertTrue(authorize.body().contains("/authorization/regist.action"));
		assertTrue(authorize.body().contains("/authorization/clear.action"));
		HttpResponse<String> regist = get("regist");
		assertEquals(200, regist.statusCode());
		// Multipart encoding is what makes the upload interceptor hand the files to the action.
		assertTrue(regist.body().contains("enctype=\"multipart/form-data\""));
		assertTrue(regist.body().contains("<input type=\"file\" name=\"license\""));
	}
	
	@Test
	@Order(2)
	void authorizationFileDownload() throws Exception {
		HttpResponse<String> response = get("authorizationFileDownload");
		assertEquals(200, response.statusCode());
		// For example, Security_pc1.auth for a host named pc1.
		String fileName = PROJECT.projectName() + "_" + MacAddress.getHostName() + ".auth";
		assertEquals("attachment;filename=\"" + fileName + "\"", response.headers().firstValue("Content-Disposition").orElse(null));
		// The response body is the machine code itself.
		computerCode = response.body();
		ComputerCode code = ComputerCode.createFromComputerCode(computerCode);
		assertEquals(MacAddress.getMacAddress(), code.getMacAddress());
		assertEquals(PROJECT.projectCode(), code.getProjectCode());
	}
	
	@Test
	@Order(3)
	void registingAndClear() throws Exception {
		File license = Vendor.issue(computerCode, PROJECT.projectCode(), new Date(), 10, dir);
		String done = registing(license);
		assertTrue(done.contains("注册成功！"));
		assertTrue(done.contains(Vendor.CLIENT_NAME));
		
		// Same machine but a different project code, so the server refuses it for this product.
		File otherProject = Vendor.issue(computerCode, "com.java.other", new Date(), 10, dir);
		assertTrue(registing(otherProject).contains("此注册文件对于当前产品不可用"));
		
		File noLicense = new File(dir, "no.lic");
		Files.write(noLicense.toPath(), "no license".getBytes(StandardCharsets.UTF_8));
		assertTrue(registing(noLicense).contains("上传的注册文件格式错误！"));
		
		assertTrue(get("clear").body().contains("清除本机注册信息成功！"));
		// After the clear, the license accepted at the start is refused.
		assertTrue(registing(license).contains("此注册文件不可用"));
	}
}
