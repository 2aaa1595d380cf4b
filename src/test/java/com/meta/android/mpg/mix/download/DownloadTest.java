/*
 * Tests the segmented downloaders against StubServer, which serves files from a temporary cdn
 * folder. A progress listener that throws once at a chosen byte count cuts a part short, which
 * exercises retry within one run and resume across runs. Other tests check the builder's argument
 * errors, a byte-for-byte zip download, and the byte ranges ZipDownloadTask plans from zip
 * entries.
 */
package com.meta.android.mpg.mix.download;

import static org.junit.Assert.*;

import com.meta.android.mpg.TestSupport;
import com.meta.android.mpg.mix.error.DownloadIoException;
import com.meta.android.mpg.mix.error.FileStateException;
import com.meta.android.mpg.mix.error.MissingParamException;
import com.meta.android.mpg.mix.zip.ZipEntryInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File cdn;
    /**
     * Every byte count the progress listener has seen, in order.
     */
    private final List<Long> progress = new ArrayList<>();
    /**
     * The decrement runs only once bytes reach failFrom. The first such call takes 1 to 0 and
     * throws, and the next takes 0 to -1 without throwing, so cuts < 0 proves progress went on
     * after the cut.
     */
    private int cuts = 1;

    @Before
    public void setUp() throws Exception {
        cdn = tmp.newFolder("cdn");
        TestSupport.startServer(cdn);
    }

    @After
    public void tearDown() {
        TestSupport.server.stop();
    }

    private byte[] serve(String name, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding Random with the size makes the content repeatable for a given size.
        new Random(size).nextBytes(data);
        Files.write(new File(cdn, name).toPath(), data);
        return data;
    }

    private DownloadBuilder builder(File saveFile, long failFrom, int retries) throws Exception {
        DownloadBuilder builder = new DownloadBuilder();
        // 50,000-byte segments split the 200,000-byte file into four parts, so a cut lands inside
        // the file.
        builder.segmentSize = 50_000;
        builder.retryCount = retries;
        builder.setUrl("http://127.0.0.1:18090/files/a.bin").setSaveFile(saveFile).setProgressListener(bytes -> {
            progress.add(bytes);
            if (bytes >= failFrom && cuts-- > 0) {
                throw new IllegalStateException("cut at " + bytes);
            }
        });
        return builder;
    }

    @Test
    public void fileDownloadRetriesAFailedPartAndResumesAStoppedRun() throws Exception {
        byte[] data = serve("a.bin", 200_000);
        File saved = tmp.newFile();
        boolean[] ended = {false};
        // With three retries, the part cut at or after 60,000 bytes is fetched again and the
        // download still ends ok.
        builder(saved, 60_000, 3).setStateListener((done, ok, e, bytes, file) -> ended[0] = done && ok).build().start();
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        assertTrue(ended[0] && cuts < 0);
        // The last reported count equals the file size.
        assertEquals(200_000L, (long) progress.get(progress.size() - 1));

        File stopped = tmp.newFile();
        // Re-arms one cut for the second file.
        cuts = 1;
        // With no retries, the cut at 120,000 bytes ends the run with DownloadIoException.
        assertThrows(DownloadIoException.class, () -> builder(stopped, 120_000, 0).build().start());
        // Cleared so that progress.get(0) below is the resumed run's first report.
        progress.clear();
        // Long.MAX_VALUE as failFrom means the listener never throws.
        builder(stopped, Long.MAX_VALUE, 0).build().start();
        // The resumed run's first count is already 100,000, which is the two whole 50,000-byte
        // segments finished before the cut.
        assertEquals(100_000L, (long) progress.get(0));
        assertArrayEquals(data, Files.readAllBytes(stopped.toPath()));
    }

    @Test
    public void builderRefusesMissingFileDirectoryAndBadUrl() throws Exception {
        // A null save file is refused by the setter itself.
        assertThrows(MissingParamException.class, () -> new DownloadBuilder().setSaveFile(null));
        // A directory as the save file is refused at build.
        assertThrows(FileStateException.class, () -> new DownloadBuilder().setUrl("http://127.0.0.1:18090/").setSaveFile(cdn).build());
        File file = tmp.newFile();
        // A string that is not a URL fails at build with DownloadIoException.
        assertThrows(DownloadIoException.class, () -> new DownloadBuilder().setUrl("no url").setSaveFile(file).build());
    }

    @Test
    public void zipDownloadReadsBackEqualToTheSource() throws Exception {
        File source = new File(cdn, "z.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(source))) {
            for (String name : new String[]{"a.bin", "b.txt", "c.bin"}) {
                zip.putNextEntry(new ZipEntry(name));
                // b.txt holds a short text; a.bin and c.bin hold 70,000 random bytes each, which
                // serve also writes to cdn.
                zip.write(name.equals("b.txt") ? "hello".getBytes() : serve(name, 70_000));
            }
        }
        File saved = tmp.newFile();
        DownloadBuilderImpl builder = new DownloadBuilderImpl();
        // 40,000-byte segments make the zip span several parts.
        builder.segmentSize = 40_000;
        builder.withUrl("http://127.0.0.1:18090/files/z.zip").withSaveFile(saved).build().start();
        // The saved zip must match the source byte for byte and open with all three entries.
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(saved.toPath()));
        try (ZipFile zip = new ZipFile(saved)) {
            assertEquals(3, zip.size());
        }
    }

    /**
     * Builds a ZipDownloadTask over three entries and lists the ranges it hands out as "start-end"
     * text separated by spaces.
     */
    private static String plan(long segSize, Set<String> accepted) {
        List<ZipEntryInfo> entries = new ArrayList<>();
        // Entry bounds: a is 0-100, b is 100-250, c is 250-300.
        long[] starts = {0, 100, 250, 300};
        for (int i = 0; i < 3; i++) {
            entries.add(new ZipEntryInfo("abc".substring(i, i + 1), starts[i]));
            entries.get(i).end = starts[i + 1];
        }
        // The name filter rejects b, accepted names are added to the set, and the per-name
        // function returns -1 for c and 0 otherwise; the segment size comes last.
        ZipDownloadTask task = ZipDownloadTask.create(entries, name -> !name.equals("b"), accepted::addAll,
                name -> name.equals("c") ? -1 : 0, "etag", new byte[0], 300, 400, segSize);
        StringBuilder parts = new StringBuilder();
        // Each range is marked fully done before the next one is requested, and the loop stops
        // when nextRange returns null.
        for (SegmentPlan.Range range; (range = task.nextRange()) != null; range.done = range.end - range.start) {
            parts.append(range.start).append('-').append(range.end).append(' ');
        }
        return parts.toString().trim();
    }

    @Test
    public void zipPlanMergesNeighboursLeavesOutUnresolvedAndJoinsShortTails() {
        Set<String> accepted = new HashSet<>();
        // With segment size 100, the ranges cover bytes 0 to 250 in pieces of at most 100, and
        // nothing from c's 250-300 appears. Even so, a and c both reach the accepted set.
        assertEquals("0-100 100-200 200-250", plan(100, accepted));
        assertEquals(new HashSet<>(Arrays.asList("a", "c")), accepted);
        // With 120, the 250 bytes split as 120 + 120 + 10, and the 10-byte tail is joined to the
        // second range, giving 120-250 and no separate 240-250 piece.
        assertEquals("0-120 120-250", plan(120, new HashSet<>()));
    }
}
