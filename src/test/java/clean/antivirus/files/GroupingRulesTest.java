package clean.antivirus.files;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import clean.antivirus.data.SizeFormatter;

public class GroupingRulesTest {
    private static final long MB = 1024 * 1024;

    /** Each class starts at its limit: 1 MiB, 10 MiB, 100 MiB, 1 GiB. */
    @Test
    public void sizeClassesStartAtTheirLimits() {
        SizeFormatter classes = new SizeFormatter();
        long[] sizes = {0, MB - 1, MB, 10 * MB - 1, 10 * MB, 100 * MB - 1, 100 * MB, 1024 * MB - 1, 1024 * MB, 50 * 1024 * MB};
        long[] codes = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals("size " + sizes[i], codes[i], classes.toCode(sizes[i]));
        }
        assertEquals("> 1GB", SizeFormatter.labels.get(4));
    }
}
