/*
 * Shows a paged list of board threads of one kind (latest, followed, a user's own, featured or
 * awaiting reply), chosen by the "GetSelType" extra, and opens a thread's detail screen when a row
 * is tapped. Each page is fetched on a worker thread by getList into fMap. newhander then consumes
 * it on the UI thread: message 0 after the first page, 1 after a refresh and 2 after a prefetch.
 * After a page is consumed the screen fetches the following one ahead, so onLoadMore can usually
 * append fMap at once. fIsNextPage and fIsRefresh keep a tap or a refresh from racing an
 * unfinished prefetch.
 */
package net.Renreren.Sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.SnsUserInfoBLL;

/**
 * Acts as its own pull-down listener, so mPullDownView calls onRefresh and onLoadMore here.
 */
@SuppressLint("HandlerLeak")
public class SnsGCNewList extends Activity implements PullDownListView.OnRefreshListioner {
    SnsMainBarListAdapter adapter;
    ListView list;
    MyProgressDialog myProgressDialog;
    ArrayList<BarThread> itemLists = new ArrayList<BarThread>();
    /**
     * Result of the last getList call, with keys "code" and "data", plus "TotalRecords", which is
     * read only for the first page; set to null once its rows are appended, so a page is not
     * appended twice.
     */
    HashMap fMap;
    private PullDownListView mPullDownView;
    /**
     * Number of the page getList fetches next; it is raised right after a page is consumed, so
     * after the first page it is 2 and the prefetch asks for page 2.
     */
    private int fPI = 1;//分页
    /**
     * Total rows reported with the first page; setMore offers more while fewer rows are shown. A
     * refresh does not update it.
     */
    private int maxAount = 0;//总数量

    /**
     * True until the first page has been handled, so only the first fetch reports with message 0.
     */
    Boolean fInitialization = true;
    /**
     * True while a prefetch is running; the worker then reports with message 2, and onLoadMore and
     * onRefresh wait.
     */
    Boolean fIsNextPage = false;
    /**
     * Set when a refresh arrived during a prefetch, so that message 2 runs it afterwards.
     */
    Boolean fIsRefresh = false;
    private Handler mHandler = new Handler();

