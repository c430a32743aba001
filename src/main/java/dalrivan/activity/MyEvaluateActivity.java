/*
 * Lists the logged-in user's evaluations with pull-to-refresh and scroll-to-bottom paging.
 * refreshData requests the first page with flag 1, and loadMore requests page mPager with flag 2.
 * onSuccess handles flag 1 by replacing the list or showing the empty view, then resets paging. It
 * handles flag 2 by appending and advancing mPager. isLoading gates the scroll listener so that
 * only one page request is out at a time. The inner adapter reads rows straight from the
 * activity's listDatas, which the activity mutates in place before calling notifyDataSetChanged.
 */
package dalrivan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrivan.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import dalrivan.adapter.CommonAdapter;
import dalrivan.adapter.CommonViewHolder;
import dalrivan.bean.EvaluateBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.AppUtils;
import dalrivan.utils.SharePreferenceUtils;
import dalrivan.view.TagBaseAdapter;
import dalrivan.view.TagCloudLayout;

public class MyEvaluateActivity extends BaseActivity implements ResultCallBack {
    private ListView lvEvaluates;

    private LvEvaluatesAdapter mAdapter;
    /**
     * Rows shown by the adapter. It is only cleared and appended to, never reassigned, so the list
     * given to the adapter and the one fillData indexes stay the same object.
     */
    private List<EvaluateBean.ItemsBean> listDatas = new ArrayList<EvaluateBean.ItemsBean>();
    private String suid;
    private String token;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Next page to ask for. Page 1 always comes from refreshData, so this starts at 2, goes back
     * to 2 after each successful refresh, and grows only when a page returns items.
     */
    private int mPager = 2;
    /**
     * Gate for load more: cleared when a page request starts, set again only when a response adds
     * items, a refresh succeeds or the page request fails, so one request runs at a time and an
     * empty page stops further paging.
     */
    private boolean isLoading = true;
    private LinearLayout linearNull;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_evaluate);
    }

    @Override
    public void initView() {
        lvEvaluates = (ListView) findViewById(R.id.lv_evaluates);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_user);
        ImageView ivSetting = (ImageView) findViewById(R.id.iv_message);
        TextView tvTitleText = (TextView) findViewById(R.id.tv_title_text);
        refreshLayout = $(R.id.refreshlayout);
        linearNull = $(R.id.ll__evaluates_null);
        ivBack.setImageResource(R.drawable.back);
        ivBack.setOnClickListener(this);
        ivSetting.setVisibility(View.GONE);
        tvTitleText.setText("评 价");
        mAdapter = new LvEvaluatesAdapter(MyEvaluateActivity.this, listDatas, R.layout.my_evaluate_items);
        lvEvaluates.setAdapter(mAdapter);
        suid = SharePreferenceUtils.getStringSharePerference(mContext,
                "S_UID", "-1");
        token = SharePreferenceUtils.getStringSharePerference(mContext,
                "TOKEN", "-1");
        // The first load passes true for isNeedShow, while the swipe gesture passes false.
        // Credentials must be read before this call, because refreshData and loadMore use the
        // fields.
        refreshData(true);
        initRefreshLayout();
        initLoadMore();
    }

    /**
     * 刷新*
     */
    public void refreshData(boolean isNeedShow) {
        // The fourth argument is the page number: always "1" here, and mPager in loadMore.
        Map<String, String> params = new RequestParams().getServerEvaluate(suid, token, "-1", "1", "10");
        OKHttpUtils.getInstance().postAsync(mContext, "https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/GetServerEvaluate", params, this, isNeedShow,
                1);

    }

    /**
     * 下啦
     */
    public void initRefreshLayout() {
        AppUtils.initSwipeRefreshLayoutColor(mContext, refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }
        });
    }

    /**
     * 上啦
     */
    public void initLoadMore() {

        lvEvaluates.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires many times per gesture, so the gate stops repeat requests. A page
                // is requested only when the last item is visible and the last child's bottom
                // equals the list height. For example, first 6, visible 4 and total 10 gives 6+4
                // == 10.
                if (isLoading) {
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        View lastVisibleItemView = lvEvaluates.getChildAt(lvEvaluates.getChildCount() - 1);
                        if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == lvEvaluates.getHeight()) {
                            loadMore();
                        }

                    }
                }

            }
        });
    }

    /**
     * 加载更多*
     */
    public void loadMore() {


        // The gate is closed before posting. It reopens only in onSuccess with items, after a
        // refresh, or in onFailure for flag 2.
        isLoading = false;
        Map<String, String> params = new RequestParams().getServerEvaluate(suid, token, "-1", mPager + "", "10");
        OKHttpUtils.getInstance().postAsync(mContext, "https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/GetServerEvaluate", params, this, true,
                2);

    }

    /**
     * 给标签赋值
     */
    public List<String> createSl(String sl) {

        List<String> slName = new ArrayList<>();//标签集合
        //如果标签性质的字符长度大于0
        if (sl.length() > 0) {
            if (sl.contains(";")) {
                String[] slNames = sl.split(";");
                for (String string : slNames) {
                    slName.add(string);

                }

            } else {
                slName.add(sl);
            }

        }
        return slName;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_user:
                this.finish();
                break;
        }
    }

    @Override
    public void onSuccess(String response, int flag) {
        Log.e("response", response + "response111");
        switch (flag) {

            case 1:
                try {
                    EvaluateBean evaluateBean = JSON.parseObject(response, EvaluateBean.class);
                    // Only code "1" is handled. Any other code leaves the list, the pager, the
                    // gate and the spinner as they were.
                    if (evaluateBean.getCode().equals("1")) {
                        if (evaluateBean.getItems().size() > 0) {
                            listDatas.clear();
                            listDatas.addAll(evaluateBean.getItems());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty first page hides the whole refresh layout and shows the
                            // empty view. No code here shows the list again.
                            refreshLayout.setVisibility(View.GONE);
                            linearNull.setVisibility(View.VISIBLE);
                        }

                        // A refresh always reopens the gate, so paging restarts from page 2 even
                        // after an earlier empty page.
                        isLoading = true;
                        mPager = 2;


                        refreshLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    EvaluateBean evaluateBean = JSON.parseObject(response, EvaluateBean.class);
                    if (evaluateBean.getCode().equals("1")) {
                        if (evaluateBean.getItems().size() > 0) {
                            listDatas.addAll(evaluateBean.getItems());
                            mAdapter.notifyDataSetChanged();
                            isLoading = true;
                            mPager++;
                        } else {
                            showToast("没有更多了");
                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {
        showToast("网络异常");
        // Flag 1 only stops the spinner. A failed page reopens the gate without changing mPager,
        // so the next scroll to the bottom retries the same page.
        if (flag == 1) {
            refreshLayout.setRefreshing(false);
        } else {
            isLoading = true;
        }
    }

    private class LvEvaluatesAdapter extends CommonAdapter<EvaluateBean.ItemsBean> {

        public LvEvaluatesAdapter(Context context, List<EvaluateBean.ItemsBean> listDatas, int layoutId) {
            super(context, listDatas, layoutId);
        }

        /**
         * Fills one row: tags from sl_name, the avatar, the phone number (masked when it has 11
         * characters) and the evaluate time cut to its first 16 characters. A time in the form
         * yyyy-MM-dd HH:mm:ss is shown as yyyy-MM-dd HH:mm, and a shorter time throws.
         */
        @Override
        protected void fillData(CommonViewHolder holder, final int position) {

            TagCloudLayout tcTab = (TagCloudLayout) holder.getView(R.id.tc_tab);
            //为所有标签赋值
            tcTab.setAdapter(new TagBaseAdapter(MyEvaluateActivity.this,
                    createSl(listDatas.get(position).getSl_name())));
            // Image loading errors are caught so that the rest of the row still gets filled.
            try {
                Picasso.with(mContext).load(listDatas.get(position).getUserImg()).
                        placeholder(R.drawable.user_pic).
                        error(R.drawable.user_pic).into((ImageView) holder
                        .getView(R.id.iv_add_pic));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String phone = listDatas.get(position).getUserPhone();
            // 11-character phones keep the first 3 and last 4 characters: "13812345678" becomes
            // "138****5678". Other lengths are shown unchanged.
            if (phone.length() == 11) {
                String phones[] = {phone.substring(0, 3), phone.substring(7, phone.length())};
                phone = phones[0] + "****" + phones[1];
            }
            ((TextView) holder.getView(R.id.tv_tel)).setText(phone + "");
            ((TextView) holder.getView(R.id.tv_time)).setText(listDatas.get(position).getEvaluateTime().substring(0,16));
            ((TextView) holder.getView(R.id.tv_content)).setText(listDatas.get(position).getEvaluateData());

        }
    }
}
