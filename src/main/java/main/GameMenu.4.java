/*
 * Turns device key codes into bit masks, answers per-key queries against the masks held in
 * GameState.offsetX and offsetY, and saves or loads one game slot through a MIDP RecordStore.
 * Saving and loading are spread over many calls: each call to saveState or loadState handles one
 * field, and progress is kept in the shared buffer flags and the isFirst switch. Both methods
 * share recordStore, buffer and isFirst, so a save or load must run to its end before the other
 * starts. The record has no field tags or lengths, so loadState must read fields in exactly the
 * order and sizes saveState writes them.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import unnamed.Layout;

/**
 * GameMenu — key input polling and save/load persistence via RecordStore.
 */
public final class GameMenu extends GameState implements Layout {
    public static boolean effectActive = false;
    public static boolean inGame = false;
    /**
     * Stored as a single byte at step 16 of the record.
     */
    public static byte keyState = 0;
    public static byte battleState = -1;
    /**
     * cursorIndex and selectedIndex are saved and restored as ints at steps 17 and 18.
     */
    public static int cursorIndex = -1;
    public static int selectedIndex = -1;
    public static boolean isPaused;
    public static Image iconOn;
    public static Image iconOff;
    /**
     * Written last, at step 21 of the record.
     */
    private static int indexB;
    /**
     * Cleared by saveState on the call that finishes the record.
     */
    private static boolean savePending;
    private static ByteArrayInputStream inStream;
    private static DataInputStream dataIn;
    private static ByteArrayOutputStream outBytes;
    private static DataOutputStream dataOut;
    private static RecordStore recordStore;
    /**
     * Per-field progress flags shared by saveState and loadState: -1 means the field is still
     * pending and 0 means done. Only indices 0 to 21 are used out of the 35 allocated.
     */
    private static byte[] buffer;
    /**
     * Rises by one for each field written or read.
     */
    private static int bufferLen;
    /**
     * When true, the next saveState or loadState call opens the store and resets the flags. Both
     * methods set it back to true once their record is complete.
     */
    private static boolean isFirst;
    private static TimeZone timeZone;
    private static Calendar calendar;
    static boolean inputBlocked;
    static boolean busy2;
    static int battleTimer;
    /**
     * previousPressTime and lastPressTime hold the times of the two most recent updateKeys calls.
     */
    private static long previousPressTime;
    private static long lastPressTime;
    public static boolean confirmed;
    public static byte currentTab;
    /**
     * The store name is this prefix followed by the slot number, so each slot has its own store.
     */
    private static String recordStorePrefix;
    static boolean confirmOpen;
    /**
     * Saved as raw bytes with no length prefix, so its length must be the same when loading.
     */
    public static byte[] keys;

    /**
     * True only for screens 101, 201 and so on up to 901. For example, 301 gives true and 300
     * gives false.
     */
    private static boolean isLevelScreen() {
        return currentScreen == 101 || currentScreen == 201
                || currentScreen == 301 || currentScreen == 401
                || currentScreen == 501 || currentScreen == 601
                || currentScreen == 701 || currentScreen == 801
                || currentScreen == 901;
    }

    /**
     * Stops the track through ScriptRunner, sets GameState.soundOn and paused, and moves
     * screenState to 20. disableControls clears the same two flags but leaves screenState as it
     * is.
     */
    public static void enableControls() {
        ScriptRunner.stopTrack();
        GameState.soundOn = true;
        GameState.paused = true;
        GameState.screenState = 20;
    }

    public static void disableControls() {
        GameState.paused = false;
        GameState.soundOn = false;
    }

    /**
     * Moves the value into clipY and zeroes both key masks and frameCount, so a press made before
     * the call is not seen after it.
     */
    public static void setStage(int newOffsetY) {
        GameState.clipY = newOffsetY;
        GameState.offsetY = 0;
        GameState.offsetX = 0;
        GameState.frameCount = 0;
    }

