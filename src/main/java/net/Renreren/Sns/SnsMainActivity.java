/*
 * Shows the board sections as a grid, first from JSON cached in the local database and then from
 * the service. A worker thread fetches the section JSON. Only when it differs from the cached copy
 * is it parsed into fItemLists and saved. The handler then rebinds the grid to fItemLists. Tapping
 * a section opens its thread list, the last cell opens the circle browser, and the search button
 * opens the search screen with the typed text.
 */
package net.Renreren.Sns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BeautySPA.FatherActivity;
import net.Renreren.BeautySPA.R;
import net.Renreren.SqlDb.DataBaseBLL;

@SuppressLint("HandlerLeak")
public class SnsMainActivity extends FatherActivity {
    SnsMainGridViewAdapter fAdapter;
    GridView fGrid;
    MyProgressDialog myProgressDialog;
    ArrayList<BarSection> fItemLists = new ArrayList<BarSection>();
    EditText etSearchText = null;
    ImageView ivSearchButton = null;
    /**
     * The cached section JSON, compared with the fetched copy so that an unchanged reply is
     * neither parsed nor saved.
     */
    String fJsonData = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_main);
        this.etSearchText = (EditText) findViewById(R.id.etSearchText);
        this.ivSearchButton = (ImageView) findViewById(R.id.ivSearchButton);
        this.ivSearchButton.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       Intent intent = new Intent();
                                                       intent.setClass(SnsMainActivity.this, SnsBarSearchList.class);
                                                       intent.putExtra("SearchText", SnsMainActivity.this.etSearchText.getText().toString());
                                                       SnsMainActivity.this.startActivity(intent);
                                                   }
                                               }
        );
        fGrid = (GridView) findViewById(R.id.gridView1);
        // The progress dialog is built on getParent(), the activity that embeds this screen.
        myProgressDialog = new MyProgressDialog(getParent());
        myProgressDialog.initDialog();// 此处进度条出现
        fGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                BarSection nSection = fAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(SnsMainActivity.this, SnsBarList.class);
                // The last cell is the "添加圈子" entry, which opens the circle browser as on the circle home.
                if (position + 1 == fAdapter.getCount()) intent.setClass(SnsMainActivity.this, SocietyGroupAddActivity.class);
                // The tapped BarSection goes along as "Section" to either target.
                intent.putExtra("Section", nSection);
                startActivity(intent);
            }

        });
        // The local load runs on the UI thread, so the dialog is opened and closed around it
        // before the network fetch starts.
        showLocationBarSections();
        myProgressDialog.colseDialog();
        Thread thread = new Thread(accRunnable);
        thread.start();
    }

    /**
     * 显示Sns的顶部本地数据
     */
    private void showLocationBarSections() {
        fJsonData = DataBaseBLL.getAppConfigData("informationlist", "BarSectionsJson", this);
        // With an empty stored value the grid stays without an adapter until the fetch returns.
        if (!fJsonData.equals("")) {
            HashMap nMap = Cls_Bar_Post.GetBarSections(fJsonData, 0L, "");
            if (Integer.valueOf(nMap.get("code").toString()) == 1) {
                // fItemLists is replaced, not appended to, so the list parsed last is the one
                // shown.
                fItemLists = (ArrayList<BarSection>) nMap.get("data");
                fAdapter = new SnsMainGridViewAdapter(this, fItemLists);
                fGrid.setAdapter(fAdapter);
            }
        }
    }

    /**
     * 获取顶部Sns数据
     */
    private Runnable accRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                getList();
                // Sent only when getList returns normally; an exception skips it, and the grid
                // keeps the cached sections.
                newhander.sendEmptyMessage(0);
            } catch (Exception e) {
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler newhander = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        // The grid is rebound even when the fetched JSON matched the cache, and
                        // then it shows the same list.
                        fAdapter = new SnsMainGridViewAdapter(SnsMainActivity.this, fItemLists);
                        fGrid.setAdapter(fAdapter);
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    private void getList() {
        String nJsonData = Cls_Bar_Post.GetBarSectionsJson(0L, "");
        // Example: if the service returns exactly the stored string, nothing is parsed or saved,
        // and fItemLists keeps the cached sections.
        if (nJsonData.equals(fJsonData))//请求返回的json 和本地json 是否相等
        {
            Log.i("getList", "true");
        } else {
            HashMap nMap = Cls_Bar_Post.GetBarSections(nJsonData, 0L, "");
            if (Integer.valueOf(nMap.get("code").toString()) == 1) {
                fItemLists = (ArrayList<BarSection>) nMap.get("data");
                // The new JSON is saved only when it parsed with code 1, so the next start can
                // show it without waiting for the service.
                DataBaseBLL.AddInfomationData(SnsMainActivity.this, "BarSectionsJson", nJsonData);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
