package net.Renreren.Sns;

import android.widget.PopupWindow;

/**
 * 圈子页(SnsBarList)一个弹出菜单字段的类型；代码没有创建它，也没有用到它的成员。
 */
public class SelectBarPopupWindow extends PopupWindow {
}