    /**
     * Each negative code shares a bit with a digit key. For example, -5 gives 0x4020, which
     * contains 0x20, the bit for '5', so isFireKeyPressed accepts either key. Codes not listed
     * give 0 and match no query.
     */
    public static int keyToMask(int keyCode) {
        switch (keyCode) {
            case -22:
            case -7:
                return 0x10000;
            case -21:
            case -6:
                return 0x8000;
            case -5:
                return 0x4020;
            case -4:
                return 0x2040;
            case -3:
                return 0x1010;
            case -2:
                return 0x900;
            case -1:
                return 0x404;
            case '*':
                return 0x40000;
            case '#':
                return 0x80000;

            case '0':
                return 0x0001;
            case '1':
                return 0x0002;
            case '2':
                return 0x0004;
            case '3':
                return 0x0008;
            case '4':
                return 0x0010;
            case '5':
                return 0x0020;
            case '6':
                return 0x0040;
            case '7':
                return 0x0080;
            case '8':
                return 0x0100;
            case '9':
                return 0x0200;
            default:
                return 0;
        }
    }

    // Sets confirmed when the same direction is pressed again within 300 ms.
    public static void updateKeys() {
        // Shifts the last call time into previousPressTime before recording now, so the gap
        // measured is the one between consecutive calls.
        previousPressTime = lastPressTime;
        lastPressTime = System.currentTimeMillis();

        // A gap over 300 ms always clears confirmed. For calls at 1000 and 1250 ms, the gap is
        // 250, so the direction checks below run.
        if (lastPressTime - previousPressTime > 300L) {
            confirmed = false;
        } else {
            // Directions map to tabs as down 0, right 1, up 2, left 3, and all of them read the
            // offsetY mask. When several directions are set, the last matching check wins. When
            // none is set, confirmed keeps its old value.
            if (isDownKeyPressed(false)) {
                if (currentTab != 0) {
                    confirmed = false;
                } else {
                    confirmed = true;
                }
            }
            if (isRightKeyPressed(false)) {
                if (currentTab != 1) {
                    confirmed = false;
                } else {
                    confirmed = true;
                }
            }
            if (isUpKeyPressed(false)) {
                if (currentTab != 2) {
                    confirmed = false;
                } else {
                    confirmed = true;
                }
            }
            if (isLeftKeyPressed(false)) {
                if (currentTab != 3) {
                    confirmed = false;
                } else {
                    confirmed = true;
                }
            }
        }
    }

    /**
     * Tests any bit of the given mask against offsetX, with no dirty or inputBlocked check.
     */
    public static boolean isKeyHeld(int mask) {
        return (offsetX & mask) != 0;
    }

    /**
     * With edge true it reads offsetX, otherwise offsetY. The mask 0x4020 matches the -5 code or
     * '5'. It returns false whenever dirty or inputBlocked is set; the same holds for the four
     * direction queries below.
     */
    static boolean isFireKeyPressed(boolean edge) {
        if (dirty || inputBlocked) return false;
        int mask = edge ? offsetX : offsetY;
        return (mask & 0x4020) != 0;
    }

    /**
     * The mask 0x900 matches the -2 code or '8'.
     */
    static boolean isLeftKeyPressed(boolean edge) {
        if (dirty || inputBlocked) return false;
        int mask = edge ? offsetX : offsetY;
        return (mask & 0x900) != 0;
    }

    /**
     * The mask 0x404 matches the -1 code or '2'.
     */
    static boolean isUpKeyPressed(boolean edge) {
        if (dirty || inputBlocked) return false;
        int mask = edge ? offsetX : offsetY;
        return (mask & 0x404) != 0;
    }

    /**
     * The mask 0x1010 matches the -3 code or '4'.
     */
    static boolean isDownKeyPressed(boolean edge) {
        if (dirty || inputBlocked) return false;
        int mask = edge ? offsetX : offsetY;
        return (mask & 0x1010) != 0;
    }

    /**
     * The mask 0x2040 matches the -4 code or '6'.
     */
    static boolean isRightKeyPressed(boolean edge) {
        if (dirty || inputBlocked) return false;
        int mask = edge ? offsetX : offsetY;
        return (mask & 0x2040) != 0;
    }

    /**
     * Reads offsetX whatever edge is. Bit 0x2 is the one keyToMask gives the '1' key.
     */
    static boolean isKeyTwoPressed(boolean edge) {
        if (dirty || inputBlocked) return false;
        int mask = offsetX;
        return (mask & 0x2) != 0;
    }

    /**
     * Reads offsetX whatever edge is. Bit 0x8 is the one keyToMask gives the '3' key.
     */
    static boolean isKeyEightPressed(boolean edge) {
        if (dirty || inputBlocked) return false;
        int mask = offsetX;
        return (mask & 0x8) != 0;
    }

