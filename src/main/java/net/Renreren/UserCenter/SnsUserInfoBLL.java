/*
 * Static helpers that read and write the signed-in user's data and counters, all held on the
 * MyApplication object reached through the Context's application context. Each counter setter and
 * getter passes straight through to that object. Every user getter goes through GetUserObject,
 * which substitutes an empty User when none is stored. SetUserObject also keeps the local database
 * in step: it clears the stored user record when the uid is zero or less and updates it otherwise.
 */
package net.Renreren.UserCenter;

import android.content.Context;

import com.umeng.message.UmengRegistrar;

import net.Renreren.BeautySPA.MyApplication;
import net.Renreren.SqlDb.DataBaseBLL;

public class SnsUserInfoBLL {	
	//会员收藏的数量
	public static void SetF(Context pContext,int pC)
	{
		// The cast requires the app's application class to be MyApplication; if it is not, every
		// method here throws ClassCastException.
		MyApplication fMyApp=(MyApplication)pContext.getApplicationContext();
		fMyApp.setC(pC);		
	}
	//会员收藏的数量
	public static int GetF(Context pContext)
	{
		MyApplication fMyApp=(MyApplication)pContext.getApplicationContext();
		return fMyApp.getC();
	}
	
	//会员粉丝的数量
	public static void SetP(Context pContext,int pA)
	{
		MyApplication fMyApp=(MyApplication)pContext.getApplicationContext();
		fMyApp.setA(pA);
	}
	//会员粉丝的数量
	public static int GetP(Context pContext)
	{
		MyApplication fMyApp=(MyApplication)pContext.getApplicationContext();
		return fMyApp.getA();
	}
	//会员消息数量
	public static void SetM(Context pContext,int pM){
		MyApplication fMyApp=(MyApplication)pContext.getApplicationContext();
		fMyApp.setM(pM);
	}
	//会员消息数量
	public static int GetM(Context pContext){
		MyApplication fMyApp=(MyApplication)pContext.getApplicationContext();
		return fMyApp.getM();
	}
	//消息总数量
	public static void SetMTotal(Context pContext,int pM){
		MyApplication fMyApp=(MyApplication)pContext.getApplicationContext();
		fMyApp.setTotle(pM);
	}
	//消息总数量
	public static int GetMTotal(Context pContext){
		MyApplication fMyApp=(MyApplication)pContext.getApplicationContext();
		return fMyApp.getTotle();
	}
	//获取用户对象struct
	public static User GetUserObject(Context pContext)
	{
		MyApplication fMyApp=(MyApplication)pContext.getApplicationContext();
		User nUser=fMyApp.getCurrentUser();
		// The substitute User is not stored back, so each call made without a saved user builds a
		// new one, and getters such as getUid read its defaults instead of hitting null.
		if (nUser==null){
			nUser=new User();
		}
		return nUser;
	}
	//设置用户struct
	public static void SetUserObject(Context pContext,User pUser)
	{
		MyApplication fMyApp=(MyApplication)pContext.getApplicationContext();
		// A null argument is replaced before storing, so the application never holds null after
		// this call and the database branch below still runs.
		if ( pUser ==null)
			pUser = new User();
		fMyApp.setUser(pUser);
		
		// A uid of zero or less means signed out, so the local record is removed; any positive uid
		// writes the user's JSON to the local record instead.
		if (pUser.getUid()<=0)
		{
			//本地数据清空
			DataBaseBLL.DeleteUserInfo(pContext);
		}
		else
		{
			//修改本地记录
			DataBaseBLL.UpdateUserInfo(pContext,pUser.getUserJson());
		}
	}
	//验证用户是否辩证过
	public static boolean VerifiUserDoOauth(Context pContext)
	{
		return getDoOauth(pContext);
	}
	//验证用户是否登录
	public static boolean VerifiUserIsLogin(Context pContext)
	{
		// Login is judged only by a positive uid; a stored user whose uid is 0 counts as logged
		// out.
		return getUid(pContext)>0;
	}
	//用户Id
	public static long getUid(Context pContext)
	{
		return GetUserObject(pContext).getUid();
	}
	//用户名
	public static String getUserName(Context pContext)
	{
		return GetUserObject(pContext).getUserName();
	}
	//昵称
	public static String getNickName(Context pContext)
	{
		return GetUserObject(pContext).getNickName();
	}
	//电话
	public static String getTel(Context pContext){
		return GetUserObject(pContext).getTel();
	}
	//肤质
	public static String getSkin(Context pContext){
		return GetUserObject(pContext).getSkin();
	}
	//年龄
	public static int getAge(Context pContext){
		return GetUserObject(pContext).getAge();
	}
	//性别
	public static String getSex(Context pContext){
		return GetUserObject(pContext).getSex();
	}
	//来源
	public static String getSource(Context pContext){
		return GetUserObject(pContext).getSource();
	}
	//EMail地址
	public static String getEmail(Context pContext)
	{
		return GetUserObject(pContext).getEmail();
	}
	//头像
	public static String getAvatar(Context pContext)
	{
		return GetUserObject(pContext).getAvatar();
	}
	public static String getAvatarBig(Context pContext)
	{
		return GetUserObject(pContext).getAvatarBig();
	}
	//是否验证过
	public static boolean getDoOauth(Context pContext)
	{
		return GetUserObject(pContext).getDoOauth();
	}
	//服务产品的个数
	public static String getProduce(Context pContext)
	{
		return GetUserObject(pContext).getproduceListCount();
	}
	//微博的个数
	public static String getWeiBo(Context pContext)
	{
		return GetUserObject(pContext).getweiboListCount();
	}
	//是否接收信息
	public static boolean getUserNotice(Context pContext)
	{
		return GetUserObject(pContext).getUserNotice();
	}
	//友盟接收消息的code
	public static String getDeviceToken(Context pContext)
	{
		// This getter does not read the User; it asks the Umeng push SDK for this device's
		// registration id.
		return UmengRegistrar.getRegistrationId(pContext);
	}
	//获取信誉度
	public static String getUserReputation(Context pContext){
		return GetUserObject(pContext).getReputation();
	}
}
