/*
 * Fetches the growth standard table for the sex given in the "SEX" extra, builds one row per
 * entry, and marks each recorded weight or height with an up or down arrow when it falls outside
 * that row's "min-max" reference range. dataList and the child views of groupLl are kept
 * index-aligned, and each input field carries its row index as a tag, which lets the shared focus
 * listener find both the map and the view for a row. When a field loses focus, its value loses its
 * unit, is stored back into the row map, re-evaluated for the arrow and sent to the server through
 * doGrouth. finish() moves focus onto the container first, so the field being edited loses focus
 * and its value goes through that same save path before the screen closes.
 */
package com.rallarex.android.chuanchuan.controller.find.child;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.ChildBo;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * @ClassName: GrowthCriteriaActivity.java<br>
 * @ClassPath: com.rallarex.android.chuanchuan.controller.find.child.GrowthCriteriaActivity<br>
 * @Description: 儿童生长标准<br>
 */

public class GrowthCriteriaActivity extends AppBaseActivity {

    /**
     * Rows are added here in dataList order, so child index i always corresponds to dataList index
     * i, which refreshWeightView and refreshHeightView depend on.
     */
    @FindViewById(id = R.id.group)
    private LinearLayout groupLl;

    /**
     * Starts empty and is replaced by the server list on success; the focus listener later writes
     * actualWeight, actualHeight and grouthId back into these maps.
     */
    private List<Map<String, String>> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growrh_criteria);
        dataList = new ArrayList<>();
        // The request is made once at creation; rows appear only after the callback reports
        // success.
        childrenGrouth();
    }

    private void childrenGrouth() {

        ChildBo.childrenGrouth(getIntent().getStringExtra("SEX"), new NewResultCallBack() {

            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    dataList = result.getListMap();
                    addView();
                } else {
                    // On failure only the error is printed, so the container stays empty.
                    result.printError();
                }

            }
        });

    }

    private void addView() {

        // Clearing first keeps a repeated call from duplicating rows.
        groupLl.removeAllViews();

        for (int i = 0; i < dataList.size(); i++) {

            View view = mInflater.inflate(R.layout.item_growth_criteria, null);

            TextView weightTv = (TextView) view.findViewById(R.id.weight);

            TextView heightTv = (TextView) view.findViewById(R.id.height);

            EditText actualWeightTv = (EditText) view.findViewById(R.id.actualWeight);

            EditText actualHeightTv = (EditText) view.findViewById(R.id.actualHeight);

            ImageView resultHetghtIv = (ImageView) view.findViewById(R.id.height_result);

            ImageView resultWeightIv = (ImageView) view.findViewById(R.id.weight_result);

            TextView dayTv = (TextView) view.findViewById(R.id.day);

            // Both arrows start cleared; one is set below only when a recorded value lies outside
            // its range.
            resultWeightIv.setImageBitmap(null);

            resultHetghtIv.setImageBitmap(null);

            Map<String, String> data = dataList.get(i);

            String name = data.get("name");

            String height = data.get("height");

            String weight = data.get("weight");

            String actualHeight = data.get("actualHeight");

            String actualWeight = data.get("actualWeight");

            // A name of "0" is labelled as birth; any other name is shown unchanged.
            if (name.equals("0")) {
                dayTv.setText("出生");
            } else {
                dayTv.setText(name);
            }

            weightTv.setText(weight + "kg");

            heightTv.setText(height + "cm");

            // The row index is stored as an Integer tag; the focus listener casts it back with
            // (int) to locate the row.
            actualHeightTv.setTag(i);
            actualWeightTv.setTag(i);

            if (!TextUtils.isEmpty(actualWeight)) {

                actualWeightTv.setText(actualWeight + "kg");

                // Reference values have the form "min-max": for "3.2-4.8", 5.0 shows the up arrow,
                // 3.0 the down arrow, and 4.0 or either bound shows none, since both comparisons
                // are strict.
                String minWeight = weight.split("-")[0];
                String maxWeight = weight.split("-")[1];

                if (Double.parseDouble(actualWeight) > Double.parseDouble(maxWeight)) {
                    resultWeightIv.setImageResource(R.mipmap.ic_arrow_top);
                } else if (Double.parseDouble(actualWeight) < Double.parseDouble(minWeight)) {
                    resultWeightIv.setImageResource(R.mipmap.ic_arrow_bottom);
                } else {
                    resultWeightIv.setImageBitmap(null);
                }
            }

            if (!TextUtils.isEmpty(actualHeight)) {

                actualHeightTv.setText(actualHeight + "cm");

                String minHeight = height.split("-")[0];
                String maxHeight = height.split("-")[1];

                if (Double.parseDouble(actualHeight) > Double.parseDouble(maxHeight)) {
                    resultHetghtIv.setImageResource(R.mipmap.ic_arrow_top);
                } else if (Double.parseDouble(actualHeight) < Double.parseDouble(minHeight)) {
                    resultHetghtIv.setImageResource(R.mipmap.ic_arrow_bottom);
                } else {
                    resultHetghtIv.setImageBitmap(null);
                }
            }
            // Both fields share one listener instance, which tells them apart by view id.
            actualWeightTv.setOnFocusChangeListener(onFocusChangeListener);

            actualHeightTv.setOnFocusChangeListener(onFocusChangeListener);

            groupLl.addView(view);

        }

    }

    /**
     * Re-evaluates one row's weight arrow after an edit, using the row's reference range from
     * dataList and the view at the same index in groupLl; an empty value leaves the text and arrow
     * unchanged.
     */
    private void refreshWeightView(int i, String actualWeight) {

        View view = groupLl.getChildAt(i);

        EditText actualWeightTv = (EditText) view.findViewById(R.id.actualWeight);

        ImageView resultWeightIv = (ImageView) view.findViewById(R.id.weight_result);

        if (!TextUtils.isEmpty(actualWeight)) {

            actualWeightTv.setText(actualWeight + "kg");

            String weight = dataList.get(i).get("weight");

            String minWeight = weight.split("-")[0];
            String maxWeight = weight.split("-")[1];

            if (Double.parseDouble(actualWeight) > Double.parseDouble(maxWeight)) {
                resultWeightIv.setImageResource(R.mipmap.ic_arrow_top);
            } else if (Double.parseDouble(actualWeight) < Double.parseDouble(minWeight)) {
                resultWeightIv.setImageResource(R.mipmap.ic_arrow_bottom);
            } else {
                resultWeightIv.setImageBitmap(null);
            }
        }
    }

    /**
     * Height counterpart of refreshWeightView, applying the same strict min/max comparison to the
     * row's "height" range.
     */
    private void refreshHeightView(int i, String actualHeight) {

        View view = groupLl.getChildAt(i);

        EditText actualHeightTv = (EditText) view.findViewById(R.id.actualHeight);

        ImageView resultHeightIv = (ImageView) view.findViewById(R.id.height_result);

        if (!TextUtils.isEmpty(actualHeight)) {

            actualHeightTv.setText(actualHeight + "cm");

            String height = dataList.get(i).get("height");

            String minHeight = height.split("-")[0];
            String maxHeight = height.split("-")[1];

            if (Double.parseDouble(actualHeight) > Double.parseDouble(maxHeight)) {
                resultHeightIv.setImageResource(R.mipmap.ic_arrow_top);
            } else if (Double.parseDouble(actualHeight) < Double.parseDouble(minHeight)) {
                resultHeightIv.setImageResource(R.mipmap.ic_arrow_bottom);
            } else {
                resultHeightIv.setImageBitmap(null);
            }
        }
    }

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Work happens only on focus loss, so a value is saved once the user leaves the field
            // rather than on each keystroke.
            if (!hasFocus) {

                int i = (int) v.getTag();

                // Read before the weight branch may fill in grouthId, so this call still sends the
                // earlier, possibly empty, value.
                final String groupId = dataList.get(i).get("grouthId");

                String id = dataList.get(i).get("id");

                switch (v.getId()) {
                    case R.id.actualWeight:

                        EditText wv = (EditText) v;

                        String weight = wv.getText().toString();

                        if (!TextUtils.isEmpty(weight)) {

                            // The unit is stripped so "60kg" becomes "60"; the stored value must
                            // be a bare number because the refresh methods parse it with
                            // Double.parseDouble.
                            if (weight.contains("kg")) {
                                weight = weight.replace("kg", "");
                            }

                            wv.setText(weight + "kg");

                            dataList.get(i).put("actualWeight", weight);

                            refreshWeightView(i, weight);

                            // A row without a grouthId takes its own id locally, so later edits of
                            // that row send the id as groupId.
                            if (TextUtils.isEmpty(groupId))
                                dataList.get(i).put("grouthId", id);

                            if (!TextUtils.isEmpty(weight)) {
                                // Weight is sent with a null height, so each request carries only
                                // the measurement that changed.
                                doGrouth(id, groupId, weight, null, wv);
                            }

                        }

                        break;

                    case R.id.actualHeight:

                        EditText hv = (EditText) v;

                        String height = hv.getText().toString();

                        if (!TextUtils.isEmpty(height)) {

                            // Mirrors the weight branch with the "cm" unit; unlike it, this branch
                            // leaves grouthId in the row map untouched.
                            if (height.contains("cm")) {
                                height = height.replace("cm", "");
                            }

                            hv.setText(height + "cm");

                            dataList.get(i).put("actualHeight", height);
                            refreshHeightView(i, height);

                            if (!TextUtils.isEmpty(height)) {
                                doGrouth(id, groupId, null, height, hv);
                            }
                        }

                        break;

                    default:
                        break;
                }

            }

        }
    };

    @Override
    public void finish() {
        // In touch mode a view must be focusable in touch mode for requestFocus to take effect;
        // taking focus from the input field fires its focus-loss handler and so saves the pending
        // value.
        groupLl.setFocusable(true);
        groupLl.setFocusableInTouchMode(true);
        groupLl.requestFocus();
        groupLl.requestFocusFromTouch();
        super.finish();
    }

    /**
     * Sends one measurement update; the rows were already refreshed locally, so the callback only
     * prints the error on failure.
     */
    private void doGrouth(String id, String groupId, String weight, String height, final EditText v) {

        ChildBo.updateGrouth(id, groupId, weight, height, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (!result.isSuccess()) {
                    result.printError();
                }
            }
        });
    }

}