    /**
     * Reads offsetX whatever edge is. Bit 0x80 is the one keyToMask gives the '7' key.
     */
    static boolean isKey128Pressed(boolean edge) {
        if (dirty || inputBlocked) return false;
        int mask = offsetX;
        return (mask & 0x80) != 0;
    }

    /**
     * Reads offsetX whatever edge is. Bit 0x200 is the one keyToMask gives the '9' key.
     */
    static boolean isKey512Pressed(boolean edge) {
        if (dirty || inputBlocked) return false;
        int mask = offsetX;
        return (mask & 0x200) != 0;
    }

    /**
     * Reads offsetX whatever edge is. Bit 0x1 is the one keyToMask gives the '0' key.
     */
    static boolean isKeyOnePressed(boolean edge) {
        if (dirty || inputBlocked) return false;
        int mask = offsetX;
        return (mask & 0x1) != 0;
    }

    // Writes one field per call; after the last field the record is stored.
    private static void saveState(int slot) {
        // The Calendar constants 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH,
        // HOUR_OF_DAY, MINUTE and SECOND. MONTH is zero-based, hence the +1. The time is read
        // fresh on every call, so each part of the timestamp comes from the call that writes it.
        String year = String.valueOf((calendar = Calendar.getInstance(timeZone)).get(1));
        String month = String.valueOf(calendar.get(2) + 1);
        String day = String.valueOf(calendar.get(5));
        String hour = String.valueOf(calendar.get(11));
        String minutes = String.valueOf(calendar.get(12));
        String seconds = String.valueOf(calendar.get(13));

        // Only the first step of a save allocates the flags, the output stream and the store.
        if (isFirst) {
            recordStore = null;
            outBytes = null;
            dataOut = null;
            buffer = null;
            // All flags start at -1 so that the first pending field is index 0.
            buffer = new byte[35];
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = -1;
            }

            isFirst = false;

            outBytes = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(outBytes);

            try {
                // The true argument creates the store if it does not exist. On failure the error
                // is printed and recordStore stays null.
                recordStore = RecordStore.openRecordStore(recordStorePrefix + slot, true);
            } catch (Exception e) {
                System.out.println("open error = " + e);
            }
        }

