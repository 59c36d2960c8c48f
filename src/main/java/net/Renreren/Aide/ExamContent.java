/*
 * Opens the exam file "pifuceshi/<ExamType>.xml" named by the intent extra. Through
 * XMLOperating.getList it reads the Question, Score, Title and Answer nodes. The questions are
 * shown through ExamAdapter between a header and a footer view. The OK button in the footer sums
 * the adapter's scores and shows the Answer whose ScoreStart–ScoreEnd range contains the total.
 * Any exception during setup is swallowed, which leaves a partly built screen.
 */
package net.Renreren.Aide;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.Renreren.BLL.XMLOperating;
import net.Renreren.BeautySPA.R;

/**
 * 测试 对比测试结果
 */
public class ExamContent extends Activity {
    XMLOperating fXMLOper = new XMLOperating();
    ListView list;
    Button btnExamOK;
    TextView txtResult;
    TextView txtExamName;
    TextView txtExamTag;
    RadioGroup radiogroup;
    Button back = null;
    TextView fName = null;
    private String fPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_list);
        try {
            Bundle bundle = getIntent().getExtras();
            // A missing extras bundle or ExamType makes this throw, and the catch below leaves the
            // list empty.
            this.fPath = "pifuceshi/" + bundle.getString("ExamType") + ".xml";
            list = (ListView) this.findViewById(R.id.lvExamList);

            // 获取Xml文件，Question节点内数据
            ArrayList<LinkedHashMap<String, String>> nExamQuestionList = fXMLOper.getList(this, fPath,
                    "Question", "Heading;RadioA;RadioB;RadioC;RadioD;RadioE");
            // 获得测试选项对应得分对照
            ArrayList<LinkedHashMap<String, String>> fSelectScore = fXMLOper.getList(this, fPath,
                    "Score", "RadioA;RadioB;RadioC;RadioD;RadioE");

            // Score node keys must match the Question Radio keys, because the adapter looks up
            // each option's score by that key.
            final  ExamAdapter adapter = new ExamAdapter(this, nExamQuestionList,
                    fSelectScore);

            // 通过inflater加载头部和尾部布局文件
            final View top = getLayoutInflater().inflate(
                    R.layout.exam_list_top, null);
            final  View bottom = getLayoutInflater().inflate(
                    R.layout.exam_list_bottom, null);
            // 把top.xml和bottom.xml作为头部和尾部添加到listView中；
            // 不写addFooterView,addHeaderView也可以,只是少了头部和尾部
            this.list.addHeaderView(top);
            this.list.addFooterView(bottom);
            this.list.setAdapter(adapter);
            // 获取Xml文件，Title节点内数据
            ArrayList<LinkedHashMap<String, String>> nTitle = fXMLOper.getList(this, fPath,
                    "Title", "Name;Tag;ShortName");
            // txtExamName and txtExamTag live in the header view, so they are looked up on top
            // rather than on the activity; only the first Title node is used.
            this.txtExamName = (TextView) top.findViewById(R.id.txtExamName);
            this.txtExamName.setText(nTitle.get(0).get("Name"));
            this.txtExamTag = (TextView) top.findViewById(R.id.txtExamTag);
            this.txtExamTag.setText(nTitle.get(0).get("Tag"));

            fName = (TextView) this.findViewById(R.id.textView2);
            fName.setText(nTitle.get(0).get("ShortName"));

            // 获取Xml文件，Answer节点内数据
            final ArrayList<LinkedHashMap<String, String>> nAnswer = fXMLOper.getList(this, fPath,
                    "Answer", "ScoreStart;ScoreEnd;Answer");

            this.btnExamOK = (Button) bottom.findViewById(R.id.btnExamOK);
            this.txtResult = (TextView) bottom.findViewById(R.id.title);

            this.btnExamOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 调用Adapter方法
                    Double nScore = adapter.getScoreTotal();
                    String nResult = "";
                    // Bounds are inclusive and every range is checked, so the last matching range
                    // wins. A total of 7.0 with ranges 0–7 and 7–14 shows the second range's
                    // Answer. If no range matches, the result stays empty.
                    for (int i = 0; i < nAnswer.size(); i++) {
                        Double nScoreStart = Double.valueOf( nAnswer.get(i).get("ScoreStart"));
                        Double nScoreEnd = Double.valueOf( nAnswer.get(i).get("ScoreEnd"));
                        if (nScore >= nScoreStart && nScore <= nScoreEnd) {
                            nResult = nAnswer.get(i).get(
                                    "Answer");
                        }
                    }
                    txtResult.setText("总分：" + nScore + "分；\n测试结果：" + nResult);
                }
            });

            back = (Button) this.findViewById(R.id.backbutton);
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ExamContent.this.finish();
                }
            });
        }
        catch (Exception e) {
        }
    }

    class ListViewItemOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on the first press of the back key; super still receives the key afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics agent's onResume here and onPause below are called in pairs so that it can
        // track the session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
