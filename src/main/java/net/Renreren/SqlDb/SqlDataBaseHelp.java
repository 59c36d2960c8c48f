package net.Renreren.SqlDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/// <summary>
/// 数据库访问类
/// </summary>
public class SqlDataBaseHelp {
	
	private DBHelper fDBHelper;
	
	public SqlDataBaseHelp(Context pContext)
	{
		// Each DataBaseBLL method makes its own instance and closes it in finally. The database
		// is opened by the first call below, not here, so an open failure is thrown inside the
		// caller's try.
		fDBHelper = new DBHelper(pContext, Configuration.DB_NAME, null, Configuration.DB_VERSION);
	}
	
	/// <summary>
	/// 查询数据，返回游标
	/// @param pTable 表名
	/// @param pColumns 字段
	/// @param pSelection 条件，""为全部
	/// @param pSelectionArgs 条件参数
	/// @param pOrderBy 排序，""为不排序
	/// @return
	/// </summary>
	public Cursor query(String pTable, String[] pColumns, String pSelection, String[] pSelectionArgs, String pOrderBy)
	{
		// pOrderBy is the ORDER BY clause as it stands. DataBaseBLL.GetUserInfo passes
		// "userinfodbdesc", which is no column of userinfodb, so SQLite refuses that query and
		// GetUserInfo's catch logs it.
		SQLiteDatabase nDB = fDBHelper.getWritableDatabase();
		return nDB.query(pTable, pColumns, pSelection, pSelectionArgs, null, null, pOrderBy);
	}
	
	/// <summary>
	/// 查询单个值，返回第一行第一列，无数据时为""
	/// @param pTable 表名
	/// @param pColumns 字段
	/// @param pSelection 条件
	/// @param pSelectionArgs 条件参数
	/// @return
	/// </summary>
	public String query(String pTable, String[] pColumns, String pSelection, String[] pSelectionArgs)
	{
		String nResult = "";
		Cursor nCursor = query(pTable, pColumns, pSelection, pSelectionArgs, "");
		try
		{
			// Only the first row counts when a key is stored more than once.
			if(nCursor.moveToFirst())
			{
				nResult = nCursor.getString(0);
			}
		}
		finally
		{
			nCursor.close();
		}
		return nResult;
	}
	
	/// <summary>
	/// 修改数据
	/// @return 修改的行数
	/// </summary>
	public int update(String pTable, ContentValues pValues, String pWhereClause, String[] pWhereArgs)
	{
		SQLiteDatabase nDB = fDBHelper.getWritableDatabase();
		return nDB.update(pTable, pValues, pWhereClause, pWhereArgs);
	}
	
	/// <summary>
	/// 添加数据
	/// @return 新行的id，失败时为-1
	/// </summary>
	public long insert(String pTable, ContentValues pValues)
	{
		SQLiteDatabase nDB = fDBHelper.getWritableDatabase();
		return nDB.insert(pTable, null, pValues);
	}
	
	/// <summary>
	/// 删除数据，条件为""时删除全部
	/// @return 删除的行数
	/// </summary>
	public int delete(String pTable, String pWhereClause, String[] pWhereArgs)
	{
		SQLiteDatabase nDB = fDBHelper.getWritableDatabase();
		return nDB.delete(pTable, pWhereClause, pWhereArgs);
	}
	
	/// <summary>
	/// 关闭数据库
	/// </summary>
	public void close()
	{
		fDBHelper.close();
	}
}
