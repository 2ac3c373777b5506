/*
 * Servlet that answers GET with a small UTF-8 HTML page: a heading, the HTTP session id and the
 * current time in milliseconds.
 */
package test;

import com.ixvodex.util.CXStringUtils;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import xtend.util.CXtdStringUtils;

public class CXtdServletTest extends HttpServlet implements Servlet
{

  private static final long serialVersionUID = -2406309654993655966L;

  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
  }

  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    // Passing true creates a session when the request has none, so getId has a value even on the
    // first visit.
    HttpSession wSession = request.getSession(true);

    String wLib = "****!bonjour!****";
    wLib = CXStringUtils.strFullTrim(wLib, "*");

    // The trimmed text goes straight into the heading, and the two %s slots are filled by format
    // with the session id and the time.
    String wFormat = "<html><body><h1>" + wLib + "</h1><p>%s</p><p>%s</p></body></html>";
    String wS = CXtdStringUtils.format(wFormat, wSession.getId(), String.valueOf(System.currentTimeMillis()));
    byte[] wBuffer = wS.getBytes("UTF-8");
    response.setContentType("text/html;chraset=UTF-8");
    // The length is taken from the encoded bytes, not from the string, so characters that use more
    // than one byte in UTF-8 are counted correctly.
    response.setContentLength(wBuffer.length);

    ServletOutputStream wSOS = response.getOutputStream();
    wSOS.write(wBuffer);
    wSOS.flush();

    this.log("XXXXXXXXXXXXXXXXXX");
  }

}
