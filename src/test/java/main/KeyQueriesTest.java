package main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeyQueriesTest {
    private static void press(int keyCode) {
        GameState.newKeys = GameMenu.keyToMask(keyCode);
        GameState.frameKeys = GameState.newKeys;
    }

    /** Each query answers for the key it is named after, by joystick code and by digit. */
    @Test
    public void queriesTestTheKeyTheyAreNamedAfter() {
        press(-3);
        assertTrue(GameMenu.isLeftKeyPressed(true));
        assertFalse(GameMenu.isDownKeyPressed(true));
        press('4');
        assertTrue(GameMenu.isLeftKeyPressed(false));
        press(-2);
        assertTrue(GameMenu.isDownKeyPressed(true));
        assertFalse(GameMenu.isLeftKeyPressed(true));
        press('8');
        assertTrue(GameMenu.isDownKeyPressed(false));
        press(-5);
        assertTrue(GameMenu.isFireKeyPressed(true));
        press('1');
        assertTrue(GameMenu.isKey1Pressed(true));
        assertFalse(GameMenu.isKey3Pressed(true));
        press('3');
        assertTrue(GameMenu.isKey3Pressed(true));
        press('7');
        assertTrue(GameMenu.isKey7Pressed(true));
        press('9');
        assertTrue(GameMenu.isKey9Pressed(true));
        press('0');
        assertTrue(GameMenu.isKey0Pressed(true));
        assertFalse(GameMenu.isKey1Pressed(true));
    }

    /** No query answers while text is being shown or input is blocked. */
    @Test
    public void queriesAreDeafWhileBlocked() {
        press(-5);
        GameMenu.targetFocused = true;
        assertFalse(GameMenu.isFireKeyPressed(true));
        GameMenu.targetFocused = false;
        GameState.dirty = true;
        assertFalse(GameMenu.isFireKeyPressed(true));
        GameState.dirty = false;
        assertTrue(GameMenu.isFireKeyPressed(true));
    }
}
