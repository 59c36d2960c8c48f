/*
 * Parses XML files from the app's assets, with a fresh DOM parse on every call and no caching.
 * getShowTip picks one random Tip element and returns its trimmed text. getList turns each row
 * element into a LinkedHashMap of the requested direct-child texts, kept in column order.
 * getDocument opens the asset stream and closes it after parsing, whether or not the parse
 * succeeds.
 */
package net.Renreren.BLL;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 读取 assets 下的 XML 文件：美肤小贴士、皮肤测试题等。
 */
public class XMLOperating {
	/** 小贴士文件，每个 Tip 节点一条 */
	private static final String TIP_PATH = "showtip.xml";
	/**
	 * One generator for the class, shared by every call to getShowTip.
	 */
	private static final Random fRandom = new Random();

	/** 随机返回一条小贴士；文件不存在时抛出 FileNotFoundException */
	public static String getShowTip(Context pContext) throws FileNotFoundException {
		NodeList nTips;
		try {
			nTips = getDocument(pContext, TIP_PATH).getElementsByTagName("Tip");
		} catch (FileNotFoundException e) {
			// Rethrown so a missing asset reaches the caller, while any other failure gives an
			// empty tip.
			throw e;
		} catch (Exception e) {
			return "";
		}
		if (nTips.getLength() == 0)
			return "";
		// nextInt(n) yields 0 to n-1, so with 5 tips any of item(0) to item(4) can be picked.
		return nTips.item(fRandom.nextInt(nTips.getLength())).getTextContent().trim();
	}

	/**
	 * 获取 assets 中 XML 文件的节点数据
	 * <p>
	 * pRowKEY 每行数据节点名（嵌在同名节点里的同名子节点不算一行）
	 * <p>
	 * pColumnList 每行数据KEY集合，用“;”分隔；行内没有该子节点时值为 null
	 */
	public ArrayList<LinkedHashMap<String, String>> getList(Context pContext, String pPath, String pRowKEY,
			String pColumnList) {
		ArrayList<LinkedHashMap<String, String>> data = new ArrayList<LinkedHashMap<String, String>>();
		try {
			// split drops trailing empty strings, so "a;b;" gives just the two columns a and b.
			String nColumnList[] = pColumnList.split(";");
			NodeList nl = getDocument(pContext, pPath).getElementsByTagName(pRowKEY);
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				// getElementsByTagName also returns nested elements of the same name, so a row
				// whose direct parent has the row name is skipped; for <Row><Row/></Row> only the
				// outer one is kept.
				if (e.getParentNode().getNodeName().equals(pRowKEY))
					continue;
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				for (String nColumn : nColumnList)
					map.put(nColumn, getChildText(e, nColumn));
				data.add(map);
			}
		} catch (Exception e) {
		}
		// Any exception, including a null pColumnList or a missing file, returns the rows
		// collected before it, which may be an empty list.
		return data;
	}

	private static Document getDocument(Context pContext, String pPath) throws Exception {
		InputStream nInput = pContext.getAssets().open(pPath);
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(nInput);
		} finally {
			nInput.close();
		}
	}

	/** 直接子节点 pName 的文字，没有该子节点返回 null */
	private static String getChildText(Element pElement, String pName) {
		for (Node n = pElement.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(pName))
				return n.getTextContent().trim();
		}
		return null;
	}
}
