/*
 * Checks three pieces of shared logic against stored timestamps and switches: which clean type
 * comes next, whether a clean window may appear, and how byte counts become number and unit texts.
 * Each test writes its state through PermissionUtil, then asks CleanTypeSelector, FunctionConfig
 * or ClassifyUtils for the result.
 */
package base.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import app.clean.CleanTypeSelector;
import app.config.FunctionConfig;
import app.core.AppInitializer;
import app.util.ClassifyUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: which clean type to offer, when a clean window may show, size texts. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    /**
     * One minute in milliseconds (60,000), the unit the stored timestamps below are shifted by.
     */
    private static final long MIN = TimeUnit.MINUTES.toMillis(1);

    /**
     * Initialises the app on the Robolectric application before each test, ahead of any storage or
     * config call.
     */
    @Before
    public void consent() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
    }

    /**
     * Records the type as last used that many minutes ago, as a timestamp under its typeName key;
     * for 29 minutes that is now minus 1,740,000 ms. The selector test shows nextCleanType reads
     * this record.
     */
    private static void usedMinutesAgo(int type, long minutes) {
        PermissionUtil.putLong("clean_rubbish_section", PermissionUtil.typeName(type), System.currentTimeMillis() - minutes * MIN);
    }

    /**
     * Types are offered in the order 1, 5, 6, 7, and -1 means none qualifies. A use 29 minutes
     * back blocks a type and one 31 minutes back does not. Trace: 1 at 29 minutes is skipped for
     * 5; with 5 and 6 fresh, 7; with all four fresh, -1; moving 6 to 31 minutes brings it back.
     */
    @Test
    public void cleanTypeSelectorOffersFirstTypeNotUsedFor30Minutes() {
        assertEquals(1, CleanTypeSelector.nextCleanType()); // never used
        usedMinutesAgo(1, 29);
        assertEquals(5, CleanTypeSelector.nextCleanType());
        usedMinutesAgo(5, 10);
        usedMinutesAgo(6, 10);
        assertEquals(7, CleanTypeSelector.nextCleanType());
        usedMinutesAgo(7, 10);
        assertEquals(-1, CleanTypeSelector.nextCleanType());
        usedMinutesAgo(6, 31);
        assertEquals(6, CleanTypeSelector.nextCleanType());
    }

    @Test
    public void cleanWindowNeedsItsSwitchAnd30MinutesSinceItsLastShow() {
        assertFalse(FunctionConfig.isCleanWindowAllowed(5)); // switch off by default
        PermissionUtil.edit(FunctionConfig.functionSection).putBoolean(FunctionConfig.memoryCleanWinSwitch, true).commit();
        assertTrue(FunctionConfig.isCleanWindowAllowed(5));
        // The window's last show is kept under its own "window_" key, apart from the usage record;
        // 29 minutes back blocks the window and 30 minutes back already allows it.
        String shown = "window_" + PermissionUtil.typeName(5);
        PermissionUtil.putLong("clean_rubbish_section", shown, System.currentTimeMillis() - 29 * MIN);
        assertFalse(FunctionConfig.isCleanWindowAllowed(5));
        PermissionUtil.putLong("clean_rubbish_section", shown, System.currentTimeMillis() - 30 * MIN);
        assertTrue(FunctionConfig.isCleanWindowAllowed(5));
        assertTrue(FunctionConfig.isCleanWindowAllowed(8)); // no switch of its own: only the time rule
    }

    @Test
    public void sizeNumberAndUnitMatch() {
        long kb = 1024, mb = kb * kb, gb = mb * kb;
        // Each row holds the size in bytes as text, the expected number and the expected unit. 5
        // MB + 512 KB shows as "5", not "5.5"; 1065 MB is 1065 / 1024 = 1.04 GB to two places.
        String[][] cases = {
                {"" + 1023, "1023", "B"}, {"" + 2 * kb, "2", "KB"}, {"" + (5 * mb + 512 * kb), "5", "MB"},
                {"" + 1065 * mb, "1.04", "GB"}};
        for (String[] c : cases) {
            long size = Long.parseLong(c[0]);
            assertEquals(c[1], ClassifyUtils.formatSize(size));
            assertEquals(c[2], ClassifyUtils.getSizeUnit(size));
        }
        // formatFileSize joins the number and unit texts with no space between them.
        assertEquals("1.04GB", ClassifyUtils.formatFileSize(1065 * mb));
        assertEquals("300KB", ClassifyUtils.formatFileSize(300 * kb));
        // whole gigabytes round up to the next power of two, as device sizes are sold
        assertEquals(128L, ClassifyUtils.roundedSize(100 * gb));
    }
}
