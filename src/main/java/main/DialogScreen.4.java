/*
 * Handles key input and slot-based save and load for the game's dialog screen, working entirely on
 * static state shared with GameCanvas. Raw key codes are turned into bit masks by toKeyMask, and
 * the direction, fire and digit tests check those bits in GameCanvas.keyPressed or keyHeld.
 * writeSave and readSave move game state to and from a record store one field per call, keeping
 * their progress in front, nowInfo, nowSave and rs. The caller must keep calling until a save or
 * load completes, and must not start one while the other is in progress, because both use the same
 * progress fields.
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
import unnamed.Screen;

/**
 * All members are static, so the fields below keep their values across screens and calls.
 */
public final class DialogScreen extends GameCanvas implements Screen {
	public static Menu currentDialog;

	/**
	 * Times of the two most recent updateKeyRepeat calls, used to measure the gap between presses.
	 */
	private static long prevKeyTime;
	private static long lastKeyTime;

	public static boolean savePending = false;
	public static boolean keyRepeat;

	private static boolean saving;
	public static byte cursorIndex = 0;

	static boolean confirmOpen;
	static Image frameImage;
	public static byte languageIndex;

	public static Image iconImage;
	public static Image iconBomb;

	static boolean blocked;
	static boolean combatActive;
	public static boolean bossDefeated;
	/**
	 * Stream and record store handles that stay open across the repeated writeSave and readSave
	 * calls of one save or load.
	 */
	private static ByteArrayInputStream ba;
	private static DataInputStream da;
	private static ByteArrayOutputStream bo;
	private static DataOutputStream dao;
	private static RecordStore rs;
	/**
	 * Progress flags for a save or load: -1 means the field at that index is still pending and 0
	 * means it is done.
	 */
	private static byte[] nowInfo;
	private static int bannerY;
	/**
	 * Counts the fields handled so far in the current save or load.
	 */
	private static int nowSave;
	/**
	 * True when the next writeSave or readSave call starts a new pass; set back to true when a
	 * pass finishes.
	 */
	private static boolean front = true;
	private static TimeZone myTimeZone;
	private static Calendar calendar;
	/**
	 * Prefix for record store names; the slot number is appended to it to make each store name.
	 */
	private static String space;
	public static byte introPhase = -1;
	public static int keyIndex = -1;
	public static int currentLevel = -1;
	public static byte[] flags;

