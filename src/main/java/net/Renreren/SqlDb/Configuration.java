package net.Renreren.SqlDb;

/// <summary>
/// 配置信息
/// </summary>
public class Configuration {

	public static final String DB_PATH = "aimrpandamen";  //数据库所在路径
	public static final String DB_NAME = "renreren_mr.db";               //数据库名称定义  
	/**
	 * Raising this makes onUpgrade run one step for each version above the one installed.
	 */
	public static final int DB_VERSION = 3;                        //数据库版本号定义 
}
