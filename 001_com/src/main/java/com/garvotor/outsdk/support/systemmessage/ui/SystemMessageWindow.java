/*
 * Builds a full-size panel that lists system messages and pages through them: a back button, a
 * title, an unread-count line, a frame that shows either an empty notice or a list with a footer
 * row, a mark-all-read link, and a progress overlay drawn over everything. refresh() hides the
 * content, shows the progress overlay and fetches the first page with no message id. loadMore()
 * fetches the next page after lastMessageId, and only while hasMore is true. The listener and
 * callback objects are built with this window and can change its private state through the static
 * methods that take the window as an argument. MessageCenter status is set to true in the
 * constructor and back to false in release(), which also saves the adapter's messages, so each
 * window should end with a release() call.
 */
package com.garvotor.outsdk.support.systemmessage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.obfuscate.AdapterListener;
import com.qihoo.obfuscate.CommonUtils;
import com.qihoo.obfuscate.FooterCallback;
import com.qihoo.obfuscate.LoadMoreResultCallback;
import com.qihoo.obfuscate.MessageAdapter;
import com.qihoo.obfuscate.MessageCenter;
import com.qihoo.obfuscate.MessageFetchTask;
import com.qihoo.obfuscate.NetworkUtil;
import com.qihoo.obfuscate.DebugLog;
import com.qihoo.obfuscate.PageLauncher;
import com.qihoo.obfuscate.RefreshResultCallback;
import com.qihoo.obfuscate.ResourceHelper;
import com.qihoo.obfuscate.ScrollListener;
import com.qihoo.obfuscate.ServerConfig;
import com.qihoo.obfuscate.StringIds;
import com.qihoo.obfuscate.StringResolver;
import com.qihoo.obfuscate.ToastUtil;
import com.qihoo.obfuscate.WindowCallback;
import com.qihoo.obfuscate.WindowClickListener;
import com.garvotor.outsdk.component.ProgressView;

import java.util.List;

/**
 * A FrameLayout whose first child is the vertical content layout and whose second child is the
 * progress overlay, so the overlay is drawn on top of the content.
 */
public class SystemMessageWindow extends FrameLayout {

    private TextView unreadCountView;

    private ListView listView;

    private View emptyView;

    private TextView reloadView;

    private TextView markAllReadView;

    private ProgressView progressView;

    private TextView backButton;

    private MessageAdapter adapter;

    /**
     * Never negative: setUnreadCount clamps below zero and decrementUnreadCount only runs while
     * the value is above zero; markAllRead reads it to decide between a toast and clearing.
     */
    private int unreadCount = 0;

    /**
     * Passed as the second fetch argument in loadMore() so the next page starts after this
     * message; refresh() sends null in that slot instead.
     */
    private String lastMessageId;

    /**
     * Starts false, so loadMore() does nothing until setHasMore has stored true.
     */
    private boolean hasMore = false;

    private WindowCallback callback;

    private SystemMessageListFooterView footerView;

    /**
     * Field initializers run after super(context) returns, so this single listener already exists
     * when the constructor attaches it to the back, mark-all-read and reload views.
     */
    private View.OnClickListener clickListener = new WindowClickListener(this);

    public SystemMessageWindow(final Context context, final WindowCallback callback) {
        super(context);
        this.callback = callback;
        // The adapter is created before any views are built because the list is bound to it
        // further down.
        this.adapter = new MessageAdapter(context, new AdapterListener(this));
        Context c = getContext();
        // 容器
        LinearLayout layout = new LinearLayout(c);
        // The root layout fills the frame; the top padding leaves a small gap above the back
        // button.
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(layout);
        layout.setPadding(0, CommonUtils.dipToPx(c, 3), 0, 0);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.TRANSPARENT);

        // 返回按钮
        backButton = new TextView(c);
        ResourceHelper.getInstance(c);
        ResourceHelper.setBackground(backButton, 0x880000BA);
        LinearLayout.LayoutParams backButtonLp =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backButtonLp.gravity = Gravity.RIGHT;
        backButton.setLayoutParams(backButtonLp);
        backButton.setPadding(CommonUtils.dipToPx(c, 26), 0, CommonUtils.dipToPx(c, 17), 0);
        backButton.setIncludeFontPadding(false);
        backButton.setGravity(Gravity.CENTER);
        backButton.setSingleLine(true);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        backButton.setTextColor(Color.WHITE);
        backButton.setText("返回游戏");
        layout.addView(backButton);

