/*
 * Tests the test servlet with mocked request and response objects. GET must return a fixed
 * greeting. Each POST must register a login and password in a users file and a temp list inside a
 * fixed conf directory, and these files are refreshed from ../conf before every test. The
 * servlet's output is captured by backing the response writer with a StringWriter.
 */
package com.servlet;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.management.UnixOperatingSystemMXBean;

public class testTest {
	private static final File CONF = new File("C:/downloads/apache-tomcat-8.0.9-windows-x86/apache-tomcat-8.0.9/conf");
	private HttpServletRequest request = mock(HttpServletRequest.class);
	private HttpServletResponse response = mock(HttpServletResponse.class);
	private StringWriter page = new StringWriter();

	@Before
	public void copyStartingFiles() throws Exception {
		// JUnit builds a fresh instance per test, so the mocks and page hold only that test's
		// state.
		when(response.getWriter()).thenReturn(new PrintWriter(page));
		CONF.mkdirs();
		for (String name : new String[] { "tomcat-users.txt", "users-temp.txt" }) {
			Files.copy(new File("../conf", name).toPath(), new File(CONF, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private String post(String login, String password) throws Exception {
		// Re-stubbing the same mocks lets post run several times in one test, and page keeps
		// accumulating across calls.
		when(request.getParameter("login")).thenReturn(login);
		when(request.getParameter("password")).thenReturn(password);
		new test().doPost(request, response);
		return page.toString();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(CONF, name).toPath()));
	}

	@Test
	public void getGreets() throws Exception {
		new test().doGet(request, response);
		assertEquals("WELCOME TO THE DOGET!", page.toString().trim());
	}

	@Test
	public void postRegistersUsersInWellFormedFiles() throws Exception {
		// The reply must echo the login with < escaped as &lt;.
		assertTrue(post("a<l", "a1").contains("Thanks For Registering!</h1>\nUser Registered With Username: a&lt;l"));
		UnixOperatingSystemMXBean system = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		// Comparing open descriptors before and after the second POST checks that it closes every
		// file it opens.
		long openFiles = system.getOpenFileDescriptorCount();
		PrintStream console = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.out is swapped to capture anything the servlet prints, and it is restored in
		// finally even if the POST throws.
		System.setOut(new PrintStream(log));
		try {
			post("bo", "b2");
		} finally {
			System.setOut(console);
		}
		assertEquals(openFiles, system.getOpenFileDescriptorCount());
		// The first user's password must not appear in the captured console output.
		assertFalse(log.toString().contains("a1"));
		// Parsing the users file as XML checks that it stays well formed after both POSTs, with
		// one user element per registration in order.
		NodeList users = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(CONF, "tomcat-users.txt")).getElementsByTagName("user");
		assertEquals(2, users.getLength());
		assertEquals("a<l", ((Element) users.item(0)).getAttribute("username"));
		assertEquals("b2", ((Element) users.item(1)).getAttribute("password"));
		assertTrue(read("tomcat-users.txt").endsWith("#\n</tomcat-users>\n"));
		// The temp list must end with each registered login on its own line followed by a #
		// marker.
		assertTrue(read("users-temp.txt").endsWith("\na<l\nbo\n#"));
	}

	@Test
	public void postWithoutUsersFileSaysFileNotFound() throws Exception {
		new File(CONF, "tomcat-users.txt").delete();
		assertTrue(post("al", "a1").contains("File not found"));
	}
}