	/**
	 * True only for states 101, 201 and so on up to 901.
	 */
	private static boolean isMenuState() {
		if (GameCanvas.state == 101 || GameCanvas.state == 201 || GameCanvas.state == 301 
				|| GameCanvas.state == 401 || GameCanvas.state == 501 || GameCanvas.state == 601 
				|| GameCanvas.state == 701 || GameCanvas.state == 801
				|| GameCanvas.state == 901) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * waitTicks starts at 20 here; readSave sets it to 2 when a load completes.
	 */
	public static void startWaiting() {
		Loader.begin();
		GameCanvas.waiting = true;
		GameCanvas.drawWaiting = true;
		GameCanvas.waitTicks = 20;

	}
	public static void stopWaiting() {
		GameCanvas.waiting = false;
		GameCanvas.drawWaiting = false;
	}
	/**
	 * Clearing all key masks keeps a key that was down during the switch from acting in the next
	 * state.
	 */
	public static void changeState(int i) {
		GameCanvas.nextState = i;
		GameCanvas.keyHeld = 0;
		GameCanvas.keyPressed = 0;
		GameCanvas.keyReleased = 0;
	}
	// Maps a raw key code to the game's key bit mask.
	public static int toKeyMask(int keyCode) {
		int mask;
		// The digit codes 48 to 57 each set one bit, doubling from 1 upward, so 48 gives 1, 52
		// gives 16 and 57 gives 512.
		switch (keyCode) {
		case '\u006D':
			mask = 1;
			break;
		case '\u0072':
			mask = 2;
			break;
		case '\u0074':
			mask = 4;
			break;
		case '\u0079':
			mask = 8;
			break;
		case '\u0066':
			mask = 16;
			break;
		case '\u0067':
			mask = 32;
			break;
		case '\u0068':
			mask = 64;
			break;
		case '\u0076':
			mask = 128;
			break;
		case '\u0062':
			mask = 256;
			break;
		case '\u006E':
			mask = 512;
			break;
		case 48:
			mask = 1;
			break;
		case 49:
			mask = 2;
			break;
		case 50:
			mask = 4;
			break;
		case 51:
			mask = 8;
			break;
		case 52:
			mask = 16;
			break;
		case 53:
			mask = 32;
			break;
		case 54:
			mask = 64;
			break;
		case 55:
			mask = 128;
			break;
		case 56:
			mask = 256;
			break;
		case 57:
			mask = 512;
			break;
		case 35:
			mask = 524288;
			break;
		case 42:
			mask = 262144;
			break;
		// Negative codes give combined masks that share a digit's bit. For example, -1 gives 1028,
		// which is 1024 plus 4, the bit of code 50, and -5 gives 16416, which is 16384 plus 32,
		// the bit of code 53.
		case -1:
			mask = 1028;
			break;
		case -2:
			mask = 2304;
			break;
		case -3:
			mask = 4112;
			break;
		case -4:
			mask = 8256;
			break;
		case -5:
			mask = 16416;
			break;
		case -6:
			mask = 32768;
			break;
		case -7:
			mask = 65536;
			break;
		// Code 106 shares the mask of 35, and 117 shares the mask of 42.
		case 106:
			mask = 524288;
			break;
		case 117:
			mask = 262144;
			break;
		// Unknown codes give 0, so they match none of the key tests.
		default:
			mask = 0;
			break;
		}

		return mask;

	}
	// Sets keyRepeat when the same direction is pressed again within 300 ms.
	public static void updateKeyRepeat() {
		prevKeyTime = lastKeyTime;
		lastKeyTime = System.currentTimeMillis();
		// A gap of more than 300 ms always clears keyRepeat. For example, with lastKeyTime 1000
		// and a new press at 1250, the gap is 250, so the direction checks run.
		if (lastKeyTime - prevKeyTime > 300L) {
			keyRepeat = false;
			return;
		}
		// Each direction is paired with one languageIndex value, from 0 for left to 3 for down.
		// When several directions are held, the last matching check decides. If no direction is
		// held, keyRepeat keeps its old value.
		if (DialogScreen.isLeftKeyHeld(false)) {
			if (languageIndex != 0) {
				keyRepeat = false;
			} else {
				keyRepeat = true;
			}
		}
		if (isRightKeyHeld(false)) {
			if (languageIndex != 1) {
				keyRepeat = false;
			} else {
				keyRepeat = true;
			}
		}
		if (isUpKeyHeld(false)) {
			if (languageIndex != 2) {
				keyRepeat = false;
			} else {
				keyRepeat = true;
			}
		}
		if (isDownKeyHeld(false)) {
			if (languageIndex != 3) {
				keyRepeat = false;
				return;
			}
			keyRepeat = true;
		}
	}
	/**
	 * True if any bit of the argument is set in this frame's keyPressed mask.
	 */
	public static boolean isKeyPressed(int i) {
		if ((keyPressed & i) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Every key test returns false while suspended or blocked. edge true tests keyPressed, false
	 * tests keyHeld.
	 */
	static boolean isFireKeyHeld(boolean edge) {
		int keys;

		if (suspended || blocked) {
			return false;
		}
		// Reading keyPressed fires only on the frame the key goes down, while keyHeld fires on
		// every frame it stays down.
		keys = (edge) ? keyPressed : keyHeld;

		// 16416 is 16384 plus 32, so either the fire code or key 53 counts.
		if ((keys & 16416) != 0) {
			return true;
		}
		return false;
	}
	static boolean isDownKeyHeld(boolean edge) {
		int keys;

		if (suspended || blocked) {
			return false;
		}
		keys = (edge) ? keyPressed : keyHeld;

		// 2304 is 2048 plus 256, which matches key code 56 or the combined down mask.
		if ((keys & 2304) != 0) {
			return true;
		}
		return false;
	}
	static boolean isUpKeyHeld(boolean edge) {
		int keys;

		if (suspended || blocked) {
			return false;
		}
		keys = (edge) ? keyPressed : keyHeld;

		// 1028 is 1024 plus 4, which matches key code 50.
		if ((keys & 1028) != 0) {
			return true;
		}
		return false;
	}
	static boolean isLeftKeyHeld(boolean edge) {
		int keys;

		if (suspended || blocked) {
			return false;
		}
		keys = (edge) ? keyPressed : keyHeld;

		// 4112 is 4096 plus 16, which matches key code 52.
		if ((keys & 4112) != 0) {
			return true;
		}
		return false;
	}
	static boolean isRightKeyHeld(boolean edge) {
		int keys;

		if (suspended || blocked) {
			return false;
		}
		keys = (edge) ? keyPressed : keyHeld;

		// 8256 is 8192 plus 64, which matches key code 54.
		if ((keys & 8256) != 0) {
			return true;
		}
		return false;
	}
	/**
	 * The single-key tests ignore edge and always read keyPressed. Bit 2 is set by key code 49.
	 */
	static boolean isKey1Held(boolean edge) {
		int keys;

		if (suspended || blocked) {
			return false;
		}
		keys = GameCanvas.keyPressed;

		if ((keys & 2) != 0) {
			return true;
		}
		return false;
	}
	static boolean isKey3Held(boolean edge) {
		int keys;

		if (suspended || blocked) {
			return false;
		}
		keys = GameCanvas.keyPressed;

		if ((keys & 8) != 0) {
			return true;
		}
		return false;
	}
	static boolean isKey7Held(boolean edge) {
		int keys;

		if (suspended || blocked) {
			return false;
		}
		keys = GameCanvas.keyPressed;

		if ((keys & 128) != 0) {
			return true;
		}
		return false;
	}
	static boolean isKey9Held(boolean edge) {
		int keys;

		if (suspended || blocked) {
			return false;
		}
		keys = GameCanvas.keyPressed;

		if ((keys & 512) != 0) {
			return true;
		}
		return false;
	}
	static boolean isKey0Held(boolean edge) {
		int keys;

		if (suspended || blocked) {
			return false;
		}
		keys = GameCanvas.keyPressed;

		if ((keys & 1) != 0) {
			return true;
		}
		return false;
	}
	// Writes one save field per call; once all fields are written the record is stored.
	private static void writeSave(int slot) {
		// The date and time are read again on every call, so each date part is taken at the moment
		// its own call writes it.
		calendar = Calendar.getInstance(myTimeZone);
		String y = String.valueOf(calendar.get(1));
		int month = calendar.get(2) + 1;
		String m = String.valueOf(month);
		String d = String.valueOf(calendar.get(5));
		String h = String.valueOf(calendar.get(11));
		String mi = String.valueOf(calendar.get(12));
		String s = String.valueOf(calendar.get(13));
		// The first call of a pass resets the progress flags and the buffers, opens the store, and
		// then goes on to write field 0 in the same call.
		if (front) {
			rs = null;
			bo = null;
			dao = null;
			nowInfo = null;
			nowInfo = new byte[35];
			for (int i = 0; i < nowInfo.length; i++) {
				nowInfo[i] = -1;
			}
			front = false;
			nowSave = 0;
			bo = new ByteArrayOutputStream();
			dao = new DataOutputStream(bo);
			try {
				// Passing true creates the store if it does not exist yet.
				rs = RecordStore.openRecordStore(
						String.valueOf(space) + slot,
						true);
			} catch (Exception e) {
				System.out.println("open error = " + e);
			}
		}
		byte[] result = null;
		try {
			// Only the first pending field is written, then the method returns. Fields 0 to 21
			// take 22 calls, and a 23rd call stores the record. The order here must match readSave
			// exactly, or the values are read back into the wrong fields.
			if (nowInfo[0] < 0) {
				dao.writeUTF(y);
				nowInfo[0] = 0;
				nowSave++;
				return;
			}
			if (nowInfo[1] < 0) {
				dao.writeUTF(m);
				nowInfo[1] = 0;
				nowSave++;
				return;
			}
			if (nowInfo[2] < 0) {
				dao.writeUTF(d);
				nowInfo[2] = 0;
				nowSave++;
				return;
			}
			if (nowInfo[3] < 0) {
				dao.writeUTF(h);
				nowInfo[3] = 0;
				nowSave++;
				return;
			}
			if (nowInfo[4] < 0) {
				dao.writeUTF(mi);
				nowInfo[4] = 0;
				nowSave++;
				return;
			}
			if (nowInfo[5] < 0) {
				dao.writeUTF(s);
				nowInfo[5] = 0;
				nowSave++;
				return;
			}

			if (nowInfo[6] < 0) {
				dao.writeInt(GameCanvas.state);
				nowInfo[6] = 0;
				nowSave++;
				return;
			}
			if (nowInfo[7] < 0) {
				dao.writeInt(GameData.levels[0]);
				nowInfo[7] = 0;
				nowSave++;
				return;
			}
			if (nowInfo[8] < 0) {
				dao.writeInt(GameData.experience[0]);
				nowInfo[8] = 0;
				nowSave++;
				return;
			}
			if (nowInfo[9] < 0) {
				dao.writeInt(GameData.health[0]);
				nowInfo[9] = 0;
				nowSave++;
				return;
			}

			if (nowInfo[10] < 0) {
				dao.writeInt(GameData.mana[0]);
				nowInfo[10] = 0;
				nowSave++;
				return;
			}
			if (nowInfo[11] < 0) {
				dao.writeInt(GameData.gold);
				nowInfo[11] = 0;
				nowSave++;
				return;
			}

			if (nowInfo[12] < 0) {
				// The number of bytes written follows the current length of flags. A load assumes
				// the same length.
				for (int i = 0; i < flags.length; i++) {
					dao.writeByte(flags[i]);
				}
				nowInfo[12] = 0;
				nowSave++;
				return;
			}
			if (nowInfo[13] < 0) {
				// Rows times columns of inventory are written as ints, and every row is taken to
				// have the length of row 0.
				for (int row = 0; row < GameData.inventory.length; row++) {
					for (int col = 0; col < GameData.inventory[0].length; col++) {
						dao.writeInt(GameData.inventory[row][col]);
					}
				}
				nowInfo[13] = 0;
				nowSave++;
				return;
			}

			if (nowInfo[14] < 0) {
				for (int i = 0; i < GameData.equipment.length; i++) {
					dao.writeInt(GameData.equipment[i]);
				}
				nowInfo[14] = 0;
				nowSave++;
				return;
			}

			if (nowInfo[15] < 0) {
				for (int row = 0; row < GameData.skills.length; row++) {
					for (int col = 0; col < GameData.skills[0].length; col++) {
						dao.writeInt(GameData.skills[row][col]);
					}
				}
				nowInfo[15] = 0;
				nowSave++;
				return;
			}

			if (nowInfo[16] < 0) {
				dao.writeByte(cursorIndex);
				nowInfo[16] = 0;
				nowSave++;
				return;
			}

			if (nowInfo[17] < 0) {
				dao.writeInt(keyIndex);
				nowInfo[17] = 0;
				nowSave++;
				return;
			}

			if (nowInfo[18] < 0) {
				dao.writeInt(currentLevel);
				nowInfo[18] = 0;
				nowSave++;
				return;
			}

			if (nowInfo[19] < 0) {
				for (int i = 0; i < GameData.events.length; i++) {
					dao.writeBoolean(GameData.events[i]);
				}
				nowInfo[19] = 0;
				nowSave++;
				return;
			}

			if (nowInfo[20] < 0) {
				dao.writeInt(GameData.mapIndex);
				nowInfo[20] = 0;
				nowSave++;
				return;
			}

			if (nowInfo[21] < 0) {
				dao.writeInt(bannerY);
				nowInfo[21] = 0;
				nowSave++;
				return;
			}
			// Only reached once every field is done. It resets front for the next save and turns
			// the buffer into the record bytes.
			front = true;
			saving = false;
			PurchaseFlow.notifySaved();
			result = bo.toByteArray();
			bo.close();
			dao.close();
		} catch (Exception e) {
		}
		try {
			// A store that already has data is overwritten at record id 1; an empty store gets the
			// record added as its first entry.
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, result, 0, result.length);
			} else {
				rs.addRecord(result, 0, result.length);
			}
			rs.closeRecordStore();
			rs = null;
		} catch (Exception e) {
		}

		PurchaseFlow.notifySaved();
	}
	/**
	 * Opening with true creates an empty store for the slot if it is missing, and the result is
	 * false then.
	 */
	private static boolean recordExists(int slot) {
		RecordStore recordStore;
		RecordStore _rs = null;
		try {
			recordStore = _rs = RecordStore.openRecordStore(String
					.valueOf(space) + slot, true);
			if (recordStore.getNumRecords() > 0) {
				recordStore.closeRecordStore();
				return true;
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
		return false;
	}
	// Reads one save field per call; returns true once the whole record has been read.
	private static boolean readSave(int slot) {
		// These date strings are only placeholders; the read branches replace them with the saved
		// strings, one per call.
		calendar = Calendar.getInstance(myTimeZone);
		String y = String.valueOf(calendar.get(1));
		String m = null;
		int month = calendar.get(2) + 1;
		String.valueOf(month);
		String d = String.valueOf(calendar.get(5));
		String h = String.valueOf(calendar.get(11));
		String mi = String.valueOf(calendar.get(12));
		String s = String.valueOf(calendar.get(13));
		// The first call of a pass opens the store, resets the progress flags and wraps record 1
		// in a data stream. It then reads field 0 in the same call.
		if (front) {
			rs = null;
			ba = null;
			da = null;
			try {
				rs = RecordStore.openRecordStore(
						String.valueOf(space) + slot,
						true);
			} catch (Exception e) {
				System.out.println("open error = " + e);
			}
			if (nowInfo != null) {
				nowInfo = null;
			}
			nowInfo = new byte[35];
			for (int i = 0; i < nowInfo.length; i++) {
				nowInfo[i] = -1;
			}
			front = false;
			nowSave = 0;
			try {
				// If the store has no record 1, the exception is printed and the stream stays
				// unset. The empty-store branch below then ends the pass.
				ba = new ByteArrayInputStream(rs.getRecord(1));
				da = new DataInputStream(ba);
			} catch (Exception e) {
				System.out.println("\u8bfb\u53d6\u9519\u8bef" + e);
			}
		}
		try {
			// A load reads fields in the same order writeSave wrote them. It returns false after
			// each field until all 22 are read.
			if (rs.getNumRecords() > 0) {

				if (nowInfo[0] < 0) {
					y = da.readUTF();
					System.out.println("year = " + y);
					nowInfo[0] = 0;
					nowSave++;
					return false;
				}
				if (nowInfo[1] < 0) {
					m = da.readUTF();
					nowInfo[1] = 0;
					nowSave++;
					return false;
				}
				if (nowInfo[2] < 0) {
					d = da.readUTF();
					nowInfo[2] = 0;
					nowSave++;
					return false;
				}
				if (nowInfo[3] < 0) {
					h = da.readUTF();
					nowInfo[3] = 0;
					nowSave++;
					return false;
				}
				if (nowInfo[4] < 0) {
					mi = da.readUTF();
					nowInfo[4] = 0;
					nowSave++;
					return false;
				}
				if (nowInfo[5] < 0) {
					s = da.readUTF();
					nowInfo[5] = 0;
					nowSave++;
					return false;
				}
				if (nowInfo[6] < 0) {
					// The saved state number is restored here, together with the rest of GameData
					// in the following calls.
					GameCanvas.state = da.readInt();
					nowInfo[6] = 0;
					nowSave++;
					return false;
				}
				if (nowInfo[7] < 0) {
					GameData.levels[0] = da.readInt();
					nowInfo[7] = 0;
					nowSave++;
					return false;
				}
				if (nowInfo[8] < 0) {
					GameData.experience[0] = da.readInt();
					nowInfo[8] = 0;
					nowSave++;
					return false;
				}
				if (nowInfo[9] < 0) {
					GameData.health[0] = da.readInt();
					nowInfo[9] = 0;
					nowSave++;
					return false;
				}
				if (nowInfo[10] < 0) {
					GameData.mana[0] = da.readInt();
					nowInfo[10] = 0;
					nowSave++;
					return false;
				}

				if (nowInfo[11] < 0) {
					GameData.gold = da.readInt();
					nowInfo[11] = 0;
					nowSave++;
					return false;
				}

				if (nowInfo[12] < 0) {
					for (int i = 0; i < flags.length; i++) {
						flags[i] = da.readByte();
					}
					nowInfo[12] = 0;
					nowSave++;
					return false;
				}
				if (nowInfo[13] < 0) {
					for (int row = 0; row < GameData.inventory.length; row++) {
						for (int col = 0; col < GameData.inventory[0].length; col++) {
							GameData.inventory[row][col] = da.readInt();
						}
					}
					nowInfo[13] = 0;
					nowSave++;
					return false;
				}
				if (nowInfo[14] < 0) {
					for (int i = 0; i < GameData.equipment.length; i++) {
						GameData.equipment[i] = da.readInt();
					}
					nowInfo[14] = 0;
					nowSave++;
					return false;
				}
				if (nowInfo[15] < 0) {
					for (int row = 0; row < GameData.skills.length; row++) {
						for (int col = 0; col < GameData.skills[0].length; col++) {
							GameData.skills[row][col] = da.readInt();
						}
					}
					nowInfo[15] = 0;
					nowSave++;
					return false;
				}
				if (nowInfo[16] < 0) {
					cursorIndex = da.readByte();
					nowInfo[16] = 0;
					nowSave++;
					return false;
				}

				if (nowInfo[17] < 0) {
					keyIndex = da.readInt();
					nowInfo[17] = 0;
					nowSave++;
					return false;
				}

				if (nowInfo[18] < 0) {
					currentLevel = da.readInt();
					nowInfo[18] = 0;
					nowSave++;
					return false;
				}

				if (nowInfo[19] < 0) {
					for (int i = 0; i < GameData.events.length; i++) {
						GameData.events[i] = da.readBoolean();
					}
					nowInfo[19] = 0;
					nowSave++;
					return false;
				}

				if (nowInfo[20] < 0) {
					GameData.mapIndex = da.readInt();
					nowInfo[20] = 0;
					nowSave++;
					return false;
				}

				if (nowInfo[21] < 0) {
					bannerY = da.readInt();
					nowInfo[21] = 0;
					nowSave++;
					return false;
				}
				// Reached on the 23rd call. It closes the streams and the store and returns true
				// so the caller can stop calling.
				front = true;
				PurchaseFlow.notifyLoaded();
				GameCanvas.waitTicks = 2;
				ba.close();
				da.close();
				rs.closeRecordStore();
				rs = null;
				return true;
			}
			// An empty store ends the pass with false and resets front. A later call then starts
			// over from field 0.
			rs.closeRecordStore();
			rs = null;
			front = true;
		} catch (Exception e) {
		}
		return false;
	}

}
