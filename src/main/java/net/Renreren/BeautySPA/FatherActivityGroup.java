package net.Renreren.BeautySPA;

import android.app.ActivityGroup;

/**
 * 内嵌页面的父类
 */
public class FatherActivityGroup extends ActivityGroup {

}