        byte[] data = null;
        try {
            // Each block writes one field, marks its flag, and returns, so a full save takes 22
            // calls that write fields plus one more that stores the record.
            if (buffer[0] < 0) {
                dataOut.writeUTF(year);
                buffer[0] = 0;
                bufferLen++;
                return;
            }

            if (buffer[1] < 0) {
                dataOut.writeUTF(month);
                buffer[1] = 0;
                bufferLen++;
                return;
            }

            if (buffer[2] < 0) {
                dataOut.writeUTF(day);
                buffer[2] = 0;
                bufferLen++;
                return;
            }

            if (buffer[3] < 0) {
                dataOut.writeUTF(hour);
                buffer[3] = 0;
                bufferLen++;
                return;
            }

            if (buffer[4] < 0) {
                dataOut.writeUTF(minutes);
                buffer[4] = 0;
                bufferLen++;
                return;
            }

            if (buffer[5] < 0) {
                dataOut.writeUTF(seconds);
                buffer[5] = 0;
                bufferLen++;
                return;
            }

            if (buffer[6] < 0) {
                // From here on, game values follow the six UTF timestamp strings.
                dataOut.writeInt(currentScreen);
                buffer[6] = 0;
                bufferLen++;
                return;
            }

            if (buffer[7] < 0) {
                dataOut.writeInt(PlayerData.currentHp[0]);
                buffer[7] = 0;
                bufferLen++;
                return;
            }

            if (buffer[8] < 0) {
                dataOut.writeInt(PlayerData.currentMp[0]);
                buffer[8] = 0;
                bufferLen++;
                return;
            }

            if (buffer[9] < 0) {
                dataOut.writeInt(PlayerData.currentExp[0]);
                buffer[9] = 0;
                bufferLen++;
                return;
            }

            if (buffer[10] < 0) {
                dataOut.writeInt(PlayerData.level[0]);
                buffer[10] = 0;
                bufferLen++;
                return;
            }

            if (buffer[11] < 0) {
                dataOut.writeInt(PlayerData.activeCharacter);
                buffer[11] = 0;
                bufferLen++;
                return;
            }

            if (buffer[12] < 0) {
                // Writes one byte per element of keys.
                for (int i = 0; i < keys.length; i++) {
                    dataOut.writeByte(keys[i]);
                }

                buffer[12] = 0;
                bufferLen++;
                return;
            }

            if (buffer[13] < 0) {
                for (int i = 0; i < PlayerData.statBonuses.length; i++) {
                    // Written row by row, using the length of row 0 for every row, so all rows are
                    // assumed to be as long as the first.
                    for (int j = 0; j < PlayerData.statBonuses[0].length; j++) {
                        dataOut.writeInt(PlayerData.statBonuses[i][j]);
                    }
                }

                buffer[13] = 0;
                bufferLen++;
                return;
            }

            if (buffer[14] < 0) {
                for (int i = 0; i < PlayerData.itemSlots.length; i++) {
                    dataOut.writeInt(PlayerData.itemSlots[i]);
                }

                buffer[14] = 0;
                bufferLen++;
                return;
            }

            if (buffer[15] < 0) {
                // Same row-by-row layout as statBonuses, with each row sized by row 0.
                for (int i = 0; i < PlayerData.inventory.length; i++) {
                    for (int j = 0; j < PlayerData.inventory[0].length; j++) {
                        dataOut.writeInt(PlayerData.inventory[i][j]);
                    }
                }

                buffer[15] = 0;
                bufferLen++;
                return;
            }

            if (buffer[16] < 0) {
                dataOut.writeByte(keyState);
                buffer[16] = 0;
                bufferLen++;
                return;
            }

            if (buffer[17] < 0) {
                dataOut.writeInt(cursorIndex);
                buffer[17] = 0;
                bufferLen++;
                return;
            }

            if (buffer[18] < 0) {
                dataOut.writeInt(selectedIndex);
                buffer[18] = 0;
                bufferLen++;
                return;
            }

            if (buffer[19] < 0) {
                // One boolean byte per quest flag, written in array order.
                for (int i = 0; i < PlayerData.questCompleted.length; i++) {
                    dataOut.writeBoolean(PlayerData.questCompleted[i]);
                }

                buffer[19] = 0;
                bufferLen++;
                return;
            }

            if (buffer[20] < 0) {
                dataOut.writeInt(PlayerData.currentCharIndex);
                buffer[20] = 0;
                bufferLen++;
                return;
            }

            if (buffer[21] < 0) {
                dataOut.writeInt(indexB);
                buffer[21] = 0;
                bufferLen++;
                return;
            }

            // Reached only after all 22 flags are done. It resets isFirst so the next save starts
            // fresh.
            isFirst = true;
            savePending = false;
            PurchaseMenu.save();

            // The finished bytes are taken before the streams are closed. If any write threw, data
            // stays null and the store step below fails inside its own catch.
            data = outBytes.toByteArray();
            outBytes.close();
            dataOut.close();
        } catch (Exception e) {
        }