    int fType = 1;//1 最新 2 关注 3 个人中心 4 精华 5 待回复
    /**
     * Whose threads are listed: the "UserId" extra for type 3, otherwise the signed-in user from
     * SnsUserInfoBLL; it stays 0 when the extras can't be read.
     */
    Long fUserId = (long) 0;
    Button back = null;
    LinearLayout lineBack = null;
    TextView txt_nodate_tip = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_new_bar_list);
        try {
            // A missing bundle or a non-numeric "GetSelType" throws and falls back to type 1, the
            // latest list, which needs no user id.
            fType = Integer.parseInt(getIntent().getExtras().getString("GetSelType"));
            if (fType == 3) {
                fUserId = getIntent().getExtras().getLong("UserId");
            } else {
                fUserId = SnsUserInfoBLL.getUid(getApplication());
            }
        } catch (Exception ex) {
            fType = 1;
        }
        RelativeLayout nonet_show = (RelativeLayout) findViewById(R.id.llTop);
        TextView txtTitle = (TextView) findViewById(R.id.textView2);
        txt_nodate_tip = (TextView) findViewById(R.id.txt_nodata_tip);
        // Only types 1, 4 and 5 show the titled header; the followed and personal lists hide it.
        if (fType == 1) {
            nonet_show.setVisibility(View.VISIBLE);
            txtTitle.setText("最新贴");
        } else if (fType == 4) {
            nonet_show.setVisibility(View.VISIBLE);
            txtTitle.setText("精华帖");
        } else if (fType == 5) {
            nonet_show.setVisibility(View.VISIBLE);
            txtTitle.setText("待回帖");
        } else {
            nonet_show.setVisibility(View.GONE);
        }
        myProgressDialog = new MyProgressDialog(this);
        myProgressDialog.initDialog();
        mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
        mPullDownView.setRefreshListioner(this);
        list = mPullDownView.mListView;
        mPullDownView.setMore(true);
        mPullDownView.setAutoLoadMore(true);
        list.setOnItemClickListener(new ListViewItemOnClickListener());

        back = (Button) findViewById(R.id.backbutton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SnsGCNewList.this.finish();
            }
        });
        lineBack = (LinearLayout) findViewById(R.id.line_back);
        lineBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Fetches page 1; with fInitialization still true, its result arrives as message 0.
        ThreadGetData();
    }

    /**
     * Each call starts a new thread; accRunnable reads the flags to pick the message, so they must
     * be set before this call.
     */
    private void ThreadGetData() {
        Thread thread = new Thread(accRunnable);
        thread.start();
    }

    private Runnable accRunnable = new Runnable() {
        @Override
        public void run() {
            // Errors are swallowed here; the finally still posts a message, so the handler runs
            // and closes the progress dialog.
            try {
                getList();
            } catch (Exception e) {
            } finally {
                // Example: the first entry sends 0; the prefetch after it, with fIsNextPage true,
                // sends 2; a refresh, which clears fIsNextPage, sends 1.
                if (fInitialization) {//处理第一次进入屏幕
                    newhander.sendEmptyMessage(0);
                } else {
                    if (fIsNextPage)//预取下一页
                    {
                        newhander.sendEmptyMessage(2);
                    } else {
                        newhander.sendEmptyMessage(1);
                    }
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler newhander = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0://初始化完成
                    {
                        // Rows are appended only when code is 1; on any other code the list stays
                        // empty and maxAount stays 0, so setMore turns loading more off.
                        if (Integer.valueOf(fMap.get("code").toString()) == 1) {
                            maxAount = Integer.valueOf(String.valueOf(fMap.get("TotalRecords")));
                            itemLists.addAll((Collection) fMap.get("data"));
                            fMap = null;
                        }
                        // The adapter is created once here over itemLists; later pages only add to
                        // that list and notify it.
                        adapter = new SnsMainBarListAdapter(SnsGCNewList.this, itemLists);
                        list.setAdapter(adapter);
                        setMore();
                        fInitialization = false;
                        // Moves to page 2 and prefetches it; the reply comes as message 2 and
                        // waits in fMap for onLoadMore.
                        fPI += 1;
                        fIsNextPage = true;
                        ThreadGetData();
                    }
                    break;
                    case 1: {
                        try {
                            // The inner catch lets a missing result still end the refresh, because
                            // the adapter is notified and the dialog closed either way.
                            if (Integer.valueOf(fMap.get("code").toString()) == 1) {
                                itemLists.addAll((Collection) fMap.get("data"));
                                fMap = null;
                            }
                        } catch (Exception ex) {

                        } finally {
                            adapter.notifyDataSetChanged();
                            myProgressDialog.colseDialog();
                        }
                        setMore();
                        fPI += 1;//页码+1
                        fIsNextPage = true;
                        ThreadGetData();
                    }
                    break;
                    case 2:
                    {
                        // The prefetch has finished; nothing is shown until onLoadMore consumes
                        // fMap. A refresh asked for meanwhile starts now.
                        fIsNextPage = false;//下一页标记为 false
                        if (fIsRefresh) {
                            onRefresh();
                        }
                    }
                    break;
                }
            } catch (Exception ex) {
            } finally {
                myProgressDialog.colseDialog();
            }
        }
    };

    /**
     * Picks the service call by fType; types 2 to 5 use fUserId and any other type lists the
     * plaza. The page size is 10, except for the followed list, whose call takes only the page
     * number. If a call throws, fMap keeps its previous value.
     */
    private void getList() {
        try {
            if (fType == 2)//收藏
            {
                fMap = Cls_Bar_Post.GetCollectionBarThreads(fUserId, fPI);
            } else if (fType == 3)//个人中心列表
            {
                fMap = Cls_Bar_Post.GetUserBarList(fUserId, fPI, 10, 1);
            } else if (fType == 4)//精华帖
            {
                fMap = Cls_Bar_Post.GetBarEssential(fUserId, fPI, 10);
            } else if (fType == 5)//待回复
            {
                fMap = Cls_Bar_Post.GetWaitingReply(fUserId, fPI, 10);
            } else {
                fMap = Cls_Bar_Post.GetPlazaList(fPI, 10);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplication(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /*
    * 添加更多
    * */
    @Override
    public void onLoadMore() {
        // While the next page is not back, a tap waits for it.
        if (fIsNextPage) {
            mPullDownView.onLoadMoreComplete();
            return;
        }
        try {
            // Appends the page prefetched into fMap; if fMap is null, the catch skips it and the
            // page number still moves on.
            if (Integer.valueOf(fMap.get("code").toString()) == 1) {
                itemLists.addAll((Collection) fMap.get("data"));
                fMap = null;
            }
        } catch (Exception e) {

        } finally {
            setMore();
            adapter.notifyDataSetChanged();
        }
        fPI += 1;//页码+1
        fIsNextPage = true;
        ThreadGetData();
    }

    @Override
    public void onRefresh() {
        // While the next page is not back, the refresh waits for it; message 2 starts it.
        fIsRefresh = fIsNextPage;
        if (fIsRefresh) {
            return;
        }
        // Cleared so the coming fetch is handled by message 1, which appends page 1 to the emptied
        // list and then prefetches page 2. The page held for the old list is dropped.
        fMap = null;
        fIsNextPage = false;//下一页标记为 false
        myProgressDialog.initDialog();
        // Example: after three pages fPI is 4; the refresh empties the list and fetches page 1
        // again, and message 1 then sets fPI to 2.
        itemLists.clear();
        fPI = 1;
        ThreadGetData();
    }

    //设置更多
    private void setMore() {
        // Ends both the pull and the load-more indicators, whichever one started this update.
        mPullDownView.onRefreshComplete();
        mPullDownView.onLoadMoreComplete();
        // Example: with maxAount 25 and 10 rows per page, more is offered after 10 and 20 rows and
        // turned off at 25.
        if (itemLists != null && itemLists.size() < maxAount) {
            mPullDownView.setMore(true);
        } else {
            mPullDownView.setMore(false);
        }
        // An empty list gets a hint only for types 2, 3 and 5; for other types the tip text is
        // left as it is.
        if (itemLists != null && itemLists.size() == 0) {
            if (fType == 3) {
                txt_nodate_tip.setText("她还没有发表任何话题哦~");
            } else if (fType == 2) {
                txt_nodate_tip.setText("你还没有关注任何话题，快去关注吧~");
            } else if (fType == 5) {
                txt_nodate_tip.setText("目前没有待回答的问题~");
            }
        }
    }

    class ListViewItemOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(SnsGCNewList.this, SnsBarListBigContent.class);
            // The thread id is the tag of the row's title view, passed on as a string.
            intent.putExtra("ThreadID", String.valueOf(((TextView) view.findViewById(R.id.tvBarTitle)).getTag()));
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatService.onResume(this);//百度统计
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this);//百度统计
    }
}
