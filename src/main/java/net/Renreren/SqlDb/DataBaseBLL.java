/*
 * Static helpers over the app's SQLite tables through SqlDataBaseHelp. Each method opens its own
 * helper and closes it in finally. informationlist serves as a key/value store, and the logged-in
 * user is kept there as JSON under "loginUserInfo". GetUserInfo prefers that JSON and falls back
 * to the first userinfodb row, then hands the resulting User to SnsUserInfoBLL.SetUserObject.
 * Errors are logged and turned into false or "" results rather than thrown.
 */
package net.Renreren.SqlDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import net.Renreren.UserCenter.Cls_User_Post;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.User;

/// <summary>
/// 数据库操作类
/// </summary>
public class DataBaseBLL {
	
	/// <summary>
	/// 判断客户端信息表中是否存在该Key
	/// </summary>
	/// <returns></returns>
	public static Boolean InfomationDataIsExists(Context pContext, String pKey)
	{
		// Stays false when the query throws, so a read error looks the same as a missing key.
		Boolean nIsExists = false;
		SqlDataBaseHelp db = new SqlDataBaseHelp(pContext);
		try
		{
			  Cursor cursor = null; 
			  
			  String table = "informationlist";
			  // The five-argument query overload returns a Cursor; the result is true when at
			  // least one row has this keyName.
			  cursor = db.query(table,new String[]{"keyName"}," keyName=? ",new String[]{pKey},"");
			  
			  if(cursor!=null&&cursor.getCount()>0)
			  {  
			    nIsExists = true;
			  }
			  cursor.close();
		}
		catch(Exception ex)
		{
			Log.e("InfomationDataIsExists错误信息",ex.getMessage());
		}
		finally
		{
			db.close();
		}		
		return nIsExists;
	}
	
	/// <summary>
	/// 添加客户端信息表 by Key and Value
	/// </summary>
	/// <param name="pKey">键名称</param>
	/// <param name="pValue">键值</param>
    /// <returns></returns>
	public static Boolean AddInfomationData(Context pContext,String pKey,String pValue)
	{
		// Works as an upsert: if the key exists, keyValue is updated on every row with that key;
		// otherwise a new row is inserted.
		Boolean nResult = false;
		SqlDataBaseHelp db = new SqlDataBaseHelp(pContext);
		ContentValues tempV = new ContentValues();

		tempV.put("keyValue",pValue );
		try
		{
		 	// The existence check opens and closes its own SqlDataBaseHelp while db here is still
		 	// open.
		 	if(InfomationDataIsExists(pContext,pKey))
		 	{
		 		 //update
		 		 db.update("informationlist", tempV, "keyName=?", new String[]{pKey});
		 	}
			else
			{
				// keyName is added only for the insert, because the update selects rows by keyName
				// in its where clause.
				tempV.put("keyName",pKey );
				db.insert("informationlist", tempV);
			}
			
			// Set once the chosen update or insert returns without throwing.
			nResult = true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.e("AddInfomationData错误信息",ex.getMessage());
			nResult = false;
		}
		finally
		{
			db.close();
		}
		return nResult;
	}
	
	/// <summary>
	/// 获取信息表中的数据
	/// @param strKey
	/// @param context
	/// @return
	/// </summary>
	public static String getInformationData(String strKey, Context pContext)
	{
		 String strValues = "";
	     SqlDataBaseHelp sqlDB = new SqlDataBaseHelp(pContext);
	     
	     try
	     {
	    	 // This four-argument query overload returns the value as a String, not a Cursor.
	    	 strValues = sqlDB.query("informationlist", new String[]{"keyValue"},"keyName=?", new String[]{strKey});  
	     }
	     catch(Exception ex){ return ""; }
	     finally { sqlDB.close(); }
	     
	     return strValues;
	}
	
	/// <summary>
	/// 按表名读取配置字段值
	/// @param strTable
	/// @param strKey
	/// @param pContext
    /// @return
	/// </summary>
	public static String getAppConfigData(String strTable,String strKey, Context pContext)
	{
		 String strValues = "";
	     SqlDataBaseHelp sqlDB = new SqlDataBaseHelp(pContext);
	     
	     try
	     {
	    	 // Same lookup as getInformationData, but the caller chooses the table; it must have
	    	 // keyName and keyValue columns, as appConfig and informationlist do.
	    	 strValues = sqlDB.query(strTable, new String[]{"keyValue"},"keyName=?", new String[]{strKey});  
	     }
	     catch(Exception ex){ return ""; }
	     finally { sqlDB.close(); }
	     return strValues;
	}
	
