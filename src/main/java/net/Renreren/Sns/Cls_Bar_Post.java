/*
 * Wraps the forum ("bar") server endpoints as static calls. Most public methods build a list of
 * form pairs, post it to fDomain plus a fixed path through the inherited HttpPost, and pass the
 * JSON reply to one of the private parsers. The parsers turn the reply into a raw HashMap keyed by
 * strings such as msg, code and data, which holds BarSection, BarThread or BarPost lists or single
 * objects. Apart from fDomain the class keeps no state, so the calls need no particular order.
 * JSON errors are caught inside the parsers, so a malformed reply gives a map that lacks some keys
 * rather than a JSONException.
 */
package net.Renreren.Sns;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.Renreren.BLL.HttpPostBLL;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits HttpPost and URLEncoder from HttpPostBLL. Every method here is static, so callers never
 * create an instance.
 */
public class Cls_Bar_Post extends HttpPostBLL {
	/**
	 * Prefix of every endpoint URL below. It is private and no method here assigns it, so all
	 * requests share the value it is initialised with.
	 */
	private static String fDomain = "";

	/**
	 * 获得BAR列表的Json字符串
	 * @param pUserId 用户id
	 * @param ver
	 * @return 返回Json字符串
	 */
	public static String GetBarSectionsJson(Long pUserId,String ver){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/getbarhome.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		// String.valueOf on a boxed Long sends a null id as the text "null" instead of failing.
		nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		nArgs.add(new BasicNameValuePair("ver", ver));
		return HttpPost(nUrl, nArgs);
	}
	
	/**
	 * 获得BAR列表
	 * @param pJsonStr Json字符串
	 * @return 返回HashMap对象
	 */
	public static HashMap GetBarSections(String pJsonStr,Long pUserId,String ver){
		// pJsonStr must not be null, because equals is called on it. An empty string means nothing
		// was cached, so the sections are fetched with the same URL and parameters as
		// GetBarSectionsJson. Any other string is parsed directly and makes no request.
		if(pJsonStr.equals("")){
			//获得链接地址
			String nUrl = fDomain + "/applications/bar/BarInterface/getbarhome.aspx";
			//组装参数
			ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
			nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
			nArgs.add(new BasicNameValuePair("ver", ver));
			//获得返回字符串
			String nJsonStr = HttpPost(nUrl, nArgs);
			// Passing true makes JsonToSections append the extra add-entry section after the
			// server's sections.
			return JsonToSections(nJsonStr,true);
		}else{
			//json转化为对象
			return JsonToSections(pJsonStr,true);
		}
	}

	/**
	 * 获取分区相关标签
	 * @param pUserId 用户id
	 * @param pSectionId 分区id
	 * @return
	 */
	public static String GetBarTag(Long pUserId,String pSectionId){
		//获得链接地址
		String nUrl = fDomain + "/AppInterface/Search/GetSearchedTerm.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		nArgs.add(new BasicNameValuePair("secid", pSectionId));
		nArgs.add(new BasicNameValuePair("pageindex", ""));
		// The page size is fixed at 32 here and is not taken from the caller.
		nArgs.add(new BasicNameValuePair("pagesize", "32"));
		//获得返回字符串
		return HttpPost(nUrl, nArgs);
	}
	
