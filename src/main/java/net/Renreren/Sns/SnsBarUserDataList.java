/*
 * Shows a paged list of bar threads for one user: threads the user started (fType 1) or collected
 * threads (fType 2), switched by two top buttons. onCreate loads the first page on a background
 * thread, and its finishing message to newhander builds the adapter and calls setMore. Later
 * pull-to-refresh and load-more work is posted with a 1500 ms delay to mHandler and runs getList
 * on the UI thread. All paths share itemLists, fPI, maxAount and fType. The adapter stays null
 * until the first message, so a tab tap before then only sets fIsRefresh, and the handler replays
 * it.
 */
package net.Renreren.Sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.SnsOtherUserActivity;
import net.Renreren.UserCenter.SnsUserInfoBLL;

@SuppressLint("HandlerLeak")
public class SnsBarUserDataList extends Activity implements PullDownListView.OnRefreshListioner {

    /**
     * The adapter wraps this list. Refresh clears it before fetching, and each load-more appends
     * to it.
     */
    ArrayList<BarThread> itemLists = new ArrayList<BarThread>();
    SnsMainBarListAdapter adapter;
    ListView list;
    Button back = null;
    TextView txt_nodate_tip = null;
    LinearLayout lineBack = null;
    TextView nTitle = null;
    Button ivMyCreateButton = null, ivMyPostButton = null;
    // 显示PullDownListView
    private PullDownListView mPullDownView;
    private Handler mHandler = new Handler();
    /**
     * 1-based page index: refresh resets it to 1 and each load-more adds 1.
     */
    private int fPI = 1;
    /**
     * Total record count from the last response with code 1. It stays 0 until then, and setMore
     * compares the list size against it.
     */
    private int maxAount = 0;// 总记录数