        // Only the completing call reaches this point. It overwrites record 1 when the store
        // already has a record, otherwise it adds the first one.
        try {
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, data, 0, data.length);
            } else {
                recordStore.addRecord(data, 0, data.length);
            }

            // The store is closed and released so the next save reopens it.
            recordStore.closeRecordStore();
            recordStore = null;
        } catch (Exception e) {
        }

        // PurchaseMenu.save runs here as well, so the completing call invokes it twice.
        PurchaseMenu.save();
    }

    /**
     * Opens the slot's store with create set to true, so checking a new slot leaves an empty store
     * behind. It reports true only when at least one record exists, and any exception gives false.
     */
    private static boolean hasSavedState(int slot) {
        RecordStore store = null;

        try {
            if ((store = RecordStore.openRecordStore(recordStorePrefix + slot, true)).getNumRecords() > 0) {
                store.closeRecordStore();
                return true;
            }

            store.closeRecordStore();
        } catch (Exception e) {
        }

        return false;
    }

    // Reads one field per call; returns true once the whole record is loaded.
    private static boolean loadState(int slot) {
        // These timestamp strings are placeholders. The saved date parts are read into them below
        // only to move the stream forward.
        String year = String.valueOf((calendar = Calendar.getInstance(timeZone)).get(1));
        String month = String.valueOf(calendar.get(2) + 1);
        String day = String.valueOf(calendar.get(5));
        String hour = String.valueOf(calendar.get(11));
        String minutes = String.valueOf(calendar.get(12));
        String seconds = String.valueOf(calendar.get(13));

        // The first call opens the store, resets all flags to -1 and wraps record 1 in a
        // DataInputStream.
        if (isFirst) {
            recordStore = null;
            inStream = null;
            dataIn = null;

            try {
                recordStore = RecordStore.openRecordStore(recordStorePrefix + slot, true);
            } catch (Exception e) {
                System.out.println("open error = " + e);
            }

            if (buffer != null) {
                buffer = null;
            }

            buffer = new byte[35];
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = -1;
            }

            isFirst = false;

            try {
                // getRecord(1) throws when the store is empty. The error is printed and dataIn is
                // left null, but the record count check below then skips every read.
                inStream = new ByteArrayInputStream(recordStore.getRecord(1));
                dataIn = new DataInputStream(inStream);
            } catch (Exception e) {
                System.out.println("读取错误" + e);
            }
        }

        try {
            if (recordStore.getNumRecords() > 0) {
                // Like saving, each block reads one field and returns false, so the caller keeps
                // calling until true comes back.
                if (buffer[0] < 0) {
                    year = dataIn.readUTF();
                    System.out.println("year = " + year);
                    buffer[0] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[1] < 0) {
                    month = dataIn.readUTF();
                    buffer[1] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[2] < 0) {
                    day = dataIn.readUTF();
                    buffer[2] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[3] < 0) {
                    hour = dataIn.readUTF();
                    buffer[3] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[4] < 0) {
                    minutes = dataIn.readUTF();
                    buffer[4] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[5] < 0) {
                    seconds = dataIn.readUTF();
                    buffer[5] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[6] < 0) {
                    // Restores the screen that was active at save time.
                    currentScreen = dataIn.readInt();
                    buffer[6] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[7] < 0) {
                    PlayerData.currentHp[0] = dataIn.readInt();
                    buffer[7] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[8] < 0) {
                    PlayerData.currentMp[0] = dataIn.readInt();
                    buffer[8] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[9] < 0) {
                    PlayerData.currentExp[0] = dataIn.readInt();
                    buffer[9] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[10] < 0) {
                    PlayerData.level[0] = dataIn.readInt();
                    buffer[10] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[11] < 0) {
                    PlayerData.activeCharacter = dataIn.readInt();
                    buffer[11] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[12] < 0) {
                    // Fills the existing keys array in place, so its length must equal the one
                    // used when saving.
                    for (int i = 0; i < keys.length; i++) {
                        keys[i] = dataIn.readByte();
                    }

                    buffer[12] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[13] < 0) {
                    for (int i = 0; i < PlayerData.statBonuses.length; i++) {
                        // Reads rows sized by row 0, matching the layout saveState wrote.
                        for (int j = 0; j < PlayerData.statBonuses[0].length; j++) {
                            PlayerData.statBonuses[i][j] = dataIn.readInt();
                        }
                    }

                    buffer[13] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[14] < 0) {
                    for (int i = 0; i < PlayerData.itemSlots.length; i++) {
                        PlayerData.itemSlots[i] = dataIn.readInt();
                    }

                    buffer[14] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[15] < 0) {
                    for (int i = 0; i < PlayerData.inventory.length; i++) {
                        for (int j = 0; j < PlayerData.inventory[0].length; j++) {
                            PlayerData.inventory[i][j] = dataIn.readInt();
                        }
                    }

                    buffer[15] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[16] < 0) {
                    keyState = dataIn.readByte();
                    buffer[16] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[17] < 0) {
                    cursorIndex = dataIn.readInt();
                    buffer[17] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[18] < 0) {
                    selectedIndex = dataIn.readInt();
                    buffer[18] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[19] < 0) {
                    for (int i = 0; i < PlayerData.questCompleted.length; i++) {
                        PlayerData.questCompleted[i] = dataIn.readBoolean();
                    }

                    buffer[19] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[20] < 0) {
                    PlayerData.currentCharIndex = dataIn.readInt();
                    buffer[20] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[21] < 0) {
                    indexB = dataIn.readInt();
                    buffer[21] = 0;
                    bufferLen++;
                    return false;
                }

                // All fields are read. PurchaseMenu.load runs, isFirst is reset, screenState is
                // set to 2, and the streams and store are closed before true is returned.
                PurchaseMenu.load();
                isFirst = true;
                screenState = 2;
                inStream.close();
                dataIn.close();
                recordStore.closeRecordStore();
                recordStore = null;
                return true;
            }

            // With no record to read, the store is closed and the method returns false.
            recordStore.closeRecordStore();
            recordStore = null;
        } catch (Exception e) {
        }

        // A caught exception also lands here, so a failure returns the same false as a step still
        // in progress.
        return false;
    }

}
