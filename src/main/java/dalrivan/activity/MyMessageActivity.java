/*
 * Lists the logged-in user's messages, grouped under date headers, with pull-to-refresh and
 * scroll-to-bottom paging. refreshData posts the first page with flag 1, and loadMore posts page
 * mPager with flag 2. onSuccess handles flag 1 by replacing the list or showing the empty view,
 * then resets paging. It handles flag 2 by appending and advancing mPager. isLoading keeps one
 * page request out at a time, and the inner adapter reads the activity's listDatas directly.
 */
package dalrivan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrivan.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import dalrivan.adapter.CommonAdapter;
import dalrivan.adapter.CommonViewHolder;
import dalrivan.bean.MessageBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.AppUtils;
import dalrivan.utils.SharePreferenceUtils;

public class MyMessageActivity extends BaseActivity implements ResultCallBack {
    private ListView lvMsg;
    private LvMessageAdapter mAdapter;
    /**
     * Mutated in place, never reassigned, so the adapter and fillData always see the same list.
     */
    private List<MessageBean.ItemsBean> listDatas = new ArrayList<MessageBean.ItemsBean>();
    private String suid;
    private String token;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Load-more gate: cleared while a page request is out, set again only by a non-empty page, a
     * successful refresh or a failed page request.
     */
    private boolean isLoading = true;
    /**
     * Next page number. It starts at 2 because page 1 comes from refreshData.
     */
    private int mPager = 2;
    private LinearLayout linearNull;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_messages);
    }

    @Override
    public void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_user);
        ImageView ivSetting = (ImageView) findViewById(R.id.iv_message);
        TextView tvTitleText = (TextView) findViewById(R.id.tv_title_text);
        lvMsg = (ListView) findViewById(R.id.lv_msg);
        refreshLayout = $(R.id.refreshLayout);
        linearNull = $(R.id.ll__message_null);

        ivSetting.setVisibility(View.GONE);
        ivBack.setImageResource(R.drawable.back);
        ivBack.setOnClickListener(this);
        tvTitleText.setText("我的消息");

        mAdapter = new LvMessageAdapter(MyMessageActivity.this, listDatas, R.layout.my_message_item);
        lvMsg.setAdapter(mAdapter);

        suid = SharePreferenceUtils.getStringSharePerference(mContext,
                "S_UID", "-1");
        token = SharePreferenceUtils.getStringSharePerference(mContext,
                "TOKEN", "-1");
        // Credentials must be loaded first, since both request methods read the fields. Only the
        // first load passes true for isNeedShow.
        refreshData(true);
        initRefreshLayout();
        initLoadMore();
    }

    /**
     * 下拉*
     */
    public void initRefreshLayout() {
        AppUtils.initSwipeRefreshLayoutColor(this, refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }
        });
    }

    /**
     * 上啦*
     */
    public void initLoadMore() {
        lvMsg.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The gate prevents duplicate requests from repeated onScroll calls. A page is
                // fetched only when the last item is visible and its bottom edge meets the list's
                // bottom.
                if (isLoading) {
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        View lastVisibleItemView = lvMsg.getChildAt(lvMsg.getChildCount() - 1);
                        if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == lvMsg.getHeight()) {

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

        // The gate is closed here and reopened by a non-empty page, a successful refresh, or a
        // failed page request.
        isLoading = false;
        Map<String, String> params = new RequestParams().getMessageList(suid, token, "-1", mPager + "", "10");
        OKHttpUtils.getInstance().postAsync(mContext, "https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/GetMessageList", params, this, true,
                2);

    }


    /**
     * 刷新
     */
    public void refreshData(boolean isNeedShow) {
        // The fourth argument is the page number, fixed at "1" for refresh.
        Map<String, String> params = new RequestParams().getMessageList(suid, token, "-1", "1", "10");
        OKHttpUtils.getInstance().postAsync(mContext, "https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/GetMessageList", params, this, isNeedShow,
                1);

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
        switch (flag) {
            case 1:
                try {
                    MessageBean messageBean = JSON.parseObject(response, MessageBean.class);
                    // Any code other than "1" changes nothing, including the spinner.
                    if (messageBean.getCode().equals("1")) {
                        if (messageBean.getItems().size() > 0) {
                            listDatas.clear();

                            listDatas.addAll(messageBean.getItems());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty first page swaps the whole list area for the empty view,
                            // and nothing here swaps it back.
                            refreshLayout.setVisibility(View.GONE);
                            linearNull.setVisibility(View.VISIBLE);
                        }

                        // Reset after every successful refresh, so paging resumes from page 2.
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
                    MessageBean messageBean = JSON.parseObject(response, MessageBean.class);
                    if (messageBean.getCode().equals("1")) {
                        if (messageBean.getItems().size() > 0) {
                            listDatas.addAll(messageBean.getItems());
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
        // A failed refresh only stops the spinner. A failed page reopens the gate with mPager
        // unchanged, so the same page is retried on the next scroll.
        showToast("网络异常");
        if (flag == 1) {
            refreshLayout.setRefreshing(false);
        } else {
            isLoading = true;
        }
    }

    private class LvMessageAdapter extends CommonAdapter<MessageBean.ItemsBean> {

        public LvMessageAdapter(Context context, List<MessageBean.ItemsBean> listDatas, int layoutId) {
            super(context, listDatas, layoutId);

        }

        @Override
        protected void fillData(CommonViewHolder holder, int position) {
            // Expects a message time such as yyyy-MM-dd HH:mm:ss, which gives date "MM-dd" and
            // time "HH:mm". A time without a space, or with a time part shorter than 5 characters,
            // throws.
            String[] dateTime = listDatas.get(position).getMessageTime().split(" ");
            String date = dateTime[0].substring(5, dateTime[0].length());
            String time = dateTime[1].substring(0, 5);


            ((TextView) holder.getView(R.id.tv_time)).setText(time);
            ((TextView) holder.getView(R.id.tv_content)).setText(listDatas.get(position).getMessageData());
            // The first row always shows its date. Later rows show it only when the full date part
            // differs from the row above, so same-day messages share one header only if they are
            // adjacent in the list.
            if (position == 0) {
                holder.getView(R.id.tv_date).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.tv_date)).setText(date);
            } else {
                String previousDateTime[] = listDatas.get(position - 1).getMessageTime().split(" ");
                if (previousDateTime[0].equals(dateTime[0])) {
                    holder.getView(R.id.tv_date).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_date).setVisibility(View.VISIBLE);

                    ((TextView) holder.getView(R.id.tv_date)).setText(date);
                }
            }
            // messageType "1" gets the yellow icon, and any other value gets the white one.
            if (listDatas.get(position).getMessageType().equals("1")) {
                ((ImageView) holder.getView(R.id.iv_state)).setImageResource(R.drawable.order_details_yellow_yuan);
            } else {
                ((ImageView) holder.getView(R.id.iv_state)).setImageResource(R.drawable.order_detail_white_yuan);
            }


        }
    }


}
