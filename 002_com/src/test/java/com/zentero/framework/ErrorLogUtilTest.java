/*
 * Robolectric tests of ErrorLogUtil against a StubBackend. Entries are dumped to the crash log,
 * listed by initFileManager, uploaded by sendFiles and removed by deleteFiles, in that order. The
 * back end keeps uploaded files in uploadDir and form fields in uploadFields, so a test can
 * compare what arrived with what was written. The network check and the SEND_TIME preference are
 * tested on their own.
 */
package com.zentero.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class ErrorLogUtilTest {
    private StubBackend backend;
    private final Context context = RuntimeEnvironment.getApplication();
    private final ErrorLogUtil util = new ErrorLogUtil(context);

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void dumpedLogsAreUploadedThenDeleted() throws Exception {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("game", "demo");
        assertTrue(util.dumpLine("first line", extras));
        assertTrue(util.dumpException(new IllegalStateException("boom", new RuntimeException("cause")), null));
        // A null line is refused with false rather than written.
        assertFalse(util.dumpLine(null, null));
        File log = new File(ErrorLogUtil.CRASH_DIR, ErrorLogUtil.LOG_NAME);
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("first line") && text.contains("boom") && text.contains("cause"));

        // initFileManager runs after the dumps, so the log file already exists when the file list
        // is taken.
        util.initFileManager();
        assertTrue(util.sendFiles(extras));
        File[] uploaded = backend.uploadDir.listFiles();
        assertEquals(1, uploaded.length);
        assertTrue(uploaded[0].getName().startsWith(ErrorLogUtil.LOG_NAME));
        // Equal text shows the upload carried the log unchanged.
        assertEquals(text, new String(Files.readAllBytes(uploaded[0].toPath()), "UTF-8"));
        assertEquals("demo", backend.uploadFields.get("game"));

        assertTrue(util.deleteFiles());
        assertFalse(log.exists());
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        util.dumpLine("line", null);
        util.initFileManager();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, sendFiles returns false before anything reaches the back end.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(util.sendFiles(null));
        assertEquals(0, backend.uploadDir.listFiles().length);
    }

    @Test
    public void secondsSinceSendStartsAtZero() throws Exception {
        assertEquals(0, util.getSecondsSinceSend());
        // SEND_TIME is stored as epoch seconds in text, in the default preferences file, so a
        // value 30 seconds back must read as 30.
        context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit()
                .putString("SEND_TIME", String.valueOf(System.currentTimeMillis() / 1000 - 30)).commit();
        assertEquals(30, util.getSecondsSinceSend());
    }
}
