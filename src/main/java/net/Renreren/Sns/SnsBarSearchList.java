/*
 * Runs a paged keyword search of bar threads and shows the results in a pull-down list, ten per
 * page. Each fetch runs on a new worker thread, which stores the result map in fMap and posts
 * message 1 for a first page or message 2 for a prefetched one; fIsNextPage decides which. After
 * showing a page, the handler at once fetches the next one. onLoadMore then appends that held page
 * and fetches again, so each pull shows data already loaded. A search asked for while a prefetch
 * runs is held by fIsRefresh and started when message 2 arrives. fMap is written by the worker and
 * read and cleared on the main thread; fPI and the flags change only on the main thread.
 */
package net.Renreren.Sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.SnsUserInfoBLL;

@SuppressLint("HandlerLeak")
public class SnsBarSearchList extends Activity implements PullDownListView.OnRefreshListioner {
    /**
     * Every result gathered for the current search, page after page; onRefresh clears it.
     */
    ArrayList<BarThread> itemLists = new ArrayList<BarThread>();
    SnsMainBarListAdapter adapter;
    ListView list;
    Button ibSearchButton = null;
    EditText etSearchText = null;
    ImageView ivDeleteText = null;
    /**
     * Raw map from GetSearchList, read for its code, TotalRecords and data keys. It is null once
     * its page has been added or a new search starts.
     */
    HashMap fMap;

