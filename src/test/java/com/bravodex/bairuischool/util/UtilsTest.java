package com.bravodex.bairuischool.util;

import com.bravodex.bairuischool.ServerTestBase;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

public class UtilsTest extends ServerTestBase {

    @Test
    public void fmoneyShowsTwoDecimalsWithThousandsSeparators() {
        assertEquals("1,234.50", Utils.fmoney(new BigDecimal("1234.5")));
        assertEquals("0.00", Utils.fmoney(BigDecimal.ZERO));
        assertEquals("3,800.00", Utils.fmoney(new BigDecimal("3800")));
        // .885 becomes .89, so the third decimal rounds half up. Half-even would give .88.
        assertEquals("1,234,567.89", Utils.fmoney(new BigDecimal("1234567.885")));
    }

    /** The login screen sends Utils.sha1 of the typed password; the server compares it with sha1 of the seeded one. */
    @Test
    public void sha1GivesTheHexDigestThatTheServerCompares() {
        // Lower-case hex, 40 characters.
        assertEquals("7c4a8d09ca3762af61e59520943dc26494f8941b", Utils.sha1("123456"));
    }
}
