/*
 * Turns XML, either fetched from a URL or passed in as text, into lists of ordered string maps,
 * and also reads single values such as a total count. Each reader parses with XMLParser, walks the
 * elements the caller names and builds one LinkedHashMap per element, so the key order follows the
 * request. The list, count and asset readers catch their own failures and return what they have
 * built so far, an empty result or 0. getXMLNodeList works in two passes: the ids from the
 * top-level pass select the group that the child pass reads.
 */
package net.Renreren.BLL;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OnlineXMLOperating {
	XMLParser fParser = new XMLParser();

	/*** 返回http获取的xml代码 */
	public String getXml(String pUrl) {
		return fParser.getXmlFromUrl(pUrl);
	}

	/** 获取链接指定的XML文档 */
	private Document getDocumentFromUrl(String pUrl) throws Exception {
		return fParser.getDomElement(getXml(pUrl)); // 获取XML
	}
	
	/** 获取数据点XML文档 */
	private Document getDocumentFromXml(String pXml) throws Exception {
		return fParser.getDomElement(pXml); // 获取XML
	}

	/**
	 * 获取链接指定XML节点数据
	 * <p>
	 * pRowKEY 每行数据RowKEY
	 * <p>
	 * pColumnList 每行数据KEY集合
	 */
	@SuppressLint("NewApi")
	public final ArrayList<LinkedHashMap<String, String>> getListFromUrl(
			String pPath, String pRowKEY, String pColumnList) {
		ArrayList<LinkedHashMap<String, String>> data = new ArrayList<LinkedHashMap<String, String>>();
		try {
			// Columns are separated by semicolons, so "ID;Name" asks for the two children ID and
			// Name of every row element.
			String nColumnList[] = pColumnList.split(";");
			Document doc = getDocumentFromUrl(pPath);
			NodeList nl = doc.getElementsByTagName(pRowKEY);
			int len = nl.getLength();
			int colLen = nColumnList.length;
			for (int i = 0; i < len; i++) {
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				Element e = (Element) nl.item(i);
				for (int j = 0; j < colLen; j++) {
					String nValue = fParser.getValue(e, nColumnList[j]);
					// A column missing from a row still gets its key with an empty value, so every
					// map has every requested key.
					if (nValue != null) {
						map.put(nColumnList[j], nValue);
					} else {
						map.put(nColumnList[j], "");
					}
				}
				data.add(map);
			}
		} catch (Exception e) {
		}
		return data;
	}
	
	/**
	 * 获取点XML节点数据
	 * <p>
	 * pRowKEY 每行数据RowKEY
	 * <p>
	 * pColumnList 每行数据KEY集合
	 */
	@SuppressLint("NewApi")
	public final ArrayList<LinkedHashMap<String, String>> getListFromXml(
			String pXml, String pRowKEY, String pColumnList) {
		ArrayList<LinkedHashMap<String, String>> data = new ArrayList<LinkedHashMap<String, String>>();
		try {
			// Does the same mapping as getListFromUrl, but over XML text the caller already holds.
			String nColumnList[] = pColumnList.split(";");
			Document doc = getDocumentFromXml(pXml);
			NodeList nl = doc.getElementsByTagName(pRowKEY);
			int len = nl.getLength();
			int colLen = nColumnList.length;
			for (int i = 0; i < len; i++) {
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				Element e = (Element) nl.item(i);
				for (int j = 0; j < colLen; j++) {
					String nValue = fParser.getValue(e, nColumnList[j]);
					if (nValue != null) {
						map.put(nColumnList[j], nValue);
					} else {
						map.put(nColumnList[j], "");
					}
				}
				data.add(map);
			}
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * 获取XML节点数据总条数
	 * <p>
	 * pGroupsKey 每行数据Groups KEY
	 * <p>
	 * pColumn 总条数所在的KEY
	 */
	@SuppressLint("NewApi")
	public final int getListCount(String pXml, String pGroupsKey, String pColumn) {
		int i = 0;
		try {
			Document doc = getDocumentFromXml(pXml);
			// Only the first matching group element is read; a missing element or a non-numeric
			// value ends in the catch, and 0 is returned.
			Element e = (Element) doc.getElementsByTagName(pGroupsKey).item(0);
			String nValue = fParser.getValue(e, pColumn);
			i = Integer.parseInt(nValue);
		} catch (Exception e) {
		}
		return i;
	}

	/** 将XML页面转成字符串 **/
	public String getFormXMLToString(Context pContext, String pPath) {
		String Result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(pContext
					.getResources().getAssets().open(pPath));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			// Lines are joined with no separator between them, so the line breaks in the asset are
			// lost.
			while ((line = bufReader.readLine()) != null)
				Result += line;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Result;
	}
	
	/**
	 * 类型处理
	 */
	public final ArrayList<LinkedHashMap<String, String>> getXMLNodeList(
			String pXml, String pRowKEY, boolean isChild) {
		ArrayList<LinkedHashMap<String, String>> data = new ArrayList<LinkedHashMap<String, String>>();
		try {
			Document doc = getDocumentFromXml(pXml);
			NodeList nodes = doc.getDocumentElement().getElementsByTagName(
					"river");// 获得树的根节点，然后查找 river 节点
			if (!isChild) {
				int len = nodes.getLength();
				for (int i = 0; i < len; i++) {
					Element riverElement = (Element) nodes.item(i);// 取出每一个river元素
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					// The id is the river's position in document order, such as "1" for the second
					// river; passing it back as pRowKEY with isChild true selects that same river.
					map.put("SelTypeID", String.valueOf(i));
					map.put("SelTypeName",
							riverElement.getAttribute("name"));
					data.add(map);
				}
			} else {
				NodeList nodesBuyId = ((Element) (nodes.item(Integer
						.parseInt(pRowKEY)))).getElementsByTagName("node");// 取出指定river下的node元素
				int colLen = nodesBuyId.getLength();
				for (int j = 0; j < colLen; j++) {
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					Element buyidElement = (Element) nodesBuyId.item(j);// 取出每一个node元素
					// In the child pass the id is the value of the node's first child, normally
					// its text, and the name comes from its name attribute.
					map.put("SelTypeID", buyidElement.getFirstChild()
							.getNodeValue());
					map.put("SelTypeName",
							buyidElement.getAttribute("name"));
					data.add(map);
				}
			}
		} catch (Exception e) {
			e.toString();
		}
		return data;
	}
}
