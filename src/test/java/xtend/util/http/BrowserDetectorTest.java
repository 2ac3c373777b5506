/*
 * Checks that BrowserDetector reads the browser name, version and platform out of a user-agent
 * string.
 */
package xtend.util.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BrowserDetectorTest {

    @Test
    void chromeOnWindows() {
        IXtdBrowser wBrowser = new BrowserDetector(
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.6099.109 Safari/537.36");
        assertEquals("Chrome", wBrowser.getBrowserName());
        // The version is the Chrome token cut to a float: 120.0.6099.109 gives 120.0.
        assertEquals(120.0f, wBrowser.getBrowserVersion());
        assertEquals("Windows", wBrowser.getBrowserPlatform());
    }

    @Test
    void safariOnIPhone() {
        IXtdBrowser wBrowser = new BrowserDetector(
            "Mozilla/5.0 (iPhone; CPU iPhone OS 17_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Mobile/15E148 Safari/604.1");
        assertEquals("Safari", wBrowser.getBrowserName());
        // The version comes from the Version/17.1 token, not from Safari/604.1, and an iPhone
        // agent reads as the iOS platform.
        assertEquals(17.1f, wBrowser.getBrowserVersion());
        assertEquals("iOS", wBrowser.getBrowserPlatform());
    }
}
