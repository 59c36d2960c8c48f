package net.Renreren.BeautySPA;

import android.app.Activity;

/**
 * 普通页面的父类
 */
public class FatherActivity extends Activity {

}
