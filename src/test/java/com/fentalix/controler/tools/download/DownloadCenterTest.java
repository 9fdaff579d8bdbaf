/*
 * Exercises DownloadCenter against a StubServer that is started before and stopped after each
 * test. A shared listener records every progress percent and the stream handed over at the end.
 * One test downloads a whole file, cuts it to ten bytes, and downloads it again with resumable
 * set, expecting the same bytes and a first progress value above zero. The other test checks the
 * return codes for a missing path and for a stopped server.
 */
package com.fentalix.controler.tools.download;

import com.fentalix.stubs.StubServer;
import com.fentalix.tool.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadCenterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private final List<Integer> progress = new ArrayList<>();
    private InputStream over;

    private final DownloadListener listener = new DownloadListener() {
        public void onDownloadStart(DownloadTask task) {
        }

        public void onDownloadRefresh(DownloadTask task, int percent) {
            progress.add(percent);
        }

        public void onDownloadOver(int code, DownloadTask task, InputStream stream) {
            over = stream;
        }
    };

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DownloadTask task(String path, File save) {
        DownloadTask task = new DownloadTask();
        task.url = ServerAddress.resolve("http://203.0.113.10" + path);
        // savePath stays null when no file is given, as in the error test.
        task.savePath = save == null ? null : save.getPath();
        return task;
    }

    @Test
    public void savesTheFileWithProgressAndResumesAPartialOne() throws Exception {
        // The expected bytes come from the stub's data folder, whose location the stubs.dir system
        // property supplies.
        byte[] whole = Files.readAllBytes(new File(System.getProperty("stubs.dir"), "data/store/groups.xml").toPath());
        File save = new File(tmp.getRoot(), "a/groups.xml");
        // DownloadCenter is reached as a singleton, and 0 means success. The folder a/ does not
        // exist in the fresh temporary root, so the test expects download to create it.
        assertEquals(0, DownloadCenter.getInstance().download(task("/store/groups.xml", save), listener));
        assertArrayEquals(whole, Files.readAllBytes(save.toPath()));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));

        // Overwriting the saved file with only its first ten bytes leaves a partial copy for the
        // resumable download to continue from.
        try (FileOutputStream out = new FileOutputStream(save)) {
            out.write(whole, 0, 10);
        }
        progress.clear();
        DownloadTask resume = task("/store/groups.xml", save);
        resume.resumable = true;
        assertEquals(0, DownloadCenter.getInstance().download(resume, listener));
        assertArrayEquals(whole, Files.readAllBytes(save.toPath()));
        // The first progress value must be above zero, because ten bytes are already on disk when
        // the resumed download begins.
        assertTrue(progress.get(0) > 0);
    }

    @Test
    public void reportsServerAndConnectionErrors() {
        // 12 is the code expected when the server answers but the path is unknown. The stream
        // handed to onDownloadOver must then be null.
        assertEquals(12, DownloadCenter.getInstance().download(task("/no/such/file", null), listener));
        assertNull(over);
        server.stop();
        // Stopping the server first turns the same request into a connection failure, which must
        // return 13.
        assertEquals(13, DownloadCenter.getInstance().download(task("/store/groups.xml", null), listener));
    }
}
