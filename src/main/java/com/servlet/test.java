/*
 * Servlet at /test: GET prints a greeting, while POST reads login and password parameters, returns
 * a confirmation page, then splices a user entry into a Tomcat users file and the username into a
 * companion list file. Both files are measured first, and if either is missing the response
 * reports it and nothing is written. Each splice overwrites the file's trailing marker text and
 * writes it back after the new entry, so the files must end with exactly that text. doPost is
 * synchronized, so posts to this instance write the files one at a time.
 */
package com.servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet ("/test")
public class test extends HttpServlet { 
	private static final long serialVersionUID = 1L; 
	
	protected void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException{

		PrintWriter out =response.getWriter(); 
		out.println("WELCOME TO THE DOGET!");
}
	protected synchronized void doPost(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException{ 
		
		String user = null; 
		String pass = null; 
		user = request.getParameter("login"); 
		pass = request.getParameter("password");
		PrintWriter out =response.getWriter(); 
		out.println("<!DOCTYPE html>");
 		out.println("<html>");
 		out.println("<body>");
 		out.println("<h1>Thanks For Registering!</h1>");
 		// A missing login parameter makes escapeMarkup return null, which prints as "null".
 		out.println("User Registered With Username: " + escapeMarkup(user));
 		out.println("</body>");
 		out.println("</html>");
 		
 		long Bytes = 0; 
 		long userBytes = 0;
 		String path = "C:/downloads/apache-tomcat-8.0.9-windows-x86/apache-tomcat-8.0.9/conf/tomcat-users.txt";
 		String userPath = "C:/downloads/apache-tomcat-8.0.9-windows-x86/apache-tomcat-8.0.9/conf/users-temp.txt";
 		
 		File UsersText = new File(path); 
		File UserTemp = new File(userPath);
 		FileInputStream UsersTextIn = null;
 		
 		try {
			UsersTextIn = new FileInputStream(path);
			// The whole file is read only so that Bytes ends up as its length in bytes.
			byte[] fileContent = new byte[(int)UsersText.length()];
			UsersTextIn.read(fileContent);
			Bytes = fileContent.length;
			userBytes = UserTemp.length();
			if (!UserTemp.isFile()) {
				throw new FileNotFoundException(userPath);
			}
		} catch (FileNotFoundException e3) {
			out.println("File not found" + e3);
			return;
		} catch (IOException e1) {
			// Other read errors are only printed, and processing continues to the writing step.
			e1.printStackTrace();
		} finally {
			if (UsersTextIn != null) {
				UsersTextIn.close();
			}
		}
 		
 
		try (RandomAccessFile f = new RandomAccessFile(new File(path),"rw");
			RandomAccessFile d = new RandomAccessFile(new File(userPath),"rw")) {
			
 			String newLine =  System.getProperty("line.separator");  //system's default newline string
 			// With a "\n" separator the tail "#\n</tomcat-users>\n" is 18 characters, so writing
 			// starts 18 bytes before the end, over the old tail.
 			long Position = Bytes - ("#" + newLine + "</tomcat-users>" + newLine).length();
 			f.seek(Position);
 			f.writeBytes(newLine);
			// The new user gets role manager-gui, and the "#" and closing tag are written again
			// after it so the file still closes correctly.
			f.writeBytes("  <user username=" + "\"" + escapeMarkup(user) + "\"" + " " + "password=" + "\"" + escapeMarkup(pass) + "\""  + " " + "roles=" + "\"" + "manager-gui" + "\"" + "/>" + newLine + "#" + newLine + "</tomcat-users>") ;
 			f.writeBytes(newLine);
 
 			f.close(); 
 			
 			// Starting two bytes before the end overwrites a trailing "#" and a one-byte newline;
 			// the username is then added and a fresh "#" ends the file.
 			d.seek(userBytes - 2);
 			d.writeBytes(newLine);
 			d.writeBytes(user + newLine + "#");
 			d.close();
		}catch (IOException e1) {
				e1.printStackTrace();
			}
		}

	// escapes characters that are special in HTML/XML text and attribute values; null stays null
	private static String escapeMarkup(String value) {
		if (value == null) {
			return null;
		}
		// & is replaced first, so the ampersands added by the later replacements are not escaped a
		// second time.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
			
			
			
			
}
