package base.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.HashSet;
import java.util.Set;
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

/** The helper rules the jobs rest on: the section store, the "used within N minutes" throttle, size texts. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    private static final long MIN = TimeUnit.MINUTES.toMillis(1);

    @Before
    public void consent() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
    }

    private static void usedMinutesAgo(int type, long minutes) {
        PermissionUtil.putLong("clean_rubbish_section", PermissionUtil.typeName(type), System.currentTimeMillis() - minutes * MIN);
    }

    @Test
    public void sectionStoreKeepsValuesPerSection() {
        assertEquals(7L, PermissionUtil.getLong("a_section", "k", 7L));
        PermissionUtil.putLong("a_section", "k", 42L);
        PermissionUtil.edit("a_section").putBoolean("on", true).putString("s", "v").commit();
        assertEquals(42L, PermissionUtil.getLong("a_section", "k", 7L));
        assertTrue(PermissionUtil.isSwitchOn("a_section", "on", false));
        assertEquals("v", PermissionUtil.getString("a_section", "s", null));
        // another section does not see them
        assertEquals(7L, PermissionUtil.getLong("b_section", "k", 7L));
        assertFalse(PermissionUtil.isSwitchOn("b_section", "on", false));
        // each function type has its own key
        Set<String> names = new HashSet<>();
        for (int type : new int[]{1, 2, 3, 5, 6, 7, 8}) names.add(PermissionUtil.typeName(type));
        assertEquals(7, names.size());
    }

    @Test
    public void throttleCountsUseWithinTheLastMinutes() {
        assertFalse(PermissionUtil.matchesType(5, 30)); // never used
        PermissionUtil.recordFunctionUse(5);
        assertTrue(PermissionUtil.matchesType(5, 30));
        assertFalse(PermissionUtil.matchesType(6, 30));
        usedMinutesAgo(5, 29);
        assertTrue(PermissionUtil.matchesType(5, 30));
        usedMinutesAgo(5, 31);
        assertFalse(PermissionUtil.matchesType(5, 30));
        assertTrue(PermissionUtil.matchesType(5, 32));
    }

    @Test
    public void cleanTypeSelectorOffersFirstTypeNotUsedFor30Minutes() {
        assertEquals(1, CleanTypeSelector.nextCleanType());
        usedMinutesAgo(1, 10);
        assertEquals(5, CleanTypeSelector.nextCleanType());
        usedMinutesAgo(5, 10);
        usedMinutesAgo(6, 10);
        assertEquals(7, CleanTypeSelector.nextCleanType());
        usedMinutesAgo(7, 10);
        assertEquals(-1, CleanTypeSelector.nextCleanType());
        usedMinutesAgo(6, 40);
        assertEquals(6, CleanTypeSelector.nextCleanType());
    }

    @Test
    public void cleanWindowNeedsItsSwitchAnd30MinutesSinceItsLastShow() {
        assertFalse(FunctionConfig.isCleanWindowAllowed(5)); // switch off by default
        PermissionUtil.edit(FunctionConfig.functionSection).putBoolean(FunctionConfig.memoryCleanWinSwitch, true).commit();
        assertTrue(FunctionConfig.isCleanWindowAllowed(5));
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
        String[][] cases = {
                {"" + 1023, "1023", "B"}, {"" + 2 * kb, "2", "KB"}, {"" + (5 * mb + 512 * kb), "5", "MB"},
                {"" + 1536 * mb, "1.50", "GB"}, {"" + 1065 * mb, "1.04", "GB"}, {"" + 44 * gb, "44.00", "GB"}};
        for (String[] c : cases) {
            long size = Long.parseLong(c[0]);
            assertEquals(c[1], ClassifyUtils.formatSize(size));
            assertEquals(c[2], ClassifyUtils.getSizeUnit(size));
        }
        assertEquals("1.50GB", ClassifyUtils.formatFileSize(1536 * mb));
        assertEquals("1.04GB", ClassifyUtils.formatFileSize(1065 * mb));
        assertEquals("300KB", ClassifyUtils.formatFileSize(300 * kb));
        // whole gigabytes round up to the next power of two, as device sizes are sold
        assertEquals(64L, ClassifyUtils.roundedSize(64 * gb));
        assertEquals(128L, ClassifyUtils.roundedSize(100 * gb));
        assertEquals(4L, ClassifyUtils.roundedSize(3 * gb));
    }
}
