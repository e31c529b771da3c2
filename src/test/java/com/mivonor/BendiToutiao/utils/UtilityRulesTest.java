package com.mivonor.BendiToutiao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mivonor.BendiToutiao.common_utils.CheckUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "security" value every request carries is element [1] of Utils.getSortedParamMapKey over
 * {a: udid, c: time}; the address form's nsign is Utils.getSortedValue(path, map). The login and
 * bind screens accept a phone number only when CheckUtils.isPhoneNumber passes. Money from the
 * server is in 1/100 yuan and shown through StringUtils.formatInt2String; the nickname limit is
 * measured with StringUtils.getCharsLen.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

    @Test
    public void securityIsTheMd5OfTheKeySortedPairsWhateverTheInsertionOrder() {
        Map<String, String> timeFirst = new LinkedHashMap<>();
        timeFirst.put("c", "20240101120000");
        timeFirst.put("a", "udid-1");
        Map<String, String> udidFirst = new LinkedHashMap<>();
        udidFirst.put("a", "udid-1");
        udidFirst.put("c", "20240101120000");

        String[] signed = Utils.getSortedParamMapKey(timeFirst);
        assertEquals("a=udid-1&c=20240101120000", signed[0]);
        assertEquals("c709acf38f68f0d55a7999cbe51db0cd", signed[1]);
        assertEquals(signed[1], Utils.getSortedParamMapKey(udidFirst)[1]);

        // A new request time gives a new security value.
        udidFirst.put("c", "20240101120001");
        assertNotEquals(signed[1], Utils.getSortedParamMapKey(udidFirst)[1]);

        // A null value is signed as empty; an empty map signs the empty string.
        Map<String, String> withNull = new HashMap<>();
        withNull.put("a", null);
        assertEquals("a=", Utils.getSortedParamMapKey(withNull)[0]);
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utils.getSortedParamMapKey(new HashMap<String, String>())[1]);
    }

    @Test
    public void addressSignatureCoversThePathAndTheSortedFields() {
        Map<String, String> nsign = new HashMap<>();
        nsign.put("uid", "7");
        nsign.put("timestamp", "1");
        nsign.put("phone", "13800000000");
        nsign.put("code", "code");
        String path = "user/addressModifyAndSubordinate";

        assertEquals("4783a735af58679cf77fa1302f6ecd6e", Utils.getSortedValue(path, nsign));
        assertNotEquals(Utils.getSortedValue(path, nsign), Utils.getSortedValue("user/other", nsign));
    }

    @Test
    public void onlyElevenDigitMainlandMobileNumbersPassThePhoneCheck() {
        assertTrue(CheckUtils.isPhoneNumber("13812345678"));
        assertTrue(CheckUtils.isPhoneNumber("19912345678"));

        assertFalse(CheckUtils.isPhoneNumber("12812345678"));
        assertFalse(CheckUtils.isPhoneNumber("1381234567"));
        assertFalse(CheckUtils.isPhoneNumber("138123456789"));
        assertFalse(CheckUtils.isPhoneNumber("138 1234 567"));
        assertFalse(CheckUtils.isPhoneNumber(" 13812345678"));
        assertFalse(CheckUtils.isPhoneNumber(null));
    }

    /** Prices, balances and rewards come from the server in 1/100 yuan and show with two decimals. */
    @Test
    public void centAmountsShowAsYuanWithTwoDecimals() {
        assertEquals("99.00", StringUtils.formatInt2String(9900));
        assertEquals("0.05", StringUtils.formatInt2String(5));
        assertEquals("0.50", StringUtils.formatInt2String(50));
        assertEquals("0.00", StringUtils.formatInt2String(0));
        assertEquals("12345.67", StringUtils.formatInt2String(1234567));
        assertEquals("-1.50", StringUtils.formatInt2String(-150));
        assertEquals("-21474836.48", StringUtils.formatInt2String(Integer.MIN_VALUE));
    }

    /** The nickname limit of 20 counts a Chinese character as two and an ASCII one as one. */
    @Test
    public void nicknameLengthCountsWideCharactersTwice() {
        assertEquals(0, StringUtils.getCharsLen(""));
        assertEquals(0, StringUtils.getCharsLen(null));
        assertEquals(6, StringUtils.getCharsLen("ab本地"));
        assertEquals(20, StringUtils.getCharsLen("本地新闻本地新闻本地"));
        assertEquals(21, StringUtils.getCharsLen("本地新闻本地新闻本地x"));
    }
}
