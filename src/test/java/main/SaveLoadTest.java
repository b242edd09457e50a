package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Saving at a save point, the pause menu, and loading the slot from the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest {
    private static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, FIRE = -5;

    @BeforeClass
    public static void newGame() throws Exception {
        Host.newGame();
    }

    @Test
    public void a_savePointWritesTheSlotRecord() throws Exception {
        GameData.gold = 77;
        for (int i = 0; i < 60 && (GameState.sprites[0].yPos >> 8) > 80; i++) {
            Host.hold(UP, 100);
        }
        Host.key('1');
        assertTrue(Host.waitFor(22));
        Host.key(FIRE);
        Host.key(LEFT_SOFT);
        Thread.sleep(3000);
        RecordStore store = RecordStore.openRecordStore("III_Country0", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        for (int i = 0; i < 6; i++) {
            Integer.parseInt(in.readUTF());
        }
        assertEquals(101, in.readInt());
        assertEquals(GameData.getHp(0), in.readInt());
        assertEquals(GameData.getMp(0), in.readInt());
        in.skipBytes(4 + 4 + 4 + 10 + 18 * 4 + 6 * 4 + 500 * 4 + 1 + 4 + 4 + 9 + 4);
        assertEquals(0, in.readInt());
        RecordStore.openRecordStore("buylike3_Country", false).closeRecordStore();
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(7));
    }

    /** The pause menu's four entries: back to the game, the main menu, sound and help. */
    @Test
    public void b_pauseMenuEntries() throws Exception {
        Host.key(LEFT_SOFT);
        assertTrue(Host.waitFor(9));
        Host.key(FIRE);
        assertTrue(Host.waitFor(7));
        Host.key(LEFT_SOFT);
        assertTrue(Host.waitFor(9));
        Host.key(DOWN);
        Host.key(DOWN);
        boolean sound = GameState.loading;
        Host.key(FIRE);
        assertEquals(!sound, GameState.loading);
        Host.key(DOWN);
        Host.key(FIRE);
        assertTrue(Host.waitFor(11));
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(9));
        Host.key(UP);
        Host.key(UP);
        Host.key(FIRE);
        Host.key(LEFT_SOFT);
        assertTrue(Host.waitFor(5));
    }

    @Test
    public void c_anOccupiedSlotLoadsTheSavedGame() throws Exception {
        Host.key(FIRE);
        assertTrue(Host.waitFor(18));
        Host.key(FIRE);
        Host.key(LEFT_SOFT);
        assertTrue("screen " + GameState.screenState, Host.waitFor(21));
        assertEquals(101, GameState.currentScreen);
        assertEquals(77, GameData.gold);
        assertFalse(GameMenu.isPaused);
    }

    /** A load from a slot with no record gives up, and the next load of a saved slot still runs. */
    @Test
    public void d_anEmptySlotLeavesTheNextLoadWorking() throws Exception {
        Method load = GameMenu.class.getDeclaredMethod("loadState", int.class);
        load.setAccessible(true);
        assertEquals(Boolean.FALSE, load.invoke(null, 2));
        GameData.gold = 0;
        boolean loaded = false;
        for (int i = 0; i < 100 && !loaded; i++) {
            loaded = ((Boolean) load.invoke(null, 0)).booleanValue();
        }
        assertTrue(loaded);
        assertEquals(77, GameData.gold);
    }
}
