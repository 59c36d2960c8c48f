/*
 * Builds one list row per question, each holding a RadioGroup with one button for each non-null
 * "Radio…" entry of that question. Each button's tag holds that option's score, taken from the
 * first map in the score list. A change of selection records the chosen button index and its
 * parsed score per position in fRadioGroupCheck and fUserScore. Rows rebuilt on scroll therefore
 * re-check the earlier choice, and getScoreTotal sums fUserScore for the caller.
 */
package net.Renreren.Aide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.Renreren.BeautySPA.R;

public class ExamAdapter extends BaseAdapter {
    /**
     * One map per question, holding "Heading" plus option texts under keys containing "Radio".
     */
    ArrayList<LinkedHashMap<String, String>> fData = new ArrayList<LinkedHashMap<String, String>>();
    /**
     * Only element 0 is read; it maps the same Radio keys to score strings.
     */
    ArrayList<LinkedHashMap<String, String>> fSelectScore = new ArrayList<LinkedHashMap<String, String>>();
    static class ViewHolder {
        TextView fName;
        RadioGroup fRadiogroup;
    }
    Context fContext;

    // 每题选中的选项序号，-1 表示未选
    public ArrayList<Integer> fRadioGroupCheck;
    public ArrayList<Double> fUserScore;

    int fIdIndex = 10000;

    /**
     * The per-question lists are sized from pData once here, and getView and the listener index
     * them by position, so their sizes must match fData.
     */
    public ExamAdapter(Context context,ArrayList<LinkedHashMap<String, String>> pData,ArrayList<LinkedHashMap<String, String>> pSelectScore) {
        this.fContext = context;
        this.fData = pData;
        this.fSelectScore=pSelectScore;

        fUserScore = new ArrayList<Double>();
        fRadioGroupCheck = new ArrayList<Integer>();
        for (int i = 0; i < pData.size(); i++) {
            fUserScore.add(0.0);
            fRadioGroupCheck.add(-1);
        }
    }

    @Override
    public int getCount() {
        return fData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the question's current score rather than its question map.
        return fUserScore.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Unanswered questions still hold 0.0. For example, scores 2.0, 0.0 and 3.0 give a total of
     * 5.0.
     */
    public double getScoreTotal() {
        double nTotal = 0;
        for (int i = 0; i < fUserScore.size(); i++) {
            nTotal += (double) fUserScore.get(i);
        }
        return nTotal;
    }

    @Override
    @SuppressLint({"NewApi", "ResourceAsColor"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // Keeps only Radio entries with a value, in the map's insertion order. If RadioA and
            // RadioB are set and RadioC is null, there are two buttons, with indices 0 and 1.
            ArrayList<LinkedHashMap<String, String>> nData = new ArrayList<LinkedHashMap<String, String>>();
            LinkedHashMap<String, String> attMap = this.fData.get(position);
            // 获取LinkedHashMap值
            for (Iterator<Map.Entry<String, String>> nIterator = attMap.entrySet().iterator(); nIterator.hasNext();) {
                Map.Entry<String, String> entry = nIterator.next();
                String nKey = entry.getKey();
                String nValue = entry.getValue();
                if (nKey.contains("Radio")) {
                    if (nValue != null) {
                        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                        map.put("Key", nKey);
                        // Looks up the score under the same key in the first score map; a missing
                        // key leaves the button's tag null.
                        map.put("Score", this.fSelectScore.get(0).get(nKey)
                        );
                        map.put("Value", nValue);
                        nData.add(map);
                    }
                }
            }
            Log.i("position", "position(NoNull)：" + position + ";");

            ViewHolder holder = new ViewHolder();
            // Inflates a fresh row on every call and ignores convertView, so no buttons from a
            // recycled row remain; the checked state comes only from fRadioGroupCheck.
            convertView = ((LayoutInflater) this.fContext.getSystemService("layout_inflater")).inflate( R.layout.exam_list_row_radiogroup, null);
            // getSystemService 是一个activity实例或者任何一个上下文实例的标准方法
            holder.fRadiogroup = (RadioGroup) convertView.findViewById(R.id.radioGroupExamResult);
            holder.fName = (TextView) convertView.findViewById(R.id.txtExamName);

            // 初始化RadioButton
            for (int i = 0; i < nData.size(); i++) {
                RadioButton rb = new RadioButton(this.fContext);
                rb.setId(i);
                rb.setText(nData.get(i).get("Value"));// 设置按钮文字
                rb.setTag(nData.get(i).get("Score"));
                rb.setTextColor(this.fContext.getResources().getColor(R.color.black));
                if (i == this.fRadioGroupCheck.get(position).intValue()) {
                    rb.setChecked(true);
                } else {
                    rb.setChecked(false);
                }
                holder.fRadiogroup.addView(rb);
                this.fIdIndex += 1;
            }
            convertView.setTag(holder);

            // The listener is attached after the buttons are checked, so restoring a saved choice
            // while building the row does not re-record it.
            holder.fRadiogroup
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                                     int checkedId) {
                            // Scans every child for the checked button instead of using checkedId,
                            // then stores that button's id and its tag parsed as a double (a tag
                            // "3" gives 3.0).
                            int nCount = group.getChildCount();
                            for (int j = 0; j < nCount; j++) {
                                RadioButton rb1 = (RadioButton) group
                                        .getChildAt(j);
                                if (rb1.isChecked() == true) {
                                    fRadioGroupCheck.set(position, rb1.getId());
                                    fUserScore.set(position, Double.valueOf(String
                                            .valueOf(group.getChildAt(j).getTag())
                                    ));
                                }
                            }
                        }
                    });
            holder.fName.setText(this.fData.get(position).get("Heading"));
        }
        catch (Exception e) {
        }
        catch(Throwable t) {
        }
        // If anything throws before the inflate, the incoming convertView is returned unchanged.
        return convertView;
    }
}
