package net.Renreren.BLL;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/***** WebService(SOAP 1.1)访问类 *****/
// Calls one method of an ASMX web service: the parameters go into a SOAP 1.1 envelope that is
// POSTed to the service URL, and the text of <methodResult> is read from the reply. No method
// throws; any failure (no network, a status other than 200, a SOAP fault, no result element)
// gives null, which Cls_User_WebService and Cls_WeiBo_WebService turn into their own defaults.
public class WebServiceBLL {
	/***** 命名空间，代码中没有指定，取ASMX的默认值 *****/
	private static final String fNameSpace = "http://tempuri.org/";
	
	/***** 连接及读取超时(毫秒) *****/
	private static final int fTimeOut = 20000;

	/***** 返回结果字符串 *****/
	public static String getExecutionResultString(String pUrl, String pMethodName,
			HashMap<String, String> pParams) {
		Element nResult = getResultElement(pUrl, pMethodName, pParams);
		if (nResult == null)
			return null;
		return nResult.getTextContent();
	}

	/***** 返回结果字符串数组(ArrayOfString) *****/
	public static ArrayList<String> getExecutionResultArrayList(String pUrl,
			String pMethodName, HashMap<String, String> pParams) {
		Element nResult = getResultElement(pUrl, pMethodName, pParams);
		if (nResult == null)
			return null;
		// Each <string> child is one entry, in the order the service sent them.
		ArrayList<String> nList = new ArrayList<String>();
		NodeList nChildren = nResult.getChildNodes();
		for (int i = 0; i < nChildren.getLength(); i++) {
			Node nNode = nChildren.item(i);
			if (nNode.getNodeType() == Node.ELEMENT_NODE
					&& "string".equals(nNode.getLocalName())) {
				nList.add(nNode.getTextContent());
			}
		}
		return nList;
	}

	/***** 只执行，不取结果 *****/
	public static boolean getExecution(String pUrl, String pMethodName,
			HashMap<String, String> pParams) {
		// True when the service answered with a SOAP reply (a void method has an empty
		// <methodResponse/>).
		return getResponse(pUrl, pMethodName, pParams) != null;
	}

	/***** 取返回中的<方法名Result>节点，没有时为null *****/
	private static Element getResultElement(String pUrl, String pMethodName,
			HashMap<String, String> pParams) {
		Document nDoc = getResponse(pUrl, pMethodName, pParams);
		if (nDoc == null)
			return null;
		// A null result is left out of the reply by ASMX, so a missing element also means null.
		NodeList nList = nDoc.getElementsByTagNameNS("*", pMethodName + "Result");
		if (nList.getLength() == 0)
			return null;
		return (Element) nList.item(0);
	}

	/***** 提交SOAP请求，返回应答文档，出错时为null *****/
	private static Document getResponse(String pUrl, String pMethodName,
			HashMap<String, String> pParams) {
		HttpURLConnection nConn = null;
		try {
			byte[] nBody = getEnvelope(pMethodName, pParams).getBytes("UTF-8");

			nConn = (HttpURLConnection) new URL(pUrl).openConnection();
			nConn.setConnectTimeout(fTimeOut);
			nConn.setReadTimeout(fTimeOut);
			nConn.setDoOutput(true);
			nConn.setRequestMethod("POST");
			nConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			nConn.setRequestProperty("SOAPAction", "\"" + fNameSpace + pMethodName + "\"");
			nConn.setFixedLengthStreamingMode(nBody.length);

			OutputStream nOut = nConn.getOutputStream();
			nOut.write(nBody);
			nOut.close();

			// A SOAP fault comes back as 500 and is treated like any other failure.
			if (nConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("WebServiceBLL", pMethodName + "返回状态:" + nConn.getResponseCode());
				return null;
			}

			// The parser takes the encoding from the reply's XML declaration.
			DocumentBuilderFactory nFactory = DocumentBuilderFactory.newInstance();
			nFactory.setNamespaceAware(true);
			return nFactory.newDocumentBuilder().parse(nConn.getInputStream());
		} catch (Exception e) {
			Log.e("WebServiceBLL", pMethodName + "访问出错:" + e);
			return null;
		} finally {
			if (nConn != null)
				nConn.disconnect();
		}
	}

	/***** 生成SOAP 1.1请求报文 *****/
	private static String getEnvelope(String pMethodName,
			HashMap<String, String> pParams) {
		StringBuilder nXml = new StringBuilder();
		nXml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		nXml.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		nXml.append("<soap:Body>");
		nXml.append("<" + pMethodName + " xmlns=\"" + fNameSpace + "\">");
		// The HashMap gives no order; ASMX matches parameters by element name. A null value is
		// left out, which the service reads as null.
		if (pParams != null) {
			for (Map.Entry<String, String> nEntry : pParams.entrySet()) {
				if (nEntry.getValue() == null)
					continue;
				nXml.append("<" + nEntry.getKey() + ">");
				nXml.append(XmlEncode(nEntry.getValue()));
				nXml.append("</" + nEntry.getKey() + ">");
			}
		}
		nXml.append("</" + pMethodName + ">");
		nXml.append("</soap:Body>");
		nXml.append("</soap:Envelope>");
		return nXml.toString();
	}

	/***** 转义XML特殊字符 *****/
	private static String XmlEncode(String pText) {
		return pText.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
