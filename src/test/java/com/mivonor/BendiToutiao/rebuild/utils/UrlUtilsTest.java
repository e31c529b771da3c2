/*
 * Checks UrlUtils.addParams: it adds "?" before the first parameter and "&" after existing ones,
 * keeps a "#" anchor at the end, and leaves the URL unchanged when the parameter string is empty.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlUtilsTest {

    @Test
    public void addParamsJoinsWithTheRightSeparatorAndKeepsTheAnchor() {
        assertEquals("http://h/a?x=1", UrlUtils.addParams("http://h/a", "x=1"));
        assertEquals("http://h/a?x=1&y=2#top", UrlUtils.addParams("http://h/a?x=1#top", "y=2"));
        assertEquals("http://h/a", UrlUtils.addParams("http://h/a", ""));
    }
}