	/**
	 * 获得某个版块下的所有主题
	 * @param pSection
	 * @return
	 */
	public static HashMap GetBarThreads(String pSection,int pPageIndex,int pIsessential,int pIsQuestion){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/getbarlist.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("section", pSection));
		nArgs.add(new BasicNameValuePair("pageindex", String.valueOf(pPageIndex)));
		nArgs.add(new BasicNameValuePair("isessential", String.valueOf(pIsessential)));
		// Page size is fixed at 10, so pPageIndex steps through the list ten threads at a time.
		nArgs.add(new BasicNameValuePair("pagesize", "10"));
		nArgs.add(new BasicNameValuePair("ver", "2"));
		nArgs.add(new BasicNameValuePair("sticky", "2"));
		nArgs.add(new BasicNameValuePair("isquestion", String.valueOf(pIsQuestion)));

		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToBarThreads(nJsonStr);
	}
	
	/**
	 * 根据标签获取主题
	 * @param pSection 
	 * @param pTag
	 * @return
	 */
	public static HashMap GetThreadsFromTag(String pSection,String pTag){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/getThreadsFromTag.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("section", pSection));
		nArgs.add(new BasicNameValuePair("tag", pTag));

		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToBarThreads(nJsonStr);
	}
	
	/**
	 * 获得分区所有置顶帖
	 * @param pSection 分区Id
	 * @return
	 */
	public static HashMap GetBarStickyThreads(String pSection){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/getStickybarlist.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("section", pSection));
		nArgs.add(new BasicNameValuePair("ver", "1"));
		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToBarThreads(nJsonStr);
	}
	
	/**
	 * 根据主题ID获得主题信息（包括版块信息）用于进入论坛内容
	 * @param pThreadid
	 * @return
	 */
	public static HashMap GetBarThread(String pThreadid,long pUserId,String nPostId){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/GetBarThread.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("threadid", pThreadid));
		nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		// nPostId is sent unchanged, and the parsed result comes from JsonToBarThread, which
		// returns one thread plus its section rather than a list.
		nArgs.add(new BasicNameValuePair("postid", nPostId));
		nArgs.add(new BasicNameValuePair("ver", "10"));

		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToBarThread(nJsonStr);
	}
	
	/**
	 * 获得某个主题下的所有回复（只获得第一层）
	 * @param pThreadid 主题id
	 * @param pPageIndex 当前页
	 * @return
	 */
	public static HashMap GetBarPosts(String pThreadid,int pPageIndex,long pUserId,String nPostId,String pType){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/getbarpost.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("threadid", pThreadid));
		nArgs.add(new BasicNameValuePair("pageindex", String.valueOf(pPageIndex)));
		nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		nArgs.add(new BasicNameValuePair("postid", nPostId));
		// pType is sent under the name edition. The reply goes through JsonToBarPosts, the same
		// parser that GetChildrenPost uses, so both return a data list of BarPost.
		nArgs.add(new BasicNameValuePair("edition", pType));
		
		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToBarPosts(nJsonStr);
	}
	
	/**
	 * 获得回复的子回复
	 * @param pUserId
	 * @param nPostId
	 * @return
	 */
	public static HashMap GetChildrenPost(long pUserId,String nPostId){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/GetChildrenPost.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		// Unlike GetBarPosts, this request sends no thread id or page index. Only the user and the
		// parent post select the child replies.
		nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		nArgs.add(new BasicNameValuePair("postid", nPostId));
		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToBarPosts(nJsonStr);
	}
	
	/**
	 * 主题回复
	 * @param pUserId 用户id
	 * @param pThreadid 主题id
	 * @param ParentPostId 父级id
	 * @param pBody 内容
	 * @param pPicBase64 图片Base64
	 * @return
	 */
	public static HashMap BarPost(Long pUserId,Long pThreadid,Long ParentPostId,String pBody,String pPicBase64){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/postbar.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		nArgs.add(new BasicNameValuePair("threadid", String.valueOf(pThreadid)));
		// A null ParentPostId is sent as the text "null", because String.valueOf is applied to the
		// boxed Long.
		nArgs.add(new BasicNameValuePair("parentid", String.valueOf(ParentPostId)));
		// The free-text body and the Base64 picture go through the inherited URLEncoder helper
		// before they are added. The numeric ids are sent as plain strings.
		nArgs.add(new BasicNameValuePair("body", URLEncoder(pBody)));
		nArgs.add(new BasicNameValuePair("pic", URLEncoder(pPicBase64)));
		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToResult(nJsonStr);
	}

	/**
	 * 获得某个用户的文章列表
	 * @param pUserId 用户id
	 * @param pPageIndex 页码
	 * @param pPageSize 每页条数
	 * @param pType 列表类型
	 * @return
	 */
	public static HashMap GetUserBarList(Long pUserId,int pPageIndex,int pPageSize,int pType){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/getuserbarlist.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		nArgs.add(new BasicNameValuePair("pageindex", String.valueOf(pPageIndex)));
		// This method takes its page size from the caller, unlike GetBarThreads and
		// GetCollectionBarThreads, which fix it at 10.
		nArgs.add(new BasicNameValuePair("pagesize", String.valueOf(pPageSize)));
		nArgs.add(new BasicNameValuePair("type", String.valueOf(pType)));
		nArgs.add(new BasicNameValuePair("ver", "2"));
		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToBarThreads(nJsonStr);
	}
	
	/**
	 * 搜索结果列表查询
	 * @param pUserId
	 * @param pPageIndex
	 * @param pPageSize
	 * @param pKeyword
	 * @return
	 */
	public static HashMap GetSearchList(Long pUserId,int pPageIndex,int pPageSize,String pKeyword){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/barsearch.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		nArgs.add(new BasicNameValuePair("pageindex", String.valueOf(pPageIndex)));
		nArgs.add(new BasicNameValuePair("pagesize", String.valueOf(pPageSize)));
		// The keyword goes through URLEncoder like other user-entered text, and the reply is
		// parsed as a paged thread list.
		nArgs.add(new BasicNameValuePair("keyword", URLEncoder(pKeyword)));
		nArgs.add(new BasicNameValuePair("ver", "2"));
		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToBarThreads(nJsonStr);
	}
	
	/**
	 * 获得广场
	 * @param pPageIndex
	 * @param pPageSize
	 * @return
	 */
	public static HashMap GetPlazaList(int pPageIndex,int pPageSize){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/getNewActivity.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("pageindex", String.valueOf(pPageIndex)));
		nArgs.add(new BasicNameValuePair("pagesize", String.valueOf(pPageSize)));
		nArgs.add(new BasicNameValuePair("ver", "2"));

		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToBarThreads(nJsonStr);
	}
	
	/**
	 * 获得精华
	 * @param pUserId
	 * @param pPageIndex
	 * @param pPageSize
	 * @return
	 */
	public static HashMap GetBarEssential(Long pUserId,int pPageIndex,int pPageSize){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/getBarEssential.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("pageindex", String.valueOf(pPageIndex)));
		nArgs.add(new BasicNameValuePair("pagesize", String.valueOf(pPageSize)));
		nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		nArgs.add(new BasicNameValuePair("ver", "2"));

		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToBarThreads(nJsonStr);
	}
	
	/**
	 * 获得待回复问题
	 * @param pUserId
	 * @param pPageIndex
	 * @param pPageSize
	 * @return
	 */
	public static HashMap GetWaitingReply(Long pUserId,int pPageIndex,int pPageSize){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/WaitingReply.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("pageindex", String.valueOf(pPageIndex)));
		nArgs.add(new BasicNameValuePair("pagesize", String.valueOf(pPageSize)));
		nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		// section and isquestion are always sent empty by this method, whatever the caller wants.
		nArgs.add(new BasicNameValuePair("section",""));
		nArgs.add(new BasicNameValuePair("isquestion",""));
		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToBarThreads(nJsonStr);
	}
	
	/**
	 * 发帖/问答
	 * @param pUserId//用户id
	 * @param pSectionid//所属分区
	 * @param pSubject//标题
	 * @param pBody//内容
	 * @param pPicBase64//图片base64
	 * @param pBodyType//类型1：提问，0：发帖
	 * @return
	 */
	public static HashMap BarCreate(Long pUserId,Long pSectionid,String pSubject,String pBody,String pPicBase64,String pBodyType){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/create.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		// The section id is a boxed Long, so a null id is sent as "null". Subject, body and
		// picture are passed through URLEncoder, while pBodyType is sent as given.
		nArgs.add(new BasicNameValuePair("section", String.valueOf(pSectionid)));//板块
		nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));//用户
		nArgs.add(new BasicNameValuePair("subject", URLEncoder(pSubject)));//标题
		nArgs.add(new BasicNameValuePair("body", URLEncoder(pBody)));//内容
		nArgs.add(new BasicNameValuePair("pic", URLEncoder(pPicBase64)));//图片base64
		nArgs.add(new BasicNameValuePair("isquestion", pBodyType));//类型1：提问，0：发帖

		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToResult(nJsonStr);
	}

	/**
	 * 主题删除
	 * @param pUserId
	 * @param pThreadid
	 * @return
	 */
	public static HashMap ThreadDelete(Long pUserId,String pThreadid){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/threaddelete.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		// The reply is reduced by JsonToResult to msg and code, so success can only be judged from
		// code.
		nArgs.add(new BasicNameValuePair("threadid", pThreadid));
		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToResult(nJsonStr);
	}
	
	/**
	 * 评论删除
	 * @param pUserId
	 * @param pThreadid
	 * @return
	 */
	public static HashMap PostDelete(Long pUserId,String pThreadid){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/postdelete.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		// The value sent as postid comes from the parameter pThreadid.
		nArgs.add(new BasicNameValuePair("postid", pThreadid));
		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToResult(nJsonStr);
	}
	
	/**
	 * 文章的收藏和取消收藏
	 * @param pUserId
	 * @param pThreadid
	 * @param pType
	 * @return
	 */
	public static HashMap CollectionAndPraise(Long pUserId,String pThreadid,String pType){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/CollectionAndPraise/Collection.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		nArgs.add(new BasicNameValuePair("threadid", pThreadid));
		// pType is forwarded unchanged. The same endpoint serves both collecting and uncollecting,
		// so pType alone selects the action.
		nArgs.add(new BasicNameValuePair("type", pType));
		
		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToResult(nJsonStr);
	}

	/**
	 * 对主题点赞
	 * @param pUserId
	 * @param pThreadid
	 * @return
	 */
	public static HashMap PostPraise(Long pUserId,String pThreadid){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/PraiseThread.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		// The reply is only msg and code. The map carries no updated praise count.
		nArgs.add(new BasicNameValuePair("threadid", pThreadid));
		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToResult(nJsonStr);
	}

	/**
	 * 获得收藏文章
	 * @param pUserId
	 * @param pPageIndex
	 * @return
	 */
	public static HashMap GetCollectionBarThreads(Long pUserId,int pPageIndex){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/CollectionAndPraise/GetUserCollectionList.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		nArgs.add(new BasicNameValuePair("pageindex", String.valueOf(pPageIndex)));
		// Page size is fixed at 10, and the collected threads are parsed with the same
		// JsonToBarThreads used by the other thread lists.
		nArgs.add(new BasicNameValuePair("pagesize", "10"));

		//获得返回字符串
		String nJsonStr = HttpPost(nUrl, nArgs);
		//json转化为对象
		return JsonToBarThreads(nJsonStr);
	}


	/**
	 * Reduces a write-style reply to msg and code. Callers get an empty map if the reply does not
	 * parse, and only msg if code is missing.
	 */
	private static HashMap JsonToResult(String pJson) {
		HashMap nResult = new HashMap();
		JSONObject nJsonObject;
		try {
			nJsonObject = new JSONObject(pJson);
			// msg is read before code, so a reply that has msg but lacks code leaves a map holding
			// only msg.
			nResult.put("msg", nJsonObject.getString("msg"));
			nResult.put("code", nJsonObject.getInt("code"));
		} catch (JSONException e) {
		}
		return nResult;
	}


	
	/**
	 * Json转化为BarSection对象列表
	 * @param pJson Json字符串
	 * @return 返回HashMap对象
	 */
	private static HashMap JsonToSections(String pJson,Boolean isShowAdd){
		// Builds a map with msg, code and data, where data is a list of BarSection. If any JSON
		// read fails, the exception skips the put of data, so callers must handle a missing data
		// key.
		HashMap nResult = new HashMap();
		JSONObject nJsonObject;
		try {
			nJsonObject = new JSONObject(pJson);
			nResult.put("msg", nJsonObject.getString("msg"));
			nResult.put("code", nJsonObject.getInt("code"));
			ArrayList<BarSection> nSections = new ArrayList<BarSection>();

			// Entries are read only when code is 1. For any other code, data is stored as an empty
			// list.
			if(nJsonObject.getInt("code")==1){
				JSONArray nJsonArray = nJsonObject.getJSONArray("data");
				for (int i = 0; i < nJsonArray.length(); i++) {
					// Each array element is cast to JSONObject. A single element with a missing
					// required field aborts the whole loop, so no sections are returned at all.
					JSONObject jsonObject2=(JSONObject)nJsonArray.opt(i); 
					BarSection nSection = new BarSection();
					nSection.setSectionId(jsonObject2.getString("SectionId")); 
					nSection.setName(jsonObject2.getString("Name")); 
					nSection.setDescription(jsonObject2.getString("Description")); 
					nSection.setLogoImage(jsonObject2.getString("LogoImage")); 
					// The counts are read as strings and converted with Integer.parseInt, so the
					// reply may carry them either as quoted text or as numbers.
					nSection.setThreadAndPostCount(Integer.parseInt((jsonObject2.getString("ThreadAndPostCount")))); 
					nSection.setFollowedCount(Integer.parseInt(jsonObject2.getString("FollowedCount"))); 
					nSection.setToDayThreadAndPostCount(Integer.parseInt(jsonObject2.getString("ToDayThreadAndPostCount"))); 
					// Subscribe is optional: when it is absent, the section simply keeps no
					// subscribe value and parsing continues.
					try {
						nSection.setSubscribe(jsonObject2.getString("Subscribe")); 
					} catch (Exception e) {}
					nSections.add(nSection);
				}
				//添加自定义铺子是否显示
				if(isShowAdd){
					// The extra entry is appended last and only when code was 1. It carries a
					// fixed id and label and no logo, so a list view can show it after the real
					// sections as the add-section item.
					BarSection nSection = new BarSection();
					nSection.setSectionId("1");
					nSection.setName("添加圈子");		
					nSection.setDescription("");
					nSection.setLogoImage("");
					nSections.add(nSection);
				}
			}
			// data is set only after every element has parsed, so it is either the full list or
			// absent.
			nResult.put("data", nSections);
		} catch (JSONException e) {
			// The log tag is the fixed Chinese text. Whatever msg and code were stored before the
			// failure stay in the returned map.
			Log.e("json转Section对象时报错", e.getMessage());
		}
		return nResult;    
	}
	
	/**
	 * Json转化为BarThread对象列表
	 * @param pJson Json字符串
	 * @return 返回HashMap对象
	 */
	private static HashMap JsonToBarThreads(String pJson){
		// Parses a paged thread list into msg, code, TotalRecords, PageCount, PageIndex and data.
		// These keys are read in that order, so a reply lacking TotalRecords yields only msg and
		// code.
		HashMap nResult = new HashMap();
		JSONObject nJsonObject;
		try {
			nJsonObject = new JSONObject(pJson);
			nResult.put("msg", nJsonObject.getString("msg"));
			nResult.put("code", nJsonObject.getInt("code"));
			// The paging fields are required even when code is not 1. A failure reply without them
			// therefore never gets a data key.
			nResult.put("TotalRecords", nJsonObject.getInt("TotalRecords"));
			nResult.put("PageCount", nJsonObject.getInt("PageCount"));
			nResult.put("PageIndex", nJsonObject.getInt("PageIndex"));
			ArrayList<BarThread> nThreads = new ArrayList<BarThread>();

			// Only code 1 fills the list. Other codes store an empty data list, provided the
			// paging fields were present.
			if(nJsonObject.getInt("code")==1){
				JSONArray nJsonArray = nJsonObject.getJSONArray("data");
				for (int i = 0; i < nJsonArray.length(); i++) {
					JSONObject jsonObject2=(JSONObject)nJsonArray.opt(i); 
					BarThread nThread = new BarThread();
					nThread.setThreadId(jsonObject2.getString("ThreadId")); 
					nThread.setSubject(jsonObject2.getString("Subject")); 
					nThread.setHitTimes(jsonObject2.getString("HitTimes")); 
					nThread.setAuthor(jsonObject2.getString("Author")); 
					nThread.setDateCreated(jsonObject2.getString("DateCreated")); 
					nThread.setPostCount(jsonObject2.getInt("PostCount"));
					nThread.setUserId(jsonObject2.getString("UserId")); 
					nThread.setUserAvatar(jsonObject2.getString("UserAvatar")); 
					// getBoolean accepts JSON booleans as well as the strings "true" and "false"
					// (in any case). Any other value throws and drops the whole list.
					nThread.setIsSticky(jsonObject2.getBoolean("IsSticky")); 
					nThread.setIsEssential(jsonObject2.getBoolean("IsEssential")); 
					// The img field is optional. When it is absent, the thread simply has no image
					// path and the loop continues.
					try{
						nThread.setImagePath(jsonObject2.getString("img")); 
					}catch(Exception ex)
					{
					}
					nThreads.add(nThread);
				}
			}
			// Put only after the loop finishes, so a bad element leaves data unset rather than
			// partly filled.
			nResult.put("data", nThreads);
		} catch (JSONException e) {
			Log.e("JsonToBarThreads对象时报错", e.getMessage());
		}
		return nResult;    
	}
	
	
	/**
	 * Json转化为BarThread
	 * @param pJson Json字符串
	 * @return 返回HashMap对象
	 */
	private static HashMap JsonToBarThread(String pJson){
		// Parses a single-thread reply into msg, code, ShareUrl, Permissions, ADdata, BarThread
		// and Section. Any missing required field stops the parse there and leaves only the keys
		// stored so far.
		HashMap nResult = new HashMap();
		JSONObject nJsonObject;
		try {
			nJsonObject = new JSONObject(pJson);
			nResult.put("msg", nJsonObject.getString("msg"));
			nResult.put("code", nJsonObject.getInt("code"));
			// ShareUrl and Permissions are required here, unlike in JsonToBarPosts, where their
			// absence is tolerated.
			nResult.put("ShareUrl", nJsonObject.getString("ShareUrl"));
			nResult.put("Permissions", nJsonObject.getString("Permissions"));
			// The top-level data field is read with getString, so it is stored as text under
			// ADdata and is not parsed into objects.
			nResult.put("ADdata", nJsonObject.getString("data"));
			// The reply is parsed again from pJson to reach the nested thread object. The earlier
			// parse already succeeded, so this second parse cannot fail on syntax.
			JSONObject jsonObject=new JSONObject(pJson).getJSONObject("BarThreadData"); 
			BarThread nThread = new BarThread();
			nThread.setThreadId(jsonObject.getString("ThreadId")); 
			nThread.setSubject(jsonObject.getString("Subject")); 
			nThread.setBody(jsonObject.getString("Body")); 
			nThread.setHitTimes(jsonObject.getString("HitTimes")); 
			nThread.setAuthor(jsonObject.getString("Author")); 
			nThread.setUserId(jsonObject.getString("UserId")); 
			nThread.setDateCreated(jsonObject.getString("DateCreated")); 
			nThread.setUserAvatar(jsonObject.getString("UserAvatar")); 
			nThread.setPostCount(jsonObject.getInt("PostCount"));
			nThread.setSkin(jsonObject.getString("Skin"));
			nThread.setSex(jsonObject.getString("Sex"));
			nThread.setAge(jsonObject.getInt("Age")); 
			nThread.setIsSticky(jsonObject.getBoolean("IsSticky")); 
			nThread.setIsEssential(jsonObject.getBoolean("IsEssential")); 
			nThread.setIsColl(jsonObject.getInt("IsColl")); 
			nThread.setIsFollow(jsonObject.getInt("IsFollow"));
			nThread.setPairsTimes(jsonObject.getString("Praise"));
			nResult.put("BarThread", nThread);
			
			// The section details live in a separate top-level Section object, not inside
			// BarThreadData.
			JSONObject jsonObject3=new JSONObject(pJson).getJSONObject("Section"); 
			BarSection nSection = new BarSection();
			nSection.setSectionId(jsonObject3.getString("SectionId")); 
			nSection.setName(jsonObject3.getString("Name")); 
			nSection.setDescription(jsonObject3.getString("Description")); 
			nSection.setLogoImage(jsonObject3.getString("LogoImage")); 
			// As in JsonToSections, the counts are read as strings and passed to Integer.parseInt.
			nSection.setThreadAndPostCount(Integer.parseInt((jsonObject3.getString("ThreadAndPostCount")))); 
			nSection.setFollowedCount(Integer.parseInt(jsonObject3.getString("FollowedCount"))); 
			nSection.setToDayThreadAndPostCount(Integer.parseInt(jsonObject3.getString("ToDayThreadAndPostCount"))); 
			// The subscribe flag is read from jsonObject, the thread data object, and a missing
			// value is ignored.
			try {
				nSection.setSubscribe(jsonObject.getString("Subscribe"));
			} catch (Exception e) {}
			// Section is stored only when every required section field parsed, so BarThread can be
			// present while Section is absent.
			nResult.put("Section", nSection);
		} catch (JSONException e) {
			Log.e("json转Post对象时报错(JsonToBarThread第一页时取帖子信息报错)", e.getMessage());
		}
		
		return nResult;
	}

	/**
	 * Json转化为BarPost
	 * @param pJson Json字符串
	 * @return 返回HashMap对象
	 */
	private static HashMap JsonToBarPosts(String pJson){
		// Parses a reply list into msg, code, optional paging and sharing fields, and data as a
		// list of BarPost. Unlike the other list parsers, it keeps every post that parsed before a
		// failure.
		HashMap nResult = new HashMap();
		JSONObject nJsonObject;
		try {
			nJsonObject = new JSONObject(pJson);
			nResult.put("msg", nJsonObject.getString("msg"));
			nResult.put("code", nJsonObject.getInt("code"));
			// These five fields sit in one try block, so if ShareUrl is missing, the paging fields
			// and Permissions after it are skipped too. Child-reply replies that lack them still
			// parse.
			try{
				nResult.put("ShareUrl", nJsonObject.getString("ShareUrl"));
				nResult.put("TotalRecords", nJsonObject.getInt("TotalRecords"));
				nResult.put("PageCount", nJsonObject.getInt("PageCount"));
				nResult.put("PageIndex", nJsonObject.getInt("PageIndex"));
				nResult.put("Permissions", nJsonObject.getString("Permissions"));
			}catch(Exception ex)
			{
				
			}

			ArrayList<BarPost> nPosts = new ArrayList<BarPost>();

			// Posts are read only when code is 1. Otherwise data is an empty list.
			if(nJsonObject.getInt("code")==1){
				// An inner catch stops the loop at the first bad element. Posts already added stay
				// in nPosts and are still stored as data, so a partial list can be returned.
				try{
					JSONArray nJsonArray = nJsonObject.getJSONArray("data");
					for (int i = 0; i < nJsonArray.length(); i++) {
						JSONObject jsonObject2=(JSONObject)nJsonArray.opt(i); 
						BarPost nPost = new BarPost();
						nPost.setThreadId(jsonObject2.getString("ThreadId")); 
						nPost.setPostId(jsonObject2.getString("PostId")); 
						nPost.setBody(jsonObject2.getString("Body")); 
						nPost.setParentId(jsonObject2.getString("ParentId"));
						nPost.setAuthor(jsonObject2.getString("Author")); 
						nPost.setDateCreated(jsonObject2.getString("DateCreated")); 
						nPost.setUserId(jsonObject2.getString("UserId")); 
						nPost.setUserAvatar(jsonObject2.getString("UserAvatar")); 
						nPost.setSex(jsonObject2.getString("Sex")); 
						nPost.setAge(jsonObject2.getInt("Age")); 
						nPost.setSkin(jsonObject2.getString("Skin")); 
						nPost.setFloor(jsonObject2.getInt("Floor")); 
						// Each post's own nested data field is kept as raw text through
						// setTwoReply, not parsed here.
						nPost.setTwoReply(jsonObject2.getString("data")); 
						nPost.setChildrenPostCount(jsonObject2.getInt("ChildrenPostCount"));
						nPosts.add(nPost);
					}
				}catch(JSONException ex)
				{
					Log.e("json转Post对象时报错(JsonToBarPosts回复列表)", ex.getMessage());
				}
			}
			// data is always stored once msg and code have parsed, possibly holding only the posts
			// read before an element failed.
			nResult.put("data", nPosts);
		} catch (JSONException e) {
			Log.e("json转Post对象时报错", e.getMessage());
		}
		return nResult;
	}
	
	/**
	 * 获得发现的所有分类
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String,String>> GetUserBarCategory(){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/GetBarCategory.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		//获得返回字符串
		ArrayList<LinkedHashMap<String,String>> data = new ArrayList<LinkedHashMap<String,String>>();
		// This request sends no parameters, and the reply is parsed inline instead of through a
		// private parser.
		String pJson = HttpPost(nUrl, nArgs);
		JSONObject nJsonObject;
		try {
			nJsonObject = new JSONObject(pJson);
			// Categories are read only when code is 1. Any other code, or any exception, returns
			// the list as it stands.
			if(nJsonObject.getInt("code") == 1){
				JSONArray nJsonArray = nJsonObject.getJSONArray("data");
				int iCount =nJsonArray.length();
				for(int _i = 0;_i<iCount;_i++){
					// The catch below takes every Exception, including a failed cast, so a bad
					// element ends the loop but keeps the categories added before it.
					JSONObject jobj = (JSONObject)(nJsonArray.opt(_i));
					LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
					// The server fields c0 and c1 are renamed to categoryID and categoryName.
					// LinkedHashMap keeps this insertion order when the map is iterated.
					map.put("categoryID", jobj.getString("c0"));
					map.put("categoryName", jobj.getString("c1"));
					data.add(map);
				}
			}
		} catch (Exception e) {
			
		}
		// Never null: callers get an empty list when the request or parse fails.
		return data;
	}

	/**
	 * 获得某个分类下的所有分区
	 * @param category 分类id
	 * @param uid 用户id
	 * @return
	 */
	public static HashMap GetUserCategoryGroup(String category,String uid){
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/getCategoryBar.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		nArgs.add(new BasicNameValuePair("category", category));
		nArgs.add(new BasicNameValuePair("uid", uid));
		//获得接口
		String pJson = HttpPost(nUrl, nArgs);
		// Passing false leaves out the extra add-entry section, so only the server's sections are
		// returned.
		return JsonToSections(pJson,false);
	}

	/**
	 * 订阅分区
	 * @param nSectionId 分区id
	 * @param nUserId    用户id
	 */
	public static void SetUserCategoryGroupFollow(String nSectionId,String nUserId) {
		//获得链接地址
		String nUrl = fDomain + "/applications/bar/BarInterface/SubscribeBar.aspx";
		//组装参数
		ArrayList<NameValuePair> nArgs = new ArrayList<NameValuePair>();
		// Both ids are sent as the caller's strings, and the reply is discarded, so the caller
		// cannot tell whether the subscription succeeded.
		nArgs.add(new BasicNameValuePair("section", nSectionId));
		nArgs.add(new BasicNameValuePair("uid", nUserId));
		
		//执行
		HttpPost(nUrl, nArgs);
	}
}
