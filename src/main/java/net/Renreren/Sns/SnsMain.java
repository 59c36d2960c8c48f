/*
 * Hosts the circle section as an activity group: two tab buttons swap a child activity into
 * bodyView, either the circle list or the latest-threads list, and a search icon opens the search
 * screen. The network is checked once, at creation. Without it, a no-network panel is shown and no
 * list is loaded, though the tabs still work. The back key opens an exit dialog instead of
 * leaving.
 */
package net.Renreren.Sns;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;

import net.Renreren.BLL.XMLOperating;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.Cls_User_WebService;

@SuppressLint("HandlerLeak")
public class SnsMain extends ActivityGroup {

    LinearLayout bodyView;
    Button back = null;
    Button btnResDes = null;
    Button ivMyCreateButton = null;
    Button ivMyPostButton = null;
    ImageView ivSearchButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_main_group_activity);
        // Container that receives the decor view of whichever child activity is shown.
        bodyView = (LinearLayout) findViewById(R.id.llBottomView);
        back = (Button) findViewById(R.id.btn_back);
        back.setVisibility(View.GONE);
        ivSearchButton = (ImageView) findViewById(R.id.ibSearchBtn);
        ivSearchButton.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  Intent intent = new Intent();
                                                  intent.setClass(SnsMain.this, SnsBarSearchList.class);
                                                  // The search icon always searches a fixed term
                                                  // rather than asking for one.
                                                  intent.putExtra("SearchText", "祛痘");
                                                  SnsMain.this.startActivity(intent);
                                              }
                                          }
        );
        // Tab listeners are bound before the network check, so the tabs can load a list even when
        // that check failed.
        TopButtonControl();
        if (!Cls_User_WebService.isNetworkConnected(this)) {
            IsNoNetShow();//没网络
        } else {
            IsNetShow();//有网络来
            showSnsList();//默认显示圈子列表
        }
    }

    /* 圈子列表*/
    private void showSnsList() {
        // Views are removed first so that only one child is shown; the id "one" lets the local
        // activity manager track this child between switches.
        bodyView.removeAllViews();
        Intent intent = new Intent();
        intent.setClass(getApplication(), SnsMainGroupActivity.class);
        View v = getLocalActivityManager().startActivity("one", intent).getDecorView();
        bodyView.addView(v);
    }

    /*显示最新列表*/
    private void showNewList() {
        bodyView.removeAllViews();
        Intent intent = new Intent();
        // No extras are sent, so SnsGCNewList cannot read its type and falls back to the
        // latest-threads list.
        intent.setClass(getApplication(), SnsGCNewList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        View v = getLocalActivityManager().startActivity("two", intent).getDecorView();
        bodyView.addView(v);
    }

    //动态绑定显示项
    private void TopButtonControl() {
        ivMyCreateButton = (Button) findViewById(R.id.ivMyCreateButton);
        ivMyCreateButton.setText("圈子");
        ivMyCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each tab highlights itself and dims the other before swapping its child in.
                ivMyCreateButton.setBackgroundResource(R.drawable.sns_top_left);
                ivMyCreateButton.setTextColor(Color.WHITE);
                ivMyPostButton.setBackgroundResource(R.drawable.sns_top_right_nor);
                ivMyPostButton.setTextColor(getResources().getColor(R.color.abs_bottom_txt));
                showSnsList();
            }
        });
        ivMyPostButton = (Button) findViewById(R.id.ivMyPostButton);
        ivMyPostButton.setText("发现");
        ivMyPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ivMyCreateButton.setBackgroundResource(R.drawable.sns_top_left_nor);
                ivMyCreateButton.setTextColor(getResources().getColor(R.color.abs_bottom_txt));
                ivMyPostButton.setBackgroundResource(R.drawable.sns_top_right);
                ivMyPostButton.setTextColor(Color.WHITE);
                showNewList();
            }
        });
    }

    /*绑定并显示无网络界面*/
    private void IsNoNetShow() {
        try {
            RelativeLayout nonet_show = (RelativeLayout) findViewById(R.id.rlIsNoNet);
            final TextView nonet_des_show = (TextView) findViewById(R.id.text_des);
            // The tip text comes from XMLOperating; the button below only rereads it and does not
            // load a list when the network returns.
            nonet_des_show.setText(XMLOperating.getShowTip(this));
            btnResDes = (Button) findViewById(R.id.btnSumbit);
            btnResDes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        nonet_des_show.setText(XMLOperating.getShowTip(getApplication()));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            nonet_show.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*绑定并隐藏无网络界面*/
    private void IsNetShow() {
        RelativeLayout nonet_show = (RelativeLayout) findViewById(R.id.rlIsNoNet);
        nonet_show.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits the exit dialog to the first press of a held key. The press
        // goes no further: only the dialog's OK closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            showTips();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showTips() {
        // The dialog is built on getParent(), the activity embedding this group, so the group has
        // to run inside one.
        final AlertDialog dlg = new AlertDialog.Builder(getParent()).create();
        dlg.show();
        Window window = dlg.getWindow();
        // The layout is set after show(), because AlertDialog fills its window when shown and
        // would replace content set earlier.
        window.setContentView(R.layout.app_exit_dialog);
        Button ok = (Button) window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK finishes this group; cancel only closes the dialog.
                SnsMain.this.finish();
            }
        });
        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }
}