    int fType = 1;
    /**
     * Set when onRefresh runs while adapter is still null; newhander checks it after the first
     * bind.
     */
    Boolean fIsRefresh = false;
    Long fUserId = 0l;
    MyProgressDialog myProgressDialog;// 系统提示框
    /**
     * The finally block sends message 0 in every case, so the list is bound and the dialog closed
     * even if the fetch fails.
     */
    private Runnable accRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                getList();
            } catch (Exception e) {
                return;
            } finally {
                newhander.sendEmptyMessage(0);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler newhander = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        adapter = new SnsMainBarListAdapter(SnsBarUserDataList.this, itemLists);
                        list.setAdapter(adapter);

                        // 绑定完成后，执行分页
                        setMore();
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
            } finally {
                // Closes the dialog that onCreate opened with initDialog, whether or not binding
                // succeeded.
                myProgressDialog.colseDialog();
            }
            // A tab tapped before the first page was back is loaded now.
            if (fIsRefresh) {
                // onRefresh now finds a non-null adapter, so it clears fIsRefresh instead of
                // setting it again.
                onRefresh();
            }
        };
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_bar_user_list);

        try {// 获取用户id
            // If there are no extras, the exception falls back to the logged-in user's id; a
            // missing key yields 0 from Bundle.getLong.
            fUserId = getIntent().getExtras().getLong("UserId");
        } catch (Exception e1) {
            fUserId = SnsUserInfoBLL.getUid(getApplication());
        }

        // 初始化系统提示框
        myProgressDialog = new MyProgressDialog(SnsBarUserDataList.this);
        myProgressDialog.initDialog();

        txt_nodate_tip = (TextView) findViewById(R.id.txt_nodata_tip);
        try {
            // 如果用户没有登录，则关闭界面
            if (fUserId <= 0L) {
                // finish() only marks the activity to close; the rest of onCreate, including the
                // background fetch, still runs.
                finish();
            }

            mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
            mPullDownView.setEnabled(true);
            mPullDownView.setRefreshListioner(this);
            mPullDownView.isRefresh = false;
            // The item-click listener goes on the pull-down view's inner ListView, not on the
            // wrapper.
            list = mPullDownView.mListView;
            list.setOnItemClickListener(new ListViewItemOnClickListener());
            mPullDownView.setMore(true);
            mPullDownView.setAutoLoadMore(true);
        } catch (Exception ex) {
            Log.e("SnsBarUserDataList中onCreate报错", ex.getMessage());
        }

        back = (Button) findViewById(R.id.backbutton);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lineBack = (LinearLayout) findViewById(R.id.line_back);

        lineBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TopButtonControl();

        // Loads page 1 off the UI thread; the result reaches the views only through newhander.
        Thread thread = new Thread(accRunnable);
        thread.start();

    }

    /**
     * Wires the two tabs. Each one swaps the selected and normal backgrounds and colours, sets
     * fType, then reloads from page 1.
     */
    private void TopButtonControl() {
        ivMyCreateButton = (Button) findViewById(R.id.ivMyCreateButton);
        ivMyCreateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ivMyCreateButton.setBackgroundResource(R.drawable.sns_top_left);
                ivMyCreateButton.setTextColor(Color.WHITE);
                ivMyPostButton.setBackgroundResource(R.drawable.sns_top_right_nor);
                ivMyPostButton.setTextColor(getResources().getColor(R.color.abs_bottom_txt));

                fType = 1;
                // 加载数据
                onRefresh();
            }
        });

        ivMyPostButton = (Button) findViewById(R.id.ivMyPostButton);
        ivMyPostButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ivMyCreateButton.setBackgroundResource(R.drawable.sns_top_left_nor);
                ivMyCreateButton.setTextColor(getResources().getColor(R.color.abs_bottom_txt));
                ivMyPostButton.setBackgroundResource(R.drawable.sns_top_right);
                ivMyPostButton.setTextColor(Color.WHITE);

                fType = 2;
                // 加载数据
                onRefresh();
            }
        });
    }

    /**
     * Fetches page fPI for the current fType and appends the data to itemLists. Type 1 asks for 10
     * per page; type 2 passes only the page. A response whose code is not 1, or any exception,
     * leaves itemLists and maxAount unchanged.
     */
    private void getList() {
        try {

            HashMap<String, Object> nMap;

            // 1.我的主题 2.参与主题
            if (fType == 1) {
                nMap = Cls_Bar_Post.GetUserBarList(fUserId, fPI, 10, fType);
            } else {
                nMap = Cls_Bar_Post.GetCollectionBarThreads(fUserId, fPI);
            }
            if (Integer.valueOf(nMap.get("code").toString()) == 1) {
                maxAount = Integer.valueOf(String.valueOf(nMap.get("TotalRecords")));
                // Appends rather than replaces, so each call adds one page to what is already
                // shown.
                itemLists.addAll((Collection<BarThread>) nMap.get("data"));
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Opens the profile of the user whose id is in the clicked view's tag; the id is sent as a
     * String extra.
     */
    public void showUserInfo(View view) {
        String nUserId = view.getTag().toString();
        Intent intent = new Intent(getApplication(), SnsOtherUserActivity.class);
        intent.putExtra("UserId", nUserId);
        startActivity(intent);
    }

    class ListViewItemOnClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(SnsBarUserDataList.this, SnsBarListBigContent.class);
            // The thread id is read from the tag on the row's title TextView.
            intent.putExtra("ThreadID", String.valueOf((((TextView) view.findViewById(R.id.tvBarTitle)).getTag())));
            startActivity(intent);
        }

    }

    /**
     * After 1500 ms on the UI thread, fetches the next page and appends it. For example, with 10
     * per page and TotalRecords 25, the list grows 10 → 20 → 25, and at 25 setMore turns further
     * loading off.
     */
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            public void run() {

                fPI = fPI + 1;
                getList();
                setMore();
                adapter.notifyDataSetChanged();
            }
        }, 1500);
    }

    /**
     * Ends both the refresh and the load-more indicators, keeps "more" on only while the list is
     * shorter than maxAount, and shows a per-tab tip when the list is empty.
     */
    private void setMore() {
        mPullDownView.onRefreshComplete();
        mPullDownView.onLoadMoreComplete();
        if (itemLists != null && itemLists.size() < maxAount) {
            mPullDownView.setMore(true);
        } else {
            mPullDownView.setMore(false);
            mPullDownView.setAutoLoadMore(false);
        }
        if (itemLists == null || itemLists.size() == 0) {
            if (fType == 1) {
                txt_nodate_tip.setText("你还没有发表任何话题哦，要不也来一发？");
            } else {
                txt_nodate_tip.setText("你还没有参与互动话题哦，赶紧去参与吧~");
            }
        } else {
            txt_nodate_tip.setText("");
        }
    }

    /**
     * Reopens the dialog, then after 1500 ms reloads page 1 for the current fType.
     */
    public void onRefresh() {
        myProgressDialog.initDialog();
        // Before the first page is back (its message makes the adapter), a tap waits for it.
        fIsRefresh = adapter == null;
        if (fIsRefresh) {
            return;
        }
        mHandler.postDelayed(new Runnable() {

            public void run() {
                // 初始化页码
                fPI = 1;

                // Cleared before the fetch so that page 1 replaces the old tab's rows instead of
                // adding to them.
                itemLists.clear();
                getList();

                setMore();
                adapter.notifyDataSetChanged();

                myProgressDialog.colseDialog();
            }
        }, 1500);
    }

    // 下面是用户统计
    // 重写onResume
    public void onResume() {
        super.onResume();

        // Starts and ends the analytics session together with the activity's visible lifetime.
        MobclickAgent.onResume(this);
    }

    // 重写onPause
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }
}
