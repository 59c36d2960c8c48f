/*
 * Creates and migrates the app's SQLite schema through the SQLiteOpenHelper callbacks. onCreate
 * builds the appConfig, informationlist and userinfodb tables in their newest shape and then seeds
 * informationlist from a bundled asset file. onUpgrade replays each version step between the
 * stored version and the requested version inside one transaction, so a device several versions
 * behind catches up in order. The Context kept at construction is used only to open that asset
 * during seeding.
 */
package net.Renreren.SqlDb;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DBHelper extends SQLiteOpenHelper {  
    /**
     * Kept from the constructor so execSQLFromFile can reach getAssets(); onCreate runs later,
     * when the database is first opened.
     */
    private Context mContext;   
     
    /**
     * The name and version passed here decide whether the framework calls onCreate (no file yet)
     * or onUpgrade (stored version lower than version).
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {  
        super(context, name, factory, version);  
        mContext = context;  
    }  
  
    /**
     * A fresh install gets userinfodb with all version-3 columns directly, so onUpgrade never runs
     * for it; the table definition here must stay in step with the newest migration case.
     */
    @Override  
    public void onCreate(SQLiteDatabase db) {     
    	Log.e("数据库创建", "onCreate");
    	 //创建应用配置表
    	 db.execSQL("CREATE TABLE IF NOT EXISTS appConfig(id INTEGER PRIMARY KEY AUTOINCREMENT, keyName TEXT,keyValue TEXT)");
    	 //创建信息列表表
    	 db.execSQL("CREATE TABLE IF NOT EXISTS informationlist(id INTEGER PRIMARY KEY AUTOINCREMENT, keyName TEXT,keyValue TEXT)");
    	 //创建用户信息表
    	 db.execSQL("CREATE TABLE IF NOT EXISTS userinfodb(id INTEGER PRIMARY KEY AUTOINCREMENT, MemId TEXT,Accounts TEXT,NickName TEXT,"
   	    	      +"Tel TEXT,Skin TEXT,Age TEXT,Sex TEXT,LoginType TEXT,Email TEXT,UserImage TEXT,"
   	    	      +"Identification text,isUserDoOauth text,c_snsListCount text,c_cmsListCount text,"
   	    	      +"c_produceListCount text,c_weiboListCount text,introduction text,address text,"
   	    	      +"contact text,experience text,reputation text)");
    	 
    	//初始化的时候往数据库里插入一条数据  
    	 try				 
    	 {                 
    		 // Any failure while seeding, such as a missing asset, is swallowed, so the tables
    		 // still exist even when the HomeData row was never inserted.
    		 execSQLFromFile(db,"startsqldata.txt");
    	 } catch (Exception e) {
         }
    } 
    
  //在程序初始化的时候往数据库中存入信息  
    private void execSQLFromFile(SQLiteDatabase db, String pFileName) throws IOException  
    {  
    	// Reads pFileName from the APK assets through the Context saved by the constructor.
    	InputStream myInput = mContext.getAssets().open(pFileName); 
    	InputStreamReader reader = new InputStreamReader(myInput);  
        BufferedReader breader = new BufferedReader(reader);  
        String str = "";  
        String strData = ""; 
        // Lines are joined with no separator and reading stops at the first empty line or at end
        // of file, so the lines "a", "b", "", "c" give strData "ab".
        while((str=breader.readLine())!=null)  
        {  
            //遇到空行即停止读取
            if(str.equals(""))  
                break;  
            strData += str;  
        }      
        // Inserts exactly one informationlist row with keyName 'HomeData' whose keyValue is the
        // joined text.
        db.execSQL("insert into informationlist(keyName,keyValue) values('HomeData','"+strData+"')");
        myInput.close();  
    } 
  
    /**
     * Walks every version from oldVersion+1 up to newVersion and applies each step in turn. From 1
     * to 3 it runs case 2 and then case 3; from 2 to 3 it runs case 3 alone.
     */
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)  
    {  
        Log.e("数据库升级", "onUpgrade, oldVersion:" + oldVersion + ",newVersion:" + newVersion);  
      
        try {      
	        // All steps share one transaction. If any statement throws, setTransactionSuccessful
	        // is skipped and endTransaction in finally rolls every step back; the exception is
	        // only printed, not rethrown.
	        db.beginTransaction();  
	        
	        int nStartVersion = oldVersion+1;
   			int nEndVersion = newVersion;
   			
   			for(int i=nStartVersion;i<=nEndVersion;i++)
	        {
   				Log.e("数据库升级", "升级版本:"+String.valueOf(i));
   				
   				 
	        	switch(i)
	        	{
	        	  // Version 2 adds userinfodb with its first ten data columns. IF NOT EXISTS keeps
	        	  // the step harmless if the table is already there.
	        	  case 2:
	             { 
	        	     //创建用户信息表 
	        	     db.execSQL("CREATE TABLE IF NOT EXISTS userinfodb(id INTEGER PRIMARY KEY AUTOINCREMENT, MemId TEXT,Accounts TEXT,NickName TEXT,Tel TEXT,Skin TEXT,Age TEXT,Sex TEXT,LoginType TEXT,Email TEXT,UserImage TEXT);");
	        	     
					 break;  
	              }  
	        	    // SQLite here cannot add the eleven new columns in place this way, so the
	        	    // table is rebuilt: rows are copied to a temporary backup, the table is
	        	    // dropped and recreated, and the rows are copied back. NULL for id lets
	        	    // AUTOINCREMENT assign each copied row a fresh id, and '' fills each new
	        	    // column.
	        	    case 3:
	                {   //---------------表升级方法 start------------
				 	    //创建备份表  
				        db.execSQL("CREATE TEMPORARY TABLE userinfodb_backup(id INTEGER PRIMARY KEY AUTOINCREMENT, MemId TEXT,Accounts TEXT,NickName TEXT,Tel TEXT,Skin TEXT,Age TEXT,Sex TEXT,LoginType TEXT,Email TEXT,UserImage TEXT);");  
				        //将旧表数据导入备份表
				        db.execSQL("INSERT INTO userinfodb_backup SELECT NULL,MemId,Accounts,NickName,Tel,Skin,Age,Sex,LoginType,Email,UserImage FROM userinfodb;");
				        //删除旧表
				        db.execSQL("DROP TABLE userinfodb;");  
				        //创建新表
				        db.execSQL("CREATE TABLE userinfodb(id INTEGER PRIMARY KEY AUTOINCREMENT, MemId TEXT,Accounts TEXT,NickName TEXT,Tel TEXT,Skin TEXT,Age TEXT,Sex TEXT,LoginType TEXT,Email TEXT,UserImage TEXT,Identification text,isUserDoOauth text,c_snsListCount text,c_cmsListCount text,c_produceListCount text,c_weiboListCount text,introduction text,address text,contact text,experience text,reputation text);");  
				        //从备份表导入数据到新表中，新增字段置为空字符串
				        db.execSQL("INSERT INTO userinfodb SELECT NULL,MemId,Accounts,NickName,Tel,Skin,Age,Sex,LoginType,Email,UserImage,'','','','','','','','','','','' FROM userinfodb_backup;");
				        //删除备份表  
				        db.execSQL("DROP TABLE userinfodb_backup;");  
							         //---------------表升级方法 end--------------
					 break;    
	                }  
	            	// Versions without a migration step, such as any above 3, change nothing.
	            	default:
			 			break;
	        	}
	         }
   			// Reached only if every step finished without throwing; it commits the whole upgrade.
   			db.setTransactionSuccessful();         
        }         
        catch (SQLException e)          
        { 
        	e.printStackTrace(); 
        }         
        catch (Exception e) 
        {
        	 e.printStackTrace();
        }        
        finally          
        {            
            db.endTransaction();               
        } 
    }  
  
}