        LinearLayout content = new LinearLayout(c);
        LinearLayout.LayoutParams contentLp =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(contentLp);

        ResourceHelper.getInstance(c);
        ResourceHelper.setBackground(content, 0x880000BB);

        // 标题
        TextView title = new TextView(c);
        LinearLayout.LayoutParams titleLp =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = CommonUtils.dipToPx(c, 24);
        titleLp.gravity = Gravity.CENTER_HORIZONTAL;
        title.setLayoutParams(titleLp);
        title.setIncludeFontPadding(false);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        title.setTextColor(Color.parseColor("#e37222"));
        title.getPaint().setFakeBoldText(true);
        title.setText("消息详情");
        content.addView(title);

        // 未读消息数
        unreadCountView = new TextView(c);
        LinearLayout.LayoutParams unreadCountLp =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        unreadCountLp.topMargin = CommonUtils.dipToPx(c, 7);
        unreadCountLp.gravity = Gravity.CENTER_HORIZONTAL;
        unreadCountView.setLayoutParams(unreadCountLp);
        unreadCountView.setIncludeFontPadding(false);
        unreadCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        unreadCountView.setTextColor(Color.parseColor("#855831"));
        content.addView(unreadCountView);

        // The height of 0 together with weight 1 lets the list area take all vertical space left
        // between the unread-count line and the mark-all-read link.
        FrameLayout listContainer = new FrameLayout(c);
        LinearLayout.LayoutParams listContainerLp =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(c, 0));
        listContainerLp.weight = 1;
        listContainerLp.leftMargin = CommonUtils.dipToPx(c, 6);
        listContainerLp.rightMargin = CommonUtils.dipToPx(c, 6);
        listContainerLp.topMargin = CommonUtils.dipToPx(c, 23);
        listContainer.setLayoutParams(listContainerLp);

        // container
        LinearLayout emptyContainer = new LinearLayout(c);
        // The empty notice fills the list area and centers its text and reload link both ways.
        emptyContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyContainer.setOrientation(LinearLayout.VERTICAL);
        emptyContainer.setGravity(Gravity.CENTER);
        // text
        TextView text = new TextView(c);
        text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text.setTextColor(Color.parseColor("#ffca22"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        text.setText("您目前还没有消息");
        emptyContainer.addView(text);

        // 消息为空时点击重新获取
        reloadView = new TextView(c);
        LinearLayout.LayoutParams reloadLp =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        reloadLp.topMargin = CommonUtils.dipToPx(c, 10);
        reloadView.setLayoutParams(reloadLp);

        reloadView.setTextColor(Color.parseColor("#e37222"));
        reloadView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        reloadView.setText(Html.fromHtml("<u>点击此处重新获取</u>"));
        emptyContainer.addView(reloadView);

        // The empty notice and the list share one frame; showEmptyView and switchToListView toggle
        // their visibility so only one is shown at a time.
        this.emptyView = emptyContainer;
        listContainer.addView(emptyView);

        this.listView = new ListView(c);
        listView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setDivider(new ColorDrawable(0x19ffca22));
        listView.setDividerHeight(CommonUtils.dipToPx(c, 1.5f));
        // With footer dividers off, no divider line is drawn above the footer row.
        listView.setFooterDividersEnabled(false);
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);

        // The footer row is 40dp tall and spans the full width; it shows the loading or
        // network-error state for paging.
        footerView = new SystemMessageListFooterView(c, LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(c, 40));
        footerView.setCallback(new FooterCallback(this));
        // The footer is added before setAdapter, which older Android versions require for
        // addFooterView.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        // The scroll listener is built with this window; checkLoadMore below holds the
        // bottom-distance test used while scrolling.
        listView.setOnScrollListener(new ScrollListener(this));

        listContainer.addView(listView);
        content.addView(listContainer);

        // 全部标记为已读
        markAllReadView = new TextView(c);
        LinearLayout.LayoutParams markAllReadLp =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        markAllReadLp.gravity = Gravity.RIGHT;
        markAllReadLp.topMargin = CommonUtils.dipToPx(c, 10);
        markAllReadLp.bottomMargin = CommonUtils.dipToPx(c, 14);
        markAllReadLp.rightMargin = CommonUtils.dipToPx(c, 12);
        markAllReadView.setLayoutParams(markAllReadLp);

        markAllReadView.setIncludeFontPadding(false);
        int left = CommonUtils.dipToPx(c, 10);
        int top = CommonUtils.dipToPx(c, 3);
        markAllReadView.setPadding(left, top, left, top);
        markAllReadView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        markAllReadView.setTextColor(Color.parseColor("#7fe37222"));
        markAllReadView.setText(Html.fromHtml("<u>全部标记为已读</u>"));
        ResourceHelper.getInstance(c);
        ResourceHelper.setStateDrawables(markAllReadView, new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0x19ffca22),
                new ColorDrawable(Color.TRANSPARENT));
        content.addView(markAllReadView);

        layout.addView(content);

        // The overlay is added to the frame last, so it covers the whole layout while a refresh
        // runs.
        this.progressView = new ProgressView(c);
        progressView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressView.setBackgroundColor(Color.argb(80, 40, 40, 40));
        progressView.setTipText(StringResolver.getString(StringIds.loading_tip));
        addView(progressView);

        // Starts in the empty state with no progress, count or link shown until data arrives.
        showEmptyView();

        backButton.setOnClickListener(clickListener);
        markAllReadView.setOnClickListener(clickListener);
        reloadView.setOnClickListener(clickListener);

        // 设置消息中心为开启状态
        MessageCenter messageCenter = MessageCenter.getInstance(context);
        // Marks the message center as active while this window exists; release() sets it back to
        // false.
        messageCenter.setStatus(true);
    }

    public static TextView getBackButton(SystemMessageWindow window) {
        return window.backButton;
    }

    /**
     * A negative input is clamped: -3 stores 0 and shows "0条未读消息".
     */
    private void setUnreadCount(int count) {
        unreadCount = count < 0 ? 0 : count;
        String s = String.format("%d条未读消息", unreadCount);
        unreadCountView.setText(s);
    }

    public static void updateUnreadCount(SystemMessageWindow window, int count) {
        window.setUnreadCount(count);
    }

    public static void openMessagePage(SystemMessageWindow window, String s) {
        // mContext is the View's own context field; the page is opened with the given string and
        // the fixed tag "xiaoxi".
        PageLauncher.open(window.mContext, new Intent(), s, "xiaoxi");
    }

    /**
     * Replaces the whole list content rather than appending, then notifies the list so it redraws.
     */
    public static void replaceMessages(SystemMessageWindow window, List list) {
        window.adapter.clear();
        window.adapter.addAll(list);
        window.adapter.notifyDataSetChanged();
    }

    /**
     * Returns the value it stored, so a caller can assign and test in one expression.
     */
    public static boolean setHasMore(SystemMessageWindow window, boolean hasMore) {
        window.hasMore = hasMore;
        return hasMore;
    }

    public static WindowCallback getCallback(SystemMessageWindow window) {
        return window.callback;
    }

    public static String setLastMessageId(SystemMessageWindow window, String lastMessageId) {
        window.lastMessageId = lastMessageId;
        return lastMessageId;
    }

    public static TextView getMarkAllReadView(SystemMessageWindow window) {
        return window.markAllReadView;
    }

    // 加载下一页消息，从最后一条消息之后开始
    private void loadMore() {
        // Offline, the footer shows its network error and no request is sent; online, the footer
        // shows loading and a fetch starts from lastMessageId, with the result handled by
        // LoadMoreResultCallback.
        if (hasMore) {
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                footerView.showNetworkError();
            } else {
                footerView.showLoading();
                new MessageFetchTask(mContext, new LoadMoreResultCallback(this))
                        .execute(new String[]{ServerConfig.MESSAGE_URL, lastMessageId, "0"});
            }
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progressView.hide();
        markAllReadView.setVisibility(View.GONE);
        unreadCountView.setVisibility(View.GONE);
    }

    /**
     * With nothing unread this only shows a short toast; otherwise the adapter marks every message
     * read and the count is reset to 0.
     */
    public static void markAllRead(SystemMessageWindow window) {
        DebugLog.log();
        if (window.unreadCount <= 0) {
            ToastUtil.show(window.mContext, "没有未读消息了", Toast.LENGTH_SHORT);
        } else {
            window.adapter.markAllRead();
            window.setUnreadCount(0);
        }
    }

    public static TextView getReloadView(SystemMessageWindow window) {
        return window.reloadView;
    }

    /**
     * At 0 the call does nothing, so the count cannot go negative; the text uses the same format
     * as setUnreadCount.
     */
    public static void decrementUnreadCount(SystemMessageWindow window) {
        if (window.unreadCount > 0) {
            window.unreadCount--;
            String s = String.format("%d条未读消息", window.unreadCount);
            window.unreadCountView.setText(s);
        }
    }

    /**
     * The reverse of showEmptyView: it shows the list, the count and the link, hides the empty
     * notice, and also hides the progress overlay left from refresh().
     */
    public static void switchToListView(SystemMessageWindow window) {
        window.emptyView.setVisibility(View.GONE);
        window.listView.setVisibility(View.VISIBLE);
        window.progressView.hide();
        window.markAllReadView.setVisibility(View.VISIBLE);
        window.unreadCountView.setVisibility(View.VISIBLE);
    }

    public static boolean hasMore(SystemMessageWindow window) {
        return window.hasMore;
    }

    public static SystemMessageListFooterView getFooterView(SystemMessageWindow window) {
        return window.footerView;
    }

    public static ListView getListView(SystemMessageWindow window) {
        return window.listView;
    }

    // 滚动到距底部不足 5 条时加载更多
    public static void checkLoadMore(SystemMessageWindow window) {
        int lastVisiblePosition = window.listView.getLastVisiblePosition();
        int count = window.listView.getCount();
        String s = "load data lastVPos = " + lastVisiblePosition + " total = " + count;
        DebugLog.log();
        // getCount includes the footer row. With 20 messages plus the footer, count is 21; a last
        // visible position of 14 gives 20, so no load happens, while position 15 gives 21 and
        // starts loadMore(), which still checks hasMore.
        if (lastVisiblePosition + 1 + 5 >= count) {
            window.loadMore();
        }
    }

    public static void switchToEmptyView(SystemMessageWindow window) {
        window.showEmptyView();
    }

    public static int getUnreadCount(SystemMessageWindow window) {
        return window.unreadCount;
    }

    public static MessageAdapter getAdapter(SystemMessageWindow window) {
        return window.adapter;
    }

    /**
     * Skips the scroll-distance test but still goes through loadMore(), so hasMore and the network
     * check still apply.
     */
    public static void requestMore(SystemMessageWindow window) {
        window.loadMore();
    }

    public final void refresh() {
        // Offline, only a toast is shown and the current views are left as they are.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.show(mContext,
                    "无法连接到网络，请检查您的手机网络设置！",
                    Toast.LENGTH_SHORT);
        } else {
            // Every content view is hidden while the progress overlay is up; the result handler
            // must switch back to the list or the empty view.
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            progressView.show();
            markAllReadView.setVisibility(View.GONE);
            unreadCountView.setVisibility(View.GONE);
            // A null message id asks for the first page; the result goes to RefreshResultCallback.
            new MessageFetchTask(mContext, new RefreshResultCallback(this))
                    .execute(new String[]{ServerConfig.MESSAGE_URL, null, "0"});
        }
    }

    public final void release() {
        // Saves whatever the adapter holds at this point, then marks the message center inactive
        // to match the constructor.
        MessageCenter.getInstance(mContext).saveMessages(adapter.getMessages());
        MessageCenter.getInstance(mContext).setStatus(false);
    }

    public void setExpandMsg(String s) {
        // The string is passed straight to the adapter's setExpandMessage.
        adapter.setExpandMessage(s);
    }

}
