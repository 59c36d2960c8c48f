/*
 * Wraps calls to a remote member web service and two device connectivity checks. Each service
 * method puts named parameters into a HashMap and passes it, with an operation name and
 * fWebServiceUrl, to WebServiceBLL. The reply is then turned into an int, a boolean, a raw string
 * or a Member. The two list-returning lookups share ArrayListToMember, which maps the reply into a
 * Member by position. Several methods swallow exceptions and return a fixed default (-4, -2, false
 * or an empty string) instead of throwing.
 */
package net.Renreren.UserCenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import net.Renreren.BLL.WebServiceBLL;

public class Cls_User_WebService {
    /**
     * Every WebServiceBLL call in this class is sent to this one endpoint.
     */
    static final String fWebServiceUrl = "https://www.member-service.example/ws/member.asmx";
  /**
     * 判断当前网络是否可用
     * 
     **/
    public static boolean isNetworkConnected(Context mContext) {  
        // A null context returns false without touching any system service.
        if (mContext != null) {  
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext  
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
            if (mNetworkInfo != null) {  
                // Only the active network is considered; when there is none, getActiveNetworkInfo
                // gives null and the method falls through to false.
                return mNetworkInfo.isAvailable();  
            }  
 }  
        return false;  
    } 
    /**
	 * 判断wifi是否连接
	 */
	public static boolean isWifyConnected(Context mContext) {
		if (mContext != null) {
			ConnectivityManager manager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Asks for the Wi-Fi network by type, whether or not it is the active network.
			NetworkInfo.State s = manager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();
			// CONNECTING also counts, so true can be returned before the Wi-Fi link can carry
			// traffic.
			if (s == NetworkInfo.State.CONNECTED
					|| s == NetworkInfo.State.CONNECTING) {
				return true;
			}else{
				return false;
			}
		}
		return false;
	}

    /**
     * 新用户注册
     * 
     * @param pEmail
     *            邮箱
     * @param pPassWord
     *            用户密码
     * @return 服务器返回的结果，出错时为-4
     */
    public static int RegeditAIMRMember(String pEmail, String pPassWord) {
        // -4 is kept when anything in the try throws; for example a reply of "abc" makes
        // Integer.valueOf throw NumberFormatException, which is caught below, so the method
        // returns -4.
        int result = -4;
        try {
            HashMap<String, String> nParm = new HashMap<String, String>();
            nParm.put("pEmail", pEmail);
            nParm.put("pPassWord", pPassWord);

            // The reply string is parsed as a decimal int and returned as is; what each value
            // means is decided by the server.
            result = Integer.valueOf(WebServiceBLL.getExecutionResultString(
                    fWebServiceUrl, "RegeditAIMRMember", nParm)).intValue();
        } catch (Exception e) {
        }

        return result;
    }

    // 用户登入，返回用户类
    public static Member GetAIMRMemberInfo(String pEmail, String pPassWord) {
        HashMap<String, String> nParm = new HashMap<String, String>();
        nParm.put("pEmail", pEmail);
        nParm.put("pPassWord", pPassWord);

        // The reply is a positional list of strings, which ArrayListToMember turns into a Member;
        // a null list gives a Member with only default values.
        ArrayList<String> strArrList = WebServiceBLL
                .getExecutionResultArrayList(fWebServiceUrl,
                        "GetAIMRMemberInfoToArray", nParm);
        return ArrayListToMember(strArrList);
    }
    
    /**
     * 检查邮件地址是否存在
     * 
     * @return 服务器返回的结果，出错时为-2
     */
    public static int MemberEmailIsExists(String pEmail) {
        // -2 is returned when the request or the integer parse throws; the catch below sets it
        // again explicitly.
        int result = -2;
        try {
            HashMap<String, String> nParm = new HashMap<String, String>();
            nParm.put("pEmail", pEmail);
            result = Integer.valueOf(
                    WebServiceBLL.getExecutionResultString(fWebServiceUrl,
                            "MemberEmailIsExists", nParm)).intValue();
        } catch (Exception e) {
            result = -2;
        }
        return result;
    }

