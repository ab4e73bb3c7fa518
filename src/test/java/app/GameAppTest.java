/*
 * Checks GameApp.resolveLocaleIndex(5) against featureFlags: all bits set gives 0, bits 16 and 2
 * give 2, and bit 2 alone or 16 with 6 give 0. The After hook restores the all-ones flags.
 */
package app;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class GameAppTest {
    @After
    public void defaultFlags() {
        GameApp.featureFlags = -1L;
    }

    @Test
    public void localeIndexFollowsTheFlags() {
        GameApp.featureFlags = -1L;
        assertEquals(0, GameApp.resolveLocaleIndex(5));
        GameApp.featureFlags = 16L | 2L;
        assertEquals(2, GameApp.resolveLocaleIndex(5));
        GameApp.featureFlags = 2L;
        assertEquals(0, GameApp.resolveLocaleIndex(5));
        GameApp.featureFlags = 16L | 6L;
        assertEquals(0, GameApp.resolveLocaleIndex(5));
    }
}
