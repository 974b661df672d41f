/*
 * Shows the user's birthday reminders in a paged LoadMoreListView. birthsList loads page "0" and
 * replaces the rows, and loadMoreHandler appends later pages while pageNum and totalPage allow.
 * onActivityResult reloads from page 0 whenever AddBirthDayActivity returns RESULT_OK, whether the
 * add button opened it for a new record or a row tap opened it for an existing one. Deleting runs
 * from a row's delete icon through promptDialog to delOnClickListener and deleteBirth, which
 * removes the row locally on success. After each change to the rows, birthsList and deleteBirth
 * show the empty image in place of the list when no rows remain.
 */
package com.rallarex.android.chuanchuan.controller.find.birthday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.RemindBo;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;

import in.srain.cube.views.loadmore.DefaultLoadMore;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class BirthdayActivity extends AppBaseActivity {

    @FindViewById(id = R.id.listview)
    private LoadMoreListView listView;

    private BaseAdapter adapter;

    /**
     * Rows as string maps from the server. birthsList replaces the whole list, load-more appends
     * to it, and deleteBirth removes single entries, while the adapter always reads this field.
     */
    private List<Map<String, String>> dataList;

    @FindViewById(id = R.id.add)
    private ImageButton addV;

    private PromptDialog promptDialog;

    /**
     * Index of the last page loaded. With the start values 0 and 1, load-more asks for nothing
     * until the first reply sets both counters.
     */
    private int pageNum = 0;

    /**
     * Page count reported by the server; load-more stops once pageNum + 1 reaches it.
     */
    private int totalPage = 1;

    /**
     * Optional "read" extra; when it is non-empty, onCreate reports the birthday reminders as read
     * through readNum.
     */
    private String read;

    private WaitDialog waitDialog;

    @FindViewById(id = R.id.nullView)
    private ImageView nullView;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The whole row map is passed as JSON; AddBirthDayActivity.initData reads its id,
            // name, birth and alertTime keys.
            Map<String, String> dataMap = dataList.get(position);

            Intent intent = new Intent(mActivity, AddBirthDayActivity.class);
            intent.putExtra("DATA", JSONUtil.toString(dataMap));
            intent.putExtra("TYPE", "update");
            // Request code 1 is used for edit and 11 for add, but onActivityResult reacts only to
            // RESULT_OK and ignores which one it was.
            startActivityForResult(intent, 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);

        read = getIntent().getStringExtra("read");
        promptDialog = new PromptDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);

        dataList = new ArrayList<Map<String, String>>();

        adapter = new listAdapter();

        listView.setAdapter(adapter);
        listView.setLoadMoreHandler(loadMoreHandler);
        listView.setOnItemClickListener(onItemClickListener);

        // The first page is requested before readNum and both run asynchronously, so their replies
        // may arrive in either order.
        birthsList();

        if (!TextUtils.isEmpty(read)) {
            readNum();
        }

        // The confirm handler takes the row position from the clicked view's tag; the delete icon
        // passes that position to setTitle.
        promptDialog.setConfirmOnClick(delOnClickListener);

        addV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AddBirthDayActivity.class);
                intent.putExtra("TYPE", "new");
                startActivityForResult(intent, 11);
            }
        });
    }

    private View.OnClickListener delOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            promptDialog.dismiss();
            // The tag must be the row position as text; deleteBirth then uses it as an index into
            // dataList.
            int p = Integer.parseInt(v.getTag().toString());
            deleteBirth(p);
        }
    };

    private LoadMoreHandler loadMoreHandler = new LoadMoreHandler() {

        @Override
        public void onLoadMore(DefaultLoadMore loadMoreContainer) {
            // Past the last page nothing is asked for.
            if (pageNum + 1 >= totalPage) {
                loadMoreContainer.loadComplete();
                return;
            }
            // Suppose the first reply gives pageNum 0 and totalPage 3. Scrolling then asks for "1"
            // and then "2", and stops there because 2 + 1 >= 3.
            UserBo.bithDayList((pageNum + 1) + "", new NewResultCallBack() {
                @Override
                public void onResultSuccess(Result result) {
                    if (result.isSuccess()) {
                        dataList.addAll(result.getListMap());
                        adapter.notifyDataSetChanged();

                        // Takes the page number from the reply rather than incrementing it, so the
                        // next request follows the page the server returned.
                        pageNum = result.getPageNum();
                        totalPage = result.getTotalPage();
                    } else {
                        result.printError();
                    }
                    // Only once the reply is in may the end of the list ask again.
                    loadMoreContainer.loadComplete();
                }
            });
        }
    };

    private void readNum() {
        waitDialog.show();

        // The wait dialog covers only this call; the list requests show none.
        RemindBo.readNum("birth", new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                waitDialog.dismiss();
                if (!result.isSuccess()) {
                    result.printError();
                }
            }
        });
    }

    private void birthsList() {
        // Always asks for page "0" and replaces both dataList and the page counters, so it serves
        // the first load as well as the reload after an edit or add.
        UserBo.bithDayList("0", new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    dataList = result.getListMap();
                    adapter.notifyDataSetChanged();

                    pageNum = result.getPageNum();
                    totalPage = result.getTotalPage();

                    // Shows the empty image instead of the list when the reply has no rows, and
                    // shows the list otherwise.
                    if (dataList == null) {
                        nullView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else if (dataList.size() < 1) {
                        nullView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        nullView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                } else {
                    result.printError();

                    // On failure the rows already shown are kept, and the same check only decides
                    // which view is visible.
                    if (dataList == null) {
                        nullView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else if (dataList.size() < 1) {
                        nullView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        nullView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Any successful return reloads from page 0, which drops the pages that load-more had
            // added.
            birthsList();
        }
    }

    private void deleteBirth(final int p) {
        // p comes from the delete icon's tag at click time and must still be a valid index into
        // the current list.
        String birthId = dataList.get(p).get("id");

        RemindBo.delBirth(birthId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("删除成功");
                    // On success the row is removed locally rather than fetched again, so pageNum
                    // and totalPage keep their values.
                    dataList.remove(p);
                    adapter.notifyDataSetChanged();

                    if (dataList == null) {
                        nullView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else if (dataList.size() < 1) {
                        nullView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        nullView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                } else {
                    result.printError();
                }
            }
        });
    }

    private class listAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the row map; the code here reads dataList directly
            // instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHodler viewHodler;

            if (convertView == null) {
                // The holder caches the child views and is stored as the tag, so recycled rows
                // skip the view lookups.
                convertView = mInflater.inflate(R.layout.item_birthday, null);
                viewHodler = new ViewHodler(convertView);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }

            Map<String, String> dataMap = dataList.get(i);

            // Recycled views keep their last line state, so all three lines are reset before the
            // position rules below apply.
            viewHodler.topLine1V.setVisibility(View.INVISIBLE);
            viewHodler.topLine2V.setVisibility(View.INVISIBLE);
            viewHodler.bottomLine.setVisibility(View.VISIBLE);

            String constellation = dataMap.get("star");
            String birth = dataMap.get("birth");
            String isRemind = dataMap.get("isRemind");
            String dayAll = dataMap.get("dayAll");

            // Yellow appears only when isRemind is exactly "y"; null, empty or any other value
            // gives blue.
            viewHodler.bgLayout.setBackgroundResource(TextUtils.isEmpty(isRemind) ? R.drawable.bg_month_work_blue :
                    isRemind.equals("y") ? R.drawable.bg_month_work_yellow :
                            R.drawable.bg_month_work_blue);

            if (i == 0) {
                viewHodler.topLine1V.setVisibility(View.VISIBLE);
            } else if (i == dataList.size() - 1) {
                viewHodler.topLine2V.setVisibility(View.VISIBLE);
                viewHodler.bottomLine.setVisibility(View.GONE);
            } else {
                viewHodler.topLine2V.setVisibility(View.VISIBLE);
            }

            viewHodler.nameTv.setText(dataMap.get("name"));
            viewHodler.lunarTimeTv.setText(dataMap.get("lunarTime"));

            // birth must hold at least two '-'-separated parts; for example, "1990-05-12
            // 00:00:00.0" gives year "1990" and month "05".
            String year = birth.split("-")[0];
            String month = birth.split("-")[1];
            String day = null;

            try {
                // For the example, removing "00:00:00.0" first leaves "12 " with a trailing space.
                // When there is no third part, the exception is caught and day stays null.
                day = birth.split("-")[2].
                        replace("00:00:00.0", "")
                        .replace("00:00:00", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHodler.yearTv.setText(year + "." + month);
            viewHodler.dayTv.setText(day);

            // The tag is set on every bind so that a recycled delete icon reports its current row.
            viewHodler.delIv.setTag(i);
            viewHodler.constellationTv.setText(constellation);
            // An empty or missing dayAll is shown as 1.
            viewHodler.hadLiveDay.setText("在地球上 " + (TextUtils.isEmpty(dayAll) ? 1 : dayAll) + " 天");

            // Maps each of the twelve names in "star" to its icon; any other value leaves whatever
            // icon the recycled view last showed.
            switch (constellation) {
                case "白羊座":
                    viewHodler.constellationIv.setImageResource(R.mipmap.ic_baiyang);
                    break;

                case "金牛座":
                    viewHodler.constellationIv.setImageResource(R.mipmap.ic_jinniu);
                    break;

                case "双子座":
                    viewHodler.constellationIv.setImageResource(R.mipmap.ic_shuangzi);
                    break;

                case "巨蟹座":
                    viewHodler.constellationIv.setImageResource(R.mipmap.ic_juxie);
                    break;

                case "狮子座":
                    viewHodler.constellationIv.setImageResource(R.mipmap.ic_shizi);
                    break;

                case "处女座":
                    viewHodler.constellationIv.setImageResource(R.mipmap.ic_chunv);
                    break;

                case "天秤座":
                    viewHodler.constellationIv.setImageResource(R.mipmap.ic_tianping);
                    break;

                case "天蝎座":
                    viewHodler.constellationIv.setImageResource(R.mipmap.ic_tianxie);
                    break;

                case "射手座":
                    viewHodler.constellationIv.setImageResource(R.mipmap.ic_sheshou);
                    break;

                case "摩羯座":
                    viewHodler.constellationIv.setImageResource(R.mipmap.ic_mojie);
                    break;

                case "水瓶座":
                    viewHodler.constellationIv.setImageResource(R.mipmap.ic_shuiping);
                    break;

                case "双鱼座":
                    viewHodler.constellationIv.setImageResource(R.mipmap.ic_shuangyu);
                    break;
            }

            return convertView;
        }

        private class ViewHodler {
            private TextView dayTv;

            private TextView yearTv;

            private TextView nameTv;

            private TextView lunarTimeTv;

            private ImageView delIv;

            private View topLine1V;

            private View topLine2V;

            private View bottomLine;

            private TextView constellationTv;

            private ImageView constellationIv;

            private RelativeLayout bgLayout;

            private TextView hadLiveDay;

            ViewHodler(View view) {
                bgLayout = (RelativeLayout) view.findViewById(R.id.bgLayout);
                topLine1V = view.findViewById(R.id.top_line1);
                topLine2V = view.findViewById(R.id.top_line2);
                bottomLine = view.findViewById(R.id.bottom_line);
                dayTv = (TextView) view.findViewById(R.id.day);
                yearTv = (TextView) view.findViewById(R.id.year);
                nameTv = (TextView) view.findViewById(R.id.name);
                lunarTimeTv = (TextView) view.findViewById(R.id.lunarTime);
                delIv = (ImageView) view.findViewById(R.id.del);
                constellationTv = (TextView) view.findViewById(R.id.constellationTv);
                constellationIv = (ImageView) view.findViewById(R.id.constellationIv);
                hadLiveDay = (TextView) view.findViewById(R.id.hadLiveDay);

                // Each holder owns its listener, which reads that holder's delIv tag when the icon
                // is clicked.
                delIv.setOnClickListener(onClickListener);
            }

            private View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = delIv.getTag().toString();

                    // Passes the row position as text along with the title; delOnClickListener
                    // later parses it from the clicked view's tag.
                    promptDialog.setTitle("确认删除?", tag);
                    promptDialog.show();
                }
            };
        }
    }
}