    /**
     * 查询该用户信息是否存在
     */
    public static boolean getIsUserInfo(String pLoginName, String pType) {
        boolean result = false;
        HashMap<String, String> nParm = new HashMap<String, String>();
        // This operation identifies the user by pAccounts and pType rather than by email.
        nParm.put("pAccounts", pLoginName);
        nParm.put("pType", pType);
        String executionResultString = WebServiceBLL.getExecutionResultString(
                fWebServiceUrl, "MemberIsExists", nParm);
        try {
            // Any reply containing the substring "true" counts as existing; a null reply throws
            // inside the try and leaves false.
            if (executionResultString.contains("true")) {
                result = true;
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 获得用户信息
     */
    public static Member getUserInfo(Member pMember) {
        HashMap<String, String> nParm = new HashMap<String, String>();
        // Reads the account and login type from pMember, so pMember must be non-null; the login
        // type is uppercase when it was set through Member.setLoginType.
        nParm.put("pAccounts", pMember.getAccounts());
        nParm.put("pType", pMember.getLoginType());

        ArrayList<String> strArrList = WebServiceBLL
                .getExecutionResultArrayList(fWebServiceUrl,
                        "GetMemberInfoToArray", nParm);

        return ArrayListToMember(strArrList);
    }

    /**
     * Maps the list by index: 0 id, 1 accounts, 2 nickname, 3 tel, 4 login type, 5 age, 6 sex, 7
     * skin, 8 email, 12 user image (9 to 11 are not read). Fields are set in order, so an
     * exception partway leaves the earlier fields set and the rest at their defaults. For example,
     * "x" at index 5 stops the mapping after the login type is set.
     */
    public static Member ArrayListToMember(ArrayList<String> pStrArray) {
        Member nMember = new Member();
        if (pStrArray != null) {
            try {
                try {
                    if (pStrArray.size() > 0) {
                        // The log reads element 3, so a list with one to three elements throws
                        // here before any field is set.
                        Log.i("ArraySize", pStrArray.size() + "---"
                                + pStrArray.get(3));
                        nMember.setId(Integer.parseInt(pStrArray.get(0)));
                        nMember.setAccounts(pStrArray.get(1));
                        nMember.setNickName(pStrArray.get(2));
                        nMember.setTel(pStrArray.get(3));
                        nMember.setLoginType(pStrArray.get(4));
                        nMember.setAge(Integer.parseInt(pStrArray.get(5)));
                        // Sex becomes 1 only when element 6 equals "男"; any other text gives 0.
                        nMember.setSex(pStrArray.get(6).equals("男") ? 1 : 0);
                        nMember.setSkin(pStrArray.get(7));
                        nMember.setEmail(pStrArray.get(8));
                        // Only a non-blank element 12 replaces the default empty UserImage.
                        if (!pStrArray.get(12).trim().equals("")) {
                            nMember.setUserImage(pStrArray.get(12));
                        }
                    }
                } catch (Exception e) {
                    Log.i("ArrayListToMember出错", e.getMessage());
                }
            } catch (Throwable e) {
            }
        }

        return nMember;
    }

    /**
     * Sends the full profile to AddMemberInfo, with pSex as its decimal string; success means the
     * reply contains "true", and a null reply gives false.
     */
    public static boolean savaUserWB(String pLoginName, String pNickName, String pTel, String pType,
            String pAge, int pSex, String pSkin, String pEmail) {
        boolean result = false;
        HashMap<String, String> nParm = new HashMap<String, String>();
        nParm.put("pAccounts", pLoginName);
        nParm.put("pNickName", pNickName);
        nParm.put("pTel", pTel);
        nParm.put("pType", pType);
        nParm.put("pAge", pAge);
        nParm.put("pSex", String.valueOf(pSex));
        nParm.put("pSkin", pSkin);
        nParm.put("pEmail", pEmail);
        String executionResultString = WebServiceBLL.getExecutionResultString(
                fWebServiceUrl, "AddMemberInfo", nParm);

        try {
            if (executionResultString.contains("true")) {
                result = true;
            }
        } catch (Exception e) {

        }

        return result;
    }
    /**
     * Same as savaUserWB, plus pAvatarPath, but sent to the AddMemberInfoContainAvatar operation.
     */
    public static boolean SaveMemberInfoContainAvatar(String pLoginName, String pNickName, String pTel, String pType,
    		String pAge, int pSex, String pSkin, String pEmail,String pAvatarPath) {
    	boolean result = false;
    	HashMap<String, String> nParm = new HashMap<String, String>();
    	nParm.put("pAccounts", pLoginName);
    	nParm.put("pNickName", pNickName);
    	nParm.put("pTel", pTel);
    	nParm.put("pType", pType);
    	nParm.put("pAge", pAge);
    	nParm.put("pSex", String.valueOf(pSex));
    	nParm.put("pSkin", pSkin);
    	nParm.put("pEmail", pEmail);
    	nParm.put("pAvatarPath", pAvatarPath);
    	
    	String executionResultString = WebServiceBLL.getExecutionResultString(
    			fWebServiceUrl, "AddMemberInfoContainAvatar", nParm);
    	
    	try {
    		if (executionResultString.contains("true")) {
    			result = true;
    		}
    	} catch (Exception e) {
    		
    	}
    	
    	return result;
    }
    
    /**
     * Identifies the member by pId instead of account and type, and sends no login type.
     */
    public static boolean updateUserWB(String pId, String pNickName, String pTel,
    		String pAge, int pSex, String pSkin, String pEmail) {
    	boolean result = false;
    	HashMap<String, String> nParm = new HashMap<String, String>();
    	nParm.put("pId", pId);
    	nParm.put("pNickName", pNickName);
    	nParm.put("pTel", pTel);
    	nParm.put("pAge", pAge);
    	nParm.put("pSex", String.valueOf(pSex));
    	nParm.put("pSkin", pSkin);
    	nParm.put("pEmail", pEmail);
    	String executionResultString = WebServiceBLL.getExecutionResultString(
    			fWebServiceUrl, "UpdateMemberInfo", nParm);
    	
    	try {
    		if (executionResultString.contains("true")) {
    			result = true;
    		}
    	} catch (Exception e) {
    		
    	}
    	
    	return result;
    }
    
    public static String SetUserAvatarImage(int pMemId,String pPath) {
		// The raw reply is returned unparsed; the empty string is kept only when the call throws.
		String strResult = "";
		try {
			HashMap<String, String> nParm = new HashMap<String, String>();
			nParm.put("pMemId", String.valueOf(pMemId));
			nParm.put("pAvatarPath", pPath);
			strResult = WebServiceBLL.getExecutionResultString(fWebServiceUrl,
					"UpdateMemberUserAvatar", nParm);
		} catch (Exception e) {
		}
		return strResult;
    	
    }
    

}
