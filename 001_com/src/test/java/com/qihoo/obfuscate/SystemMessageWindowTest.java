/*
 * Drives the message window that MessageCenter opens. serve() loads the back end with numbered
 * messages, open() adds the window, and the first page arrives asynchronously, so tests await a
 * visible change before asserting. Private parts of the window are read through its static
 * accessors or Host.get.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageWindowTest {
    private StubBackend backend;
    private MessageCenter center;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        center = MessageCenter.getInstance(Host.app());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void serve(int count, int unread) throws Exception {
        for (int id = 1; id <= count; id++) {
            // Only message 1 has a url. The first unread messages have read 0 and the rest read 1,
            // so serve(14, 3) gives 14 messages with 3 unread.
            backend.messages.add(new JSONObject().put("id", "m" + id).put("title", "Notice " + id)
                    .put("content", "Body " + id).put("url", id == 1 ? "http://msdk.example/m1" : "")
                    .put("read", id <= unread ? 0 : 1));
        }
    }

    private String unreadText() {
        return ((TextView) Host.get(center.window, "unreadCountView")).getText().toString();
    }

    @Test
    public void refreshShowsTheMessagesAndScrollingLoadsTheNextPage() throws Exception {
        serve(14, 3);
        center.open(Host.app());
        SystemMessageWindow window = center.window;
        assertTrue(Host.windows().contains(window));
        ListView list = SystemMessageWindow.getListView(window);
        Host.await(() -> list.getVisibility() == View.VISIBLE);
        // The first load brings one page of ten of the 14 served messages.
        assertEquals(10, SystemMessageWindow.getAdapter(window).getCount());
        assertEquals("3条未读消息", unreadText());

        // The window is measured and laid out at 480 by 4000 so the list has a size. An idle
        // scroll state then asks for the next page, bringing the count to 14 and ending hasMore.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 4000);
        new ScrollListener(window).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.await(() -> SystemMessageWindow.getAdapter(window).getCount() == 14);
        assertEquals(false, SystemMessageWindow.hasMore(window));

        // Back removes the window and clears center.window, but the center keeps all 14 loaded
        // messages.
        SystemMessageWindow.getBackButton(window).performClick();
        assertTrue(Host.windows().isEmpty());
        assertNull(center.window);
        assertEquals(14, center.messages.size());
    }

    @Test
    public void markAllReadZeroesTheCountAndThenToasts() throws Exception {
        serve(2, 2);
        center.open(Host.app());
        SystemMessageWindow window = center.window;
        Host.await(() -> SystemMessageWindow.getUnreadCount(window) == 2);
        View markAll = SystemMessageWindow.getMarkAllReadView(window);
        // Marking all read sets the count to zero and each message's read to 1 at once, with no
        // wait; a second click with nothing unread only shows a toast.
        markAll.performClick();
        assertEquals("0条未读消息", unreadText());
        assertEquals(1, ((JSONObject) SystemMessageWindow.getAdapter(window).getMessages().get(0)).optInt("read"));
        markAll.performClick();
        assertEquals("没有未读消息了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingAMessageReadsItAndOpensItsPage() throws Exception {
        serve(2, 2);
        center.open(Host.app());
        SystemMessageWindow window = center.window;
        Host.await(() -> SystemMessageWindow.getUnreadCount(window) == 2);
        MessageAdapter adapter = SystemMessageWindow.getAdapter(window);
        // Clicking the first row marks it read, dropping the count from 2 to 1, and opens its url
        // with page_from xiaoxi.
        adapter.getView(0, null, null).performClick();
        assertEquals(1, SystemMessageWindow.getUnreadCount(window));
        Intent page = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals("http://msdk.example/m1", page.getStringExtra("page_url"));
        assertEquals("xiaoxi", page.getStringExtra("page_from"));
        assertEquals(2, ((android.view.ViewGroup) adapter.getView(0, null, null)).getChildCount());
    }

    @Test
    public void noMessagesShowTheEmptyView() throws Exception {
        center.open(Host.app());
        SystemMessageWindow window = center.window;
        View progress = (View) Host.get(window, "progressView");
        // An empty answer hides the progress view. After that only the empty view shows, and the
        // list and the mark-all control are gone.
        Host.await(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, ((View) Host.get(window, "emptyView")).getVisibility());
        assertEquals(View.GONE, SystemMessageWindow.getListView(window).getVisibility());
        assertEquals(View.GONE, SystemMessageWindow.getMarkAllReadView(window).getVisibility());
    }
}