	/// <summary>
	/// 获取用户登录信息
	/// @param pContext
    /// @return
	/// </summary>
	public static Boolean GetUserInfo(Context pContext)
	{
	    //用户类
		User nUser = new User();
	    //首先判断信息列表数据是否存在
		if(!InfomationDataIsExists(pContext,"loginUserInfo"))
		{
			// Fallback used only when no "loginUserInfo" JSON is stored.
			SqlDataBaseHelp db = new SqlDataBaseHelp(pContext);
			try
			{
	    	  // The columns are passed as one comma-joined string, so cursor index 0 is MemId and
	    	  // index 19 is reputation. isUserDoOauth is not requested, which puts Identification
	    	  // at index 10.
	    	  Cursor tempV = db.query("userinfodb", new String[]{"MemId,Accounts,NickName,Tel,Skin,Age,Sex,LoginType,Email,UserImage,"
	    			                                             +"Identification,c_snsListCount,c_cmsListCount,c_produceListCount,"
	    			                                             +"c_weiboListCount,introduction,address,contact,experience,reputation"},"", null, "userinfodbdesc"); 
	    	  
	    	  if(tempV!=null&&tempV.getCount()>0)
		      {
			      tempV.moveToFirst();
			      nUser.setUid(tempV.getString(0));
			      nUser.setUserName(tempV.getString(1));
			      nUser.setNickName(tempV.getString(2));
			      nUser.setTel(tempV.getString(3));
			      nUser.setSkin(tempV.getString(4));
			      // Age is stored as TEXT. A null or non-numeric value throws here, and the catch
			      // only logs it, so SetUserObject is not called and nUser keeps just the fields
			      // set so far.
			      nUser.setAge(Integer.valueOf(tempV.getString(5)));
			      nUser.setSex(tempV.getString(6));
			      nUser.setSource(tempV.getString(7));
			      nUser.setEmail(tempV.getString(8));
			      nUser.setAvatar(tempV.getString(9));
			      
			      //数据库升级添加内容--start
			      nUser.setIdentification(tempV.getString(10));
			      nUser.setsnsListCount(tempV.getString(11));
			      nUser.setcmsListCount(tempV.getString(12));
			      nUser.setproduceListCount(tempV.getString(13));
			      nUser.setweiboListCount(tempV.getString(14));
			      nUser.setIntroduction(tempV.getString(15));
			      nUser.setAddress(tempV.getString(16));
			      nUser.setContact(tempV.getString(17));
			      nUser.setExperience(tempV.getString(18));
			      nUser.setReputation(tempV.getString(19));
			      
			      SnsUserInfoBLL.SetUserObject(pContext,nUser);
		      }
			}
			catch(Exception ex)
			{
				Log.e("GetUserInfo错误信息",ex.getMessage());
			}
			finally
			{
				db.close();
			}		
		}
		else
		{
			// The JSON written by UpdateUserInfo is read back through the table-taking helper.
			String nUserJson = DataBaseBLL.getAppConfigData("informationlist", "loginUserInfo", pContext);
			nUser = Cls_User_Post.JsonToUserObject(nUserJson);
			SnsUserInfoBLL.SetUserObject(pContext,nUser);
		}
	
		// Both branches end here; the result is true only when the resulting user's uid is
		// positive.
		if(nUser.getUid()<=0) return false;
		else return true;	
	}
	
	
	/// <summary>
	/// 更新用户信息
	/// @param pContext
	/// @param pUserJson
	/// @return
	/// </summary>
	public static Boolean UpdateUserInfo(Context pContext, String pUserJson)
	{
		// Storing the JSON under "loginUserInfo" makes later GetUserInfo calls take the JSON
		// branch instead of reading userinfodb.
		return AddInfomationData(pContext,"loginUserInfo",pUserJson);
	}
	/// <summary>
	/// 清空用户登录数据
	/// @param pContext
	/// @return
	/// </summary>
	public static Boolean DeleteUserInfo(Context pContext)
	{
		Boolean nResult = false;
		SqlDataBaseHelp db = new SqlDataBaseHelp(pContext);
		try
		{
		 	 // An empty where clause removes every userinfodb row. The JSON row is removed next,
		 	 // so GetUserInfo afterwards finds neither source. If the first delete throws, the
		 	 // second does not run.
		 	 db.delete("userinfodb","",null);
		 	 db.delete("informationlist","keyName=?",new String[]{"loginUserInfo"});
		}
		catch(Exception ex)
		{
			Log.e("DeleteUserInfo错误信息",ex.getMessage());
			ex.printStackTrace();
		}
		finally
		{
			db.close();
		}
		return nResult;
	}
}
