/*
 * Each method packs its arguments as strings into a map keyed by the service's parameter names and
 * hands it, with an operation name and the shared fWebServiceUrl, to a WebServiceBLL helper. Most
 * calls catch every exception and return their starting value instead: an empty string, or null
 * for PraiseDuanZi. The URL is the only shared state, and no call order is required.
 */
package net.Renreren.WeiBoShow;

import java.util.ArrayList;
import java.util.HashMap;

import net.Renreren.BLL.WebServiceBLL;

public class Cls_WeiBo_WebService {

	/**
	 * Package-visible and not final, so code in the same package can redirect every call made
	 * here.
	 */
	static String fWebServiceUrl = "http://service.example/ws/duanzi.asmx";

	/**
	 * 获取段子列表
	 * @param fType 类型
	 * @param pPageIndex 页数
	 * @param pMemID 当前会员ID
	 * @return
	 */
	public static String GetItemList(String fType, int pPageIndex, String pMemID) {
		String strArrList = "";
		try {
			// A null pMemID throws here inside the try, so the method returns "" without
			// contacting the service.
			if (pMemID.equals(""))
				pMemID = "0";	// 未登录时按会员ID 0 查询
			HashMap<String, String> nParm = new HashMap<String, String>();
			nParm.put("fType", fType);
			nParm.put("pPageIndex", String.valueOf(pPageIndex));
			nParm.put("pMemID", pMemID);
			strArrList = WebServiceBLL.getExecutionResultString(fWebServiceUrl,
					"GetItemList", nParm);
		} catch (Exception e) {

		}

		return strArrList;
	}

	/**
	 * 获取收藏段子列表
	 * @param fType 类型
	 * @param pPageIndex 页数
	 * @param pMemID 当前会员ID
	 * @return
	 */
	public static String GetCollectItemList(String fType, int pPageIndex,
			String pMemID) {
		String strArrList = "";
		try {
			// Unlike GetItemList, an empty pMemID is sent as is rather than replaced with "0".
			HashMap<String, String> nParm = new HashMap<String, String>();
			nParm.put("fType", fType);
			nParm.put("pPageIndex", String.valueOf(pPageIndex));
			nParm.put("pMemID", pMemID);
			strArrList = WebServiceBLL.getExecutionResultString(fWebServiceUrl,
					"GetCollectItemList", nParm);
		} catch (Exception e) {

		}

		return strArrList;
	}

	public static ArrayList<String> PraiseDuanZi(int pMemID, String pDuanZiID,
			int pPraise) {

		// Stays null if the service call throws, so callers must check for null before use.
		ArrayList<String> nList = null;
		try {
			HashMap<String, String> nParm = new HashMap<String, String>();
			nParm.put("pMemID", String.valueOf(pMemID));
			nParm.put("pDuanZiID", pDuanZiID);
			nParm.put("pPraise", String.valueOf(pPraise));
			nList = WebServiceBLL.getExecutionResultArrayList(fWebServiceUrl,
					"PraiseDuanZi", nParm);
		} catch (Exception e) {

		}

		return nList;

	}

	public static String WhetherPraiseDuanZi(int pMemID, int pDuanZiID) {
		String nResultList = "";
		try {
			HashMap<String, String> nParm = new HashMap<String, String>();
			nParm.put("pMemID", String.valueOf(pMemID));
			// The duanzi id is sent as an int here but as a String in PraiseDuanZi.
			nParm.put("pDuanZiID", String.valueOf(pDuanZiID));
			nResultList = WebServiceBLL.getExecutionResultString(
					fWebServiceUrl, "WhetherPraiseDuanZi", nParm);
		} catch (Exception e) {

		}
		return nResultList;
	}

	public static void AddDuanZiViewAmount(int pDuanZiId) {
		try {
			HashMap<String, String> nParm = new HashMap<String, String>();
			nParm.put("pDuanZiId", String.valueOf(pDuanZiId));
			// Any result is discarded, and a failure is silently ignored.
			WebServiceBLL.getExecution(fWebServiceUrl, "AddDuanZiViewAmount",
					nParm);
		} catch (Exception e) {

		}

	}

	public static boolean CommentDuanZi(int pMemID, int pDuanZiId, int pScore,
			String pReply) {
		boolean isSuccess = false;

		HashMap<String, String> nParm = new HashMap<String, String>();
		nParm.put("pMemID", String.valueOf(pMemID));
		nParm.put("pDuanZiID", String.valueOf(pDuanZiId));
		nParm.put("pScore", String.valueOf(pScore));
		nParm.put("pReply", pReply);
		// This call sits outside the try, so any exception it throws reaches the caller instead of
		// yielding false.
		String executionResultString = WebServiceBLL
				.getExecutionResultString(fWebServiceUrl, "CommentDuanZi",
						nParm);
		try {
			// Success is judged only by the reply containing this text; a null reply throws, is
			// caught, and gives false.
			if (executionResultString.contains("评论成功"))
				isSuccess = true;
		} catch (Exception e) {

		}

		return isSuccess;
	}

	/**
	 * 获取段子评论集合
	 * 
	 * @param pDuanZiId
	 * @param pPageIndex
	 * @return
	 */
	public static String GetDuanZiCommentList(int pDuanZiId, int pPageIndex) {
		String strArrList = "";
		try {
			HashMap<String, String> nParm = new HashMap<String, String>();
			nParm.put("pDuanZiID", String.valueOf(pDuanZiId));
			nParm.put("pPageIndex", String.valueOf(pPageIndex));
			strArrList = WebServiceBLL.getExecutionResultString(fWebServiceUrl,
					"GetDuanZiCommentList", nParm);

		} catch (Exception e) {

		}

		return strArrList;
	}
	
	public static String GetValue(String pKey) {
		String strArrList = "";
		try {
			HashMap<String, String> nParm = new HashMap<String, String>();
			nParm.put("pKey", pKey);
			strArrList = WebServiceBLL.getExecutionResultString(fWebServiceUrl,
					"GetValue", nParm);

		} catch (Exception e) {

		}
		return strArrList;
	}
}