    private PullDownListView mPullDownView;
    private Handler mHandler = new Handler();
    /**
     * Page number the next fetch asks for: 1 for a new search, raised after each page is taken.
     */
    private int fPI = 1;
    /**
     * Total matches reported by the last page taken; setMore compares the gathered count with it.
     */
    private int maxAount = 0;
    MyProgressDialog myProgressDialog;
    String fSearchText = "";
    /**
     * True from the start of a prefetch until its message 2 is handled. It also tells the worker
     * which message to send.
     */
    Boolean fIsNextPage = false;
    /**
     * True while a search waits for the prefetch to come back.
     */
    Boolean fIsRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_bar_search_list);

        try {
            ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
            etSearchText = (EditText) findViewById(R.id.etSearch);
            etSearchText.clearFocus();
            ivDeleteText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    etSearchText.setText("");
                }
            });

            // The button label doubles as its mode. Empty text switches it to the cancel label and
            // hides the clear icon; any text switches it back to the search label.
            etSearchText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 0) {
                        ibSearchButton.setText("取消");
                        ivDeleteText.setVisibility(View.GONE);
                    } else {
                        ibSearchButton.setText("搜索");
                        ivDeleteText.setVisibility(View.VISIBLE);
                    }
                }
            });
            myProgressDialog = new MyProgressDialog(this);
            mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
            mPullDownView.setRefreshListioner(this);
            list = mPullDownView.mListView;
            mPullDownView.setMore(true);
            mPullDownView.setAutoLoadMore(true);
            list.setOnItemClickListener(new ListViewItemOnClickListener());
        } catch (Exception ex) {

        }
        // mPageName is declared further down, but as an instance field initializer it is already
        // set before onCreate runs. The timed event begun here ends in onPause.
        MobclickAgent.onEvent(this, mPageName);
        MobclickAgent.onEventBegin(this, mPageName);
        // Must run before the search text is set from the intent, because setText fires the
        // watcher above, which uses ibSearchButton.
        TopButtonControl();
        try {
            // With no extras, getExtras returns null and the catch leaves fSearchText empty. A
            // bundle without the key gives null, which the check below also treats as no search.
            fSearchText = this.getIntent().getExtras().getString("SearchText");
            etSearchText.setText(fSearchText);
            // Overrides the search label the watcher just set, so the button cancels while the
            // passed search loads.
            ibSearchButton.setText("取消");
        } catch (Exception e) {

        }
        if (fSearchText != null && fSearchText.equals("") == false) {

            this.onRefresh();
        }

    }

    private void ThreadGetData() {
        // Each fetch starts a new thread running accRunnable.
        Thread thread = new Thread(accRunnable);
        thread.start();
    }

    /**
     * Finds the search button and wires it; its current label decides what a tap does.
     */
    private void TopButtonControl() {
        ibSearchButton = (Button) findViewById(R.id.btnSearch);
        ibSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the search label, a tap switches to the cancel label and starts a new
                // search from the typed text. With any other label, it closes the screen.
                if (ibSearchButton.getText().equals("搜索")) {
                    ibSearchButton.setText("取消");
                    fSearchText = etSearchText.getText().toString();
                    SnsBarSearchList.this.onRefresh();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * The message is always sent, even if the fetch threw, in which case fMap is left as it was.
     */
    private Runnable accRunnable = new Runnable() {
        public void run() {
            try {

                getList();

            } catch (Exception e) {
            } finally {
                if (fIsNextPage) {
                    newhander.sendEmptyMessage(2);
                } else {
                    newhander.sendEmptyMessage(1);
                }
            }

        }
    };

    /**
     * Runs on the worker thread and asks for page fPI of ten results for fSearchText as the
     * current user; a failure leaves fMap unchanged.
     */
    private void getList() {
        try {
            fMap = Cls_Bar_Post.GetSearchList(SnsUserInfoBLL.getUid(getApplication()),
                    fPI, 10, fSearchText);
        } catch (Exception ex) {

        }
    }

    @SuppressLint("HandlerLeak")
    public Handler newhander = new Handler() {

        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            // Message 1 shows the first page and immediately prefetches the next one. Message 2
            // only clears the flag; its data waits in fMap for onLoadMore. A page is added once;
            // fMap is null after that.
            switch (msg.what) {
                case 1:
                    try {


                        // Only a code of 1 adds the page. With TotalRecords 25 and a first page of
                        // 10, itemLists holds 10 and setMore keeps more enabled. A null fMap
                        // throws here, and the catch skips to the finally.
                        if (Integer.valueOf(fMap.get("code").toString()) == 1) {
                            maxAount = Integer.valueOf(String.valueOf(fMap.get("TotalRecords")));
                            itemLists.addAll((Collection<? extends BarThread>) fMap.get("data"));
                            fMap = null;
                        }

                        if (itemLists != null && itemLists.size() > 0) {
                            // A new adapter is built over itemLists each time a first page brings
                            // rows.
                            adapter = new SnsMainBarListAdapter(SnsBarSearchList.this, itemLists);
                            list.setAdapter(adapter);
                        }

                    } catch (Exception ex) {

                    } finally {
                        setMore();
                        // adapter is created only once the list is non-empty; once it exists it is
                        // told even of an empty search, so the previous rows go.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        myProgressDialog.colseDialog();
                    }

                    // The next page is fetched right away even when setMore found nothing more, so
                    // the following onLoadMore has it ready.
                    fPI++;
                    fIsNextPage = true;
                    ThreadGetData();
                    break;
                case 2:
                    fIsNextPage = false;
                    // A search asked for meanwhile starts now.
                    if (fIsRefresh) {
                        onRefresh();
                    }
                    break;

            }
        }
    };

    class ListViewItemOnClickListener implements AdapterView.OnItemClickListener {

        /**
         * The thread id is read from the tag on the row's title view and passed as the ThreadID
         * extra.
         */
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent intent = new Intent();

            intent.setClass(SnsBarSearchList.this, SnsBarListBigContent.class);
            intent.putExtra("ThreadID", String.valueOf(((TextView) v.findViewById(R.id.tvBarTitle)).getTag()));
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the timed event begun in onCreate; a later resume that does not pass through
        // onCreate begins none.
        MobclickAgent.onEventEnd(this, mPageName);
        MobclickAgent.onPause(this);
    }

    private final String mPageName = "PostSearch29";

    /**
     * Ends both pull indicators, then keeps more enabled only while fewer rows are held than
     * TotalRecords. 20 of 25 keeps it on; 25 of 25 turns off more and auto load. The true branch
     * leaves auto load as it is.
     */
    private void setMore() {
        mPullDownView.onRefreshComplete();
        mPullDownView.onLoadMoreComplete();

        if (itemLists.size() < maxAount) {
            mPullDownView.setMore(true);
        } else {
            mPullDownView.setMore(false);
            mPullDownView.setAutoLoadMore(false);
        }
    }

    // 上拉加载更多数据
    @Override
    public void onLoadMore() {
        // While the next page is not back, a tap waits for it.
        if (fIsNextPage) {
            mPullDownView.onLoadMoreComplete();
            return;
        }
        try {
            // Takes the page prefetched into fMap. After the first page fPI is 2, so this appends
            // page 2, then fPI becomes 3 and page 3 is fetched. A null fMap throws and is caught,
            // adding no rows.
            if (Integer.valueOf(fMap.get("code").toString()) == 1) {
                maxAount = Integer.valueOf(String.valueOf(fMap.get("TotalRecords")));
                itemLists.addAll((Collection<? extends BarThread>) fMap.get("data"));
                fMap = null;
            }


        } catch (Exception ex) {

        } finally {
            setMore();
            adapter.notifyDataSetChanged();
        }

        fPI++;
        fIsNextPage = true;
        ThreadGetData();
    }

    // 下拉刷新数据
    @Override
    public void onRefresh() {
        // While the next page is not back, the search waits for it; message 2 starts it.
        fIsRefresh = fIsNextPage;
        if (fIsRefresh) {
            return;
        }
        // Clearing the flag makes the result arrive as message 1, which rebuilds the adapter from
        // page 1. The page held for the last search is dropped.
        fMap = null;
        fIsNextPage = false;
        myProgressDialog.initDialog();
        // State is reset before the thread starts, so getList reads page 1 and the new
        // fSearchText. The adapter is told of the cleared list only when message 1 arrives.
        itemLists.clear();
        fPI = 1;
        ThreadGetData();
    }
}
