/*
 * Drives the title sound prompt, the in-game HUD, key-help icons above actors and paged dialogs,
 * and reads save-slot labels from a record store. Each drawing method runs once per frame, reads
 * keyState or isKeyPressed, and moves the game between screens by writing gameState (for example 6
 * after the sound prompt, 17 or 9 from the HUD). Most state is static, so other classes can queue
 * text bubbles, key help or dialogs between frames. openDialog loads the lines and raises
 * dialogActive, and updateDialog then draws the current line each frame and runs an end action
 * after the last line.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import unnamed.BackgroundRenderer;
import unnamed.DialogBox;
import unnamed.Draw;
import unnamed.ImageLoader;
import unnamed.ResourceCache;
import unnamed.Screen;

/**
 * Màn hình menu, hội thoại và HUD.
 */
public final class DialogScreen extends GameCanvas implements Screen {
	/**
	 * If this is still true when the HUD pass ends, gameState becomes 22; opening either menu from
	 * the HUD clears it first.
	 */
	public static boolean savePending = false;

	/**
	 * Stays -1 until one of the type 3 or 4 dialogs 41 to 45 ends, which sets it to 0.
	 */
	private static byte actionState = -1;
	public static byte cursorIndex = 0;
	private static byte pendingEffectA = -1;
	private static byte pendingEffectB = -1;
	public static byte introPhase = -1;
	public static byte quickSlot1 = -1;
	public static byte hashKeySlot = -1;
	public static int keyIndex = -1;
	public static int currentLevel = -1;

	public ResourceCache menuRes = new ResourceCache();

	static Image frameImage;
	private static Image bgImage;
	private static Image bgAltImage;
	private static Image barImage;
	private static Image effectImage; 
	public static Image iconImage,iconBomb;
	private Image headImage;
	public static Image[] iconList;
	private static Image[] menuImages;
	private static Image[] bloodImages;

	
	static String message;
	/**
	 * One row per save slot, holding the six strings read by readSaveRecord; the row is all nulls
	 * when the read fails.
	 */
	private static String[][] labelTable;
	private static Image dialogBackground;
	private static Image dialogBackgroundAlt;	
	private static Image keyHelpImage;
	static boolean blocked;
	/**
	 * Copied into nodeList when the menu opens from the HUD.
	 */
	private static int[] presetNodes; 
	static boolean confirmOpen2;
	/**
	 * Frame counter for the summon flash; flashTimer / 6 picks the effect phase.
	 */
	private static int flashTimer;
	/** Đang combo dt */
	static boolean combatActive;
	/** Số lượt combo */
	static int combatTicks;
	/**
	 * Counts up to 2 and then stays there.
	 */
	private static int combatBeat;
	/**
	 * Frames left in the combo; the bar is drawn as 86 * barTimer / barMax pixels wide, so barMax
	 * must be nonzero while a combo shows.
	 */
	private static int barTimer;
	private static int barMax;
	public static boolean bossDefeated;
	/**
	 * Entries from index 1 up are menu nodes, and bit 0x20000 marks one as disabled; the last
	 * element is the value taken when no more than one node is enabled.
	 */
	private static int[] nodeList;
	/**
	 * Holds the value of the chosen node, or -1 while nothing is chosen.
	 */
	private static int saveSlot;
	private static int availableNodes;
	private static byte menuState;
	/** Ve help */
	private static boolean helpVisible2;
	public static Menu currentDialog;
	private int cursorPos2;
	private static String countryCode;
	static boolean exitPending;
	private static boolean helpVisible;
	private int helpOffset;
	private static boolean confirmPending;
	private static boolean helpReady;
	public static boolean drawBusy;
	private static byte dialogPhase;
	private int frameCounter;
	/**
	 * Four base-14 digits written by showKeyHelp; each digit above zero draws one key icon.
	 */
	private static int[] digitSlots;
	private static int helpTargetIndex;
	/**
	 * Per slot, [0] is 1 while the bubble shows and [1] is its current y.
	 */
	private static int[][] bubbleStates;
	private static String[] bubbleTexts;
	private static int lastBubble;
	private static int pendingScroll;
	private boolean exitDialogOpen;
	private static int coinCount;
	private static int dialogLine;
	/**
	 * The tens digit picks the layout (0 bottom bar with portrait, 4 black screen, other values
	 * centred panel), and the units digit picks the text source and the end action.
	 */
	private static int dialogType;
	private static String[] dialogLines;
	private boolean confirmOpen;
	private boolean helpOpen;
	public static byte[] slotFlags;
	private byte animSpeed;

	/**
	 * Does nothing unless helpVisible is set. It opens the store named countryCode plus slot
	 * without creating it and reads six UTF strings from record 1 into labelTable[slot]. Any
	 * exception blanks that row. Every false return clears helpVisible, so a later call reads
	 * again only after something sets it back.
	 */
	private static boolean readSaveRecord(int slot) {
		if (helpVisible) {
			try {
				RecordStore record = RecordStore
						.openRecordStore(new StringBuffer(String.valueOf(countryCode))
								.append(slot).toString(), false);
				ByteArrayInputStream archive = new ByteArrayInputStream(record
						.getRecord(1));
				DataInputStream string = new DataInputStream(archive);
				labelTable[slot][0] = string.readUTF();
				labelTable[slot][1] = string.readUTF();
				labelTable[slot][2] = string.readUTF();
				labelTable[slot][3] = string.readUTF();
				labelTable[slot][4] = string.readUTF();
				labelTable[slot][5] = string.readUTF();
				record.closeRecordStore();
				archive.close();
				string.close();
				return true;
			} catch (Exception e) {
				labelTable[slot][0] = null;
				labelTable[slot][1] = null;
				labelTable[slot][2] = null;
				labelTable[slot][3] = null;
				labelTable[slot][4] = null;
				labelTable[slot][5] = null;
				helpVisible = false;
				System.out.println(new StringBuffer("ffffffffffff").append(e)
						.toString());
			}
		}

		helpVisible = false;
		return false;
	}

	/**
	 * Loads the two menu images on first use, then runs by phase in helpOffset: 0 moves to 1, 1
	 * draws the prompt and waits for a soft key, 2 only draws the background.
	 */
	private void drawSoundPrompt() {

		if (menuImages == null) {
			menuImages = new Image[2];
			for (int menuIdx = 0; menuIdx < menuImages.length; menuIdx++) {
				menuImages[menuIdx] = ImageLoader.load(new StringBuffer(
						"/menu/menu").append(menuIdx).append(".png").toString());

			}

		}

		switch (helpOffset) {
		case 0:
			helpOffset = 1;
			break;

		case 1:
			Draw.clear(graphics, 0);
			graphics.drawImage(menuImages[0], 0, 0, 20);
			// The translucent band is two lines plus 30 pixels tall and sits on the bottom edge of
			// the 240-pixel screen.
			Draw.fillAlphaRect(graphics, 0, 240 - (LINE_HEIGHT << 1) - 30, 320, (LINE_HEIGHT << 1) + 30, -2013265920);
			DialogBox.drawOutlined(graphics, "T\u1eaft \u00e2m thanh", -1, 240 - (LINE_HEIGHT << 1) - 20,
					16770143, 0, 20);
			DialogBox.drawOutlined(graphics, "M\u1edf \u00e2m thanh?", -1, 240 - LINE_HEIGHT - 10,
					16770143, 0, 20);
			DialogBox.drawSoftKeys(graphics, "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng c\u00f3", 320, 240, 0);
			// Bit 0x8000 turns music on and starts "menu" without looping; bit 0x10000 turns it
			// off and returns the phase to 0. Both go to state 6.
			if ((keyState & 0x8000) != 0) {
				gameState = 6;
				menuRes.play("menu", false, 1);
				musicOn = true;
				helpOffset = 2;
			} else

			if ((keyState & 0x10000) != 0) {
				gameState = 6;
				musicOn = false;
				helpOffset = 0;
			}

			break;

		case 2:

			Draw.clear(graphics, 0);
			graphics.drawImage(menuImages[0], 0, 0, 20);
			break;
		}

	}

	/**
	 * Skipped entirely while the background renderer is suspended.
	 */
	private void drawHud() {
		if (BackgroundRenderer.suspended) {
			return;
		}
		// Active bubbles rise 2 pixels a frame inside the lower half of the screen, and their slot
		// is freed once y drops below 100.
		for (int childIdx = 0; childIdx < bubbleStates.length; childIdx++) {
			if (bubbleStates[childIdx][0] == 1) {
				graphics.setClip(0, 120, 320, 120);
				graphics.setColor(0);
				graphics.setFont(Screen.FONT);
				graphics.drawString(bubbleTexts[childIdx], 3,
						bubbleStates[childIdx][1], 20);
				bubbleStates[childIdx][1] -= 2;
				if (bubbleStates[childIdx][1] < 100) {
					bubbleStates[childIdx][0] = 0;
				}
			}
		}
		int xc = 80;
		int yc = 140;
		// iconList[2] serves as the digit strip for the combo count.
		if (iconList == null) {
			iconList = new Image[3];
			iconList[0] = ImageLoader.load("/effect/sum1.png");
			iconList[1] = ImageLoader.load("/effect/sum2.png");
			iconList[2] = ImageLoader.load("/effect/sum3.png");
		}

		// Vẽ sự triệu hồi magic

		if (confirmOpen2) {
			// Frames 6 to 11 show the alternate background.
			if (flashTimer / 6 == 1) {
				Draw.drawImage(graphics, bgAltImage, 0, 0);
			} else {
				Draw.drawImage(graphics, bgImage, 0, 0);
			}
			// The effect climbs 3 pixels a frame; at frame 10 it is drawn at y 90.
			int py = (flashTimer) * 3; // lên cao lên bao nhiêu pixel

			// Frames 0-5, 6-11 and 12-17 each show a different region; 18 and 19 show none.
			switch (flashTimer / 6) {
			case 0:

				Draw.drawRegionCentered(graphics, effectImage, 160, 120 - py, 69, 0, 72, 47, 3);

				break;
			case 1:

				Draw.drawRegionCentered(graphics, effectImage, 160, 120 - py, 141, 0, 71, 47, 3);

				break;

			case 2:

				Draw.drawRegionCentered(graphics, effectImage, 160, 120 - py, 212, 0, 38, 27, 3);

				break;

			}

			// The check uses the value before the increment, so the effect ends once frame 19 has
			// been drawn, 20 frames in all.
			if (flashTimer++ > 18) {
				flashTimer = 0;
				confirmOpen2 = false;
			}
		}

		// Vẽ tiến độ combo
		if (combatTicks >= 1) {
			Draw.drawRegion(graphics, barImage, 180, 100, 140, 26, 0, 0);

			// For example, barTimer 30 of barMax 60 gives a 43-pixel bar.
			Draw.drawRegion(graphics, barImage, 225, 116, 86 * barTimer / barMax, 7, 0, 27);

			Draw.drawRegion(graphics, effectImage, 160, 73, 69, 40, 0, 0);

			// The tens digit shows only from 10 upward; the units digit is drawn below in both
			// branches.
			if ((combatTicks / 10) > 0) {
				Draw.drawNumber(graphics, iconList[2], (combatTicks / 10), 120, 76, 32, 32, 1, 0);
			}
			switch (combatBeat) {
			case 0:
			case 1:
				Draw.drawNumber(graphics, iconList[2], (combatTicks % 10), 120, 76, 32, 32, 0, 0);
				combatBeat++;
				break;
			default:
				Draw.drawNumber(graphics, iconList[2], (combatTicks % 10), 120, 76, 32, 32, 0, 0);
			}

			// When the countdown reaches zero, the combo count and flag are cleared.
			if (--barTimer == 0) {
				combatTicks = 0;
				combatActive = false;
			}
		}

		// Vẽ chuẩn bị vào
		if (stageId == 100) {
			DialogBox.drawSoftKeys(graphics, null, "B\u1ecf qua", 320, 240, 0);
			if (isKeyPressed(65536)) {
				startGame();
			}
		}
		// The normal soft keys show only when no dialog or exit is pending; stage 901 draws no
		// labels.
		if (!dialogActive && exitPending == false && stageId != 100) {
			if (stageId != 901) {
				DialogBox.drawSoftKeys(graphics, "Menu", "C\u1eeda hi\u1ec7u SMS", 320, 240, 0);
			}
			// Gauges and quick slots show only in state 7 and when no hide or block flag is set.
			if (!blocked && !hudHidden && gameState == 7 && !hudBlocked) {

				if (bloodImages == null) {
					bloodImages = new Image[2];
					bloodImages[0] = ImageLoader.load("/menu/blood0.png");
					bloodImages[1] = ImageLoader.load("/menu/blood1.png");
				}
				if (iconImage == null) {
					iconImage = ImageLoader.load("/menu/ui1.png");

				}
				// mau nen
				Draw.drawRegion(graphics, bloodImages[1], 1, 1, 27, 34, 79, 0);

				// Black covers the empty top of the gauge: at 25 percent, 34 - 34*25/100 = 34 - 8
				// = 26 pixels.
				Draw.fillRect(graphics, 0, 1, 1, 27, ((34 - 34 * GameData.gaugePercent / 100)));
				Draw.drawImage(graphics, bloodImages[0], 0, 0);
				int groupId;

				// groupId is set to 0 inline, so every stat below reads group 0.
				Draw.drawNumber(graphics, bloodImages[1], GameData.getLevel(groupId = 0), 14, 42, 6, 7, 2, 37);
				
				// Bar lengths scale to 53, 47 and 41 pixels; for example HP 50 of 200 gives
				// 53*50/200 = 13. The max values must be nonzero.
				Draw.fillRect(graphics, 16711680, 67, 16,
						53 * GameData.getHp(groupId) / GameData.getMaxHp(groupId), (6));
				Draw.fillRect(graphics, 255, 67, 25,
						47 * GameData.getMp(groupId) / GameData.getMaxMp(groupId), (4));
				Draw.fillRect(graphics, 16776960, 66, 32,
						41 * GameData.getExp(groupId) / GameData.getMaxExp(groupId), (3));
				Draw.drawRegion(graphics, bloodImages[1], 121, 203,
						78, 37, 0, 0);
				// The icon sheet has 4 columns of 25 pixels starting at x 155; slot 6 maps to
				// column 2, row 1, that is source (205, 25).
				if (quickSlot1 != -1) {
					Draw.drawRegion(
							graphics,
							iconImage,
							130,
							212,
							25,
							25, 155 + (quickSlot1 % 4) * 25, 0
									+ (quickSlot1 / 4) * 25);
					int[] indexAcc;

					// Key 262144 uses one unit of every found item whose kind is 3 to 5.
					if (isKeyPressed(262144)
							&& (indexAcc = GameData.findItems(groupId = 0,
									GameData.countItems(groupId, GameData.currentBag),
									GameData.currentBag)).length > 0) {
						for (int m = 0; m < indexAcc.length; m++) {
							if (GameData.itemKind(indexAcc[m]) <= 5
									&& GameData.itemKind(indexAcc[m]) >= 3) {
								GameData.useItem(indexAcc[m], 1);
							}
						}
					}
				}
				if (hashKeySlot != -1) {
					Draw.drawRegion(
							graphics,
							iconImage,
							165,
							212,
							25,
							25, 155 + (hashKeySlot % 4) * 25, 0
									+ (hashKeySlot / 4) * 25);

					int[] indexAcc;

					// Key 524288 does the same for items of kind 2 or less.
					if (isKeyPressed(524288)
							&& (indexAcc = GameData.findItems(groupId = 0,
									GameData.countItems(groupId, GameData.currentBag),
									GameData.currentBag)).length > 0) {

						for (int m = 0; m < indexAcc.length; m++) {
							if (GameData.itemKind(indexAcc[m]) <= 2) {
								GameData.useItem(indexAcc[m], 1);
							}
						}
					}
				}
				// Opens state 17 under a dim overlay and returns early, so the savePending check
				// is skipped this frame.
				if (isKeyPressed(65536)) {
					Draw.fillAlphaRect(graphics, 0, 0, 320, 240, 0x55000000);

					DialogBox.setFinished(false);
					savePending = false;
					gameState = 17;
					return;
				} else if (isKeyPressed(32768)) {
					savePending = false;
					gameState = 9;
					menuCursor = 1;
					nodeList = presetNodes;
					availableNodes = 0;
					for (int m = 1; m <= nodeList.length - 3; m++) {
						if ((nodeList[m] & 0x20000) == 0) {
							availableNodes += 1;
						}
					}
					// The search runs only when some node is enabled; with none, the while loop
					// could never stop.
					if (availableNodes > 0) {
						while ((nodeList[menuCursor] & 0x20000) != 0) {
							menuCursor++;
							if (menuCursor > nodeList.length - 3) {
								menuCursor = 1;
							}
						}
					}
					pendingScroll = 0;
					saveSlot = -1;
					menuTick = 0;
					menuRes.stop();
				}

				if (savePending) {
					gameState = 22;
				}
			}
		}
	}

	// Giá trị âm thì tắt hướng dẫn phím
	public static void showKeyHelp(int val, int channelIdx) {
		if (val < 0) {
			digitSlots[0] = val;
			digitSlots[1] = val;
			digitSlots[2] = val;
			digitSlots[3] = val;
			helpVisible2 = false;
			return;
		}
		helpTargetIndex = 0;
		digitSlots[0] = val % 14;
		digitSlots[1] = (val / 14) % 14;
		digitSlots[2] = (val / 196) % 14;
		digitSlots[3] = (val / 2744) % 14;
		helpVisible2 = true;
	}

	/**
	 * Places icons relative to the target actor's screen position (fixed-point >> 8 minus the
	 * camera). For actor 0, digit 1 goes above, 2 left, 4 right, and any other digit lower down.
	 * Icons swap frames every 3 ticks, and frameCounter advances only while help is shown.
	 */
	private void drawKeyHelp2() {
		if (helpVisible2 && gameState == 7) {
			if (keyHelpImage == null) {
				keyHelpImage = ImageLoader.load("/menu/keyhelp.png");
			}

			int tx = (actors[helpTargetIndex].posX >> 8) - cameraX - 9, ty = (actors[helpTargetIndex].posY >> 8)
					- cameraY - 18;

			int xc = 0, yc = 0, px, py;
			for (int i = 0; i < digitSlots.length; i++) {
				if (digitSlots[i] > 0) {
					if (helpTargetIndex == 0) {
						switch (digitSlots[i]) {
						case 1:
							px = tx;
							py = ty - 18 + actors[0].hitBox[1];
							break;
						case 2:
							px = tx - 18;
							py = ty - 14;
							break;
						case 4:
							px = tx + 18;
							py = ty - 14;
							break;
						default:
							px = tx;
							py = ty + actors[0].hitBox[1] - 20;
							break;
						}
					} else {
						px = tx;
						py = ty + actors[helpTargetIndex].hitBox[1] - 20;
					}

					// The ring behind the icon is drawn before the clip narrows to the 19-pixel
					// cell.
					Draw.drawRegion(graphics, keyHelpImage, px - 10, py - 10, 38, 38, 133, 0);
					graphics.setClip(px, py, 19, 19);

					if (frameCounter % 6 < 3) {
						graphics.drawImage(keyHelpImage, px - 114, py - 19, 20);
						drawKeySprite(px, py, digitSlots[i]);
					} else {
						graphics.drawImage(keyHelpImage, px, py, 20);
						drawKeySpriteFlipped(px, py, digitSlots[i]);
					}
				}
			}

			frameCounter++;
		}
	}

	/**
	 * The sheet has 7 columns of 19 pixels; keyVal 9 is column 2, row 1, drawn from offset (38,
	 * 19).
	 */
	private static void drawKeySprite(int px, int py, int keyVal) {
		graphics.setClip(px, py, 19, 19);
		graphics.drawImage(keyHelpImage, px - keyVal % 7 * 19, py - keyVal / 7 * 19, 20);
	}

	private static void drawKeySpriteFlipped(int px, int py, int keyVal) {
		graphics.setClip(px, py, 19, 19);
		graphics.drawImage(keyHelpImage, px - keyVal % 7 * 19, py - keyVal / 7 * 19, 20);
	}

	/**
	 * Takes the first free slot at y 180, and drops the text if none is free. If the previous
	 * bubble has risen 20 pixels or less, the new one starts lower to keep the gap: previous at
	 * 170 gives 200 - 10 = 190.
	 */
	public static void addBubble(String val) {
		for (int slot = 0; slot < bubbleStates.length; slot++) {
			if (bubbleStates[slot][0] == 0) {
				bubbleTexts[slot] = val;
				bubbleStates[slot][0] = 1;
				bubbleStates[slot][1] = 180;
				if ((180 - bubbleStates[lastBubble][1] <= 20)) {
					bubbleStates[slot][1] = 200
							- (180 - bubbleStates[lastBubble][1]);
				}
				lastBubble = slot;
				return;
			}
		}
	}

	/**
	 * Spreads the options over 140 pixels: step is 140 / n, and since >> binds after the
	 * subtraction, the start is (240 - n*step) >> 1. With 3 options step is 46 and start is 51.
	 * This value is passed as the vertical position; the selected option is red and the rest
	 * white.
	 */
	private void drawMenuOptions(String[] opts, int selectedIndex,
			boolean wrapUp, boolean wrapDown, int xOffset, int yOffset) {
		int step = 140 / opts.length;
		int x = 240 - (opts.length) * step >> 1;
		for (int i = 0; i < opts.length; i++) {
			if (selectedIndex == i) {
				DialogBox.drawOutlined(graphics, opts[i], -1,
						x + ((i) * step) + (22 - LINE_HEIGHT >> 1), 16711680, 5832748,
						20);
			} else {

				DialogBox.drawOutlined(graphics, opts[i], -1,
						x + ((i) * step) + (22 - LINE_HEIGHT >> 1), 16777215, 5832748,
						20);
			}
		}
	}

	/**
	 * Frees resources, resets menu selection, starts looping menu music only when music is on, and
	 * enters state 5.
	 */
	private void startGame() {
		releaseResources(true);
		menuTick = 0;
		menuCursor = 1;
		helpReady = false;
		saveSlot = -1;
		cursorPos2 = 0;
		if (musicOn) {
			menuRes.play("menu", true, 1);
		} else {
			menuRes.stop();
		}
		gameState = 5;
	}

	/**
	 * Returns all run state to a new game at stage 101. Only unlock 0 is kept. GameData.init and
	 * World.reset come last, after the fields above are cleared.
	 */
	private void resetGame() {
		stageId = 101;
		introPhase = -1;
		pendingEffectA = -1;
		pendingEffectB = -1;
		frameCounter = 0;
		freshStage = true;
		cursorIndex = 0;
		confirmPending = false;
		stageFlag = false;
		dialogActive = false;
		stageTimer = 0;
		cursorPos2 = 0;
		exitPending = false;
		helpVisible2 = false;
		GameData.resetStats();
		GameData.resetInventory();
		GameData.progress = 0;
		for (int i = 0; i < slotFlags.length; i++) {
			slotFlags[i] = -1;
		}
		GameData.progress = 0;
		keyIndex = -1;
		currentLevel = -1;
		for (int i = 0; i < GameData.unlocked.length; i++) {
			if (i != 0) {
				GameData.unlocked[i] = false;
			}
		}
		GameData.tally = 0;
		GameData.init();
		World.reset();
	}

	/**
	 * Acts only in state 9, and only on the low 16 bits of code. 1 or 36 resumes play, resetting
	 * stage objects and playing "gate"; 2 opens the exit dialog; 3 toggles music; 4 enters state
	 * 11 with menuState 3; 5 goes to state 0.
	 */
	private void handleKey(int code) {
		switch (gameState) {

		case 9:

			switch (code & 0xFFFF) {
			case 1:
			case 36:
				gameState = 7;
				menuTick = 0;
				releasePartImages();
				for (int i = 0; i < stageObjects.length; i++) {
					stageObjects[i].reset();
				}
				if (musicOn) {
					menuRes.play("gate", true, 1);
				} else {
					menuRes.stop();
				}
				break;
			case 2:
				exitDialogOpen = true;
				break;
			case 3:
				musicOn = !musicOn;
				break;
			case 4:
				gameState = 11;
				menuState = 3;
				break;
			case 5:
				gameState = 0;
				break;
			}
			break;
		}
	}

	/**
	 * With two or more enabled nodes, the key masks move the cursor back or forward, skipping
	 * disabled entries and wrapping between 1 and length-4. Confirm stores the node in saveSlot
	 * and sets pendingScroll to 3. Otherwise the last element is taken, and with no enabled nodes
	 * it runs through handleKey at once.
	 */
	private void updateNodeSelection() {
		if (availableNodes > 1) {
			if ((keyState & 0x1414) != 0) {
				do {
					menuCursor--;
					if (menuCursor <= 0) {
						menuCursor = nodeList.length - 4;
					}
				} while ((nodeList[menuCursor] & 0x20000) != 0);
				menuTick = 0;
			} else if ((keyState & 0x2940) != 0) {
				do {
					menuCursor++;
					if (menuCursor > nodeList.length - 4) {
						menuCursor = 1;
					}
				} while ((nodeList[menuCursor] & 0x20000) != 0);
				menuTick = 0;
			}
			if (((keyState & 0x4020) != 0 || (keyState & 0x8000) != 0)
					&& availableNodes > 1) {
				saveSlot = nodeList[menuCursor];
				pendingScroll = 3;
			}
		} else {
			saveSlot = nodeList[nodeList.length - 1];
			pendingScroll = 3;
			if (availableNodes == 0) {
				handleKey(saveSlot);
			}
		}
	}

	/**
	 * A request repeating the current index and type is ignored, and a request made while a dialog
	 * is open is dropped. The units digit picks the text source; any other digit leaves
	 * dialogLines as it was.
	 */
	public static void openDialog(int index, int type) {
		if (index == coinCount && dialogType == type) {
			return;
		}
		if (!dialogActive) {
			dialogType = type;
			dialogLine = 0;
			coinCount = index;
			dialogActive = true;
			DialogBox.setFinished(false);
			switch ((dialogType % 10)) {
			case 0:
				dialogLines = HelpText.dialogs[coinCount];
				break;
			case 1:
				dialogLines = HelpText.storyLines(coinCount);
				break;
			case 2:
				dialogLines = HelpText.questLines(coinCount);
				break;
			case 3:
				dialogLines = HelpText.eventLines(coinCount);
				break;
			case 4:
				dialogLines = HelpText.eventLines(coinCount);
				break;
			}
		}
	}

	/**
	 * Runs each frame and draws the current line in the layout chosen by the tens digit of
	 * dialogType.
	 */
	private void updateDialog() {
		if (!dialogActive) {
			return;
		}
		String out = "";
		String imageName = "";
		int backColor = 0xffffff;
		int shadowColor = 0x000000;
		int fixHeight = dialogBackground.getHeight();
		int maxLineWidth = dialogBackground.getWidth() - 20;

		// Nếu là nói chuyện với npc, bg ở bên dưới màn hình
		if (dialogType / 10 == 0) {

			// Lấy tên người nói
			if (!confirmOpen) {

				int tmpPhase = 0;
				// The speaker name runs up to and including the first colon, or is the whole line
				// when the line has none.
				do {
					out = new StringBuffer(String.valueOf(out)).append(
							dialogLines[dialogLine].charAt(tmpPhase)).toString();
				} while (dialogLines[dialogLine].charAt((tmpPhase++)) != ':'
						&& tmpPhase < dialogLines[dialogLine].length());
				// confirmOpen records that the portrait for this line is resolved. An unknown
				// speaker clears it, so the name is parsed again on the next frame. helpOpen marks
				// the one speaker drawn at the left edge.
				confirmOpen = true;
				helpOpen = false;
				if (out.equals("L\u00E3 B\u1ED1:")) {
					imageName = "head1.png";
					helpOpen = true;
				} else if (out.equals("\u0110i\u00EAu Thuy\u1EC1n:")) {
					imageName = "head2.png";
				} else if (out.equals("\u0110\u1ED5ng Tr\u00E1c:")) {
					imageName = "head3.png";
				} else if (out.equals("Quan V\u0169:")) {
					imageName = "head4.png";
				} else if (out.equals("L\u01B0u B\u1ECB:")) {
					imageName = "head5.png";
				} else if (out.equals("H\u1EE9a Ch\u1EED:")) {
					imageName = "head6.png";
				} else if (out.equals("Tr\u01B0\u01A1ng Phi:")) {
					imageName = "head7.png";
				} else {
					confirmOpen = false;
				}
				try {
					if (confirmOpen) {
						headImage = Image.createImage("/h_image/"
								+ imageName);
					}
				} catch (Exception e) {
				}
			}
			if (confirmOpen) {
				if (helpOpen) {
					Draw.drawImage(graphics, headImage, 0, 240 - fixHeight
							- headImage.getHeight());
				} else {
					Draw.drawImage(graphics, headImage, 320 - headImage.getWidth(), 240
							- fixHeight - headImage.getHeight());
				}
			}
			// Vẽ dialog
			Draw.drawImage(graphics, dialogBackground, 0, 240 - fixHeight);
			// Centres a two-line text block vertically inside the bottom panel.
			DialogBox.drawWrapped(graphics, dialogLines[dialogLine], backColor,
					(320 - maxLineWidth >> 1) + 4, ((fixHeight - (LINE_HEIGHT << 1)) >> 1)
							+ 240 - fixHeight, maxLineWidth, LINE_HEIGHT << 1);

			// Nói chuyện không có avatar
		} else if (dialogType / 10 == 4) {

			// Đoạn văn có hiệu ứng chạy chữ
			int minPosY = 240 - fixHeight >> 1;

			Draw.clear(graphics, 0);
			DialogBox.drawWrapped(graphics, dialogLines[dialogLine], 8640226, 23,
					((fixHeight - (LINE_HEIGHT << 1)) >> 1) + minPosY, 280, LINE_HEIGHT << 1);

		} else if (dialogType / 10 >= 1) {

			// Đoạn văn có hiệu ứng chạy chữ
			int minPosY = 240 - fixHeight >> 1;

			Draw.drawImage(graphics, dialogBackgroundAlt, 0, (240 - dialogBackgroundAlt
					.getHeight()) / 2);
			DialogBox.drawWrapped(graphics, dialogLines[dialogLine], 16777215, 23,
					((fixHeight - (LINE_HEIGHT << 1)) >> 1) + minPosY, 280, LINE_HEIGHT << 1);

		}

		// Moves on only once DialogBox reports the line fully shown; it then drops the portrait so
		// the next line reparses its speaker.
		if (isKeyPressed(49184)) {
			if (DialogBox.isFinished()) {
				DialogBox.setFinished(false);
				dialogLine++;
				headImage = null;
				confirmOpen = false;
				System.gc();
				// After the last line, the end actions run. Setting index and type to -1 lets
				// openDialog accept the same dialog again; cases that keep the values block a
				// repeat.
				if (dialogLine >= dialogLines.length) {
					dialogLine = 0;
					dialogActive = false;
					drawBusy = false;
					dialogPhase = 0;
					dialogLines = null;
					switch (dialogType % 10) {
					case 0:
						switch (coinCount) {
						case 3:
							coinCount = -1;
							dialogLine = -1;
							dialogType = -1;
							setState(25);
							break;
						case 4:
							coinCount = -1;
							dialogLine = -1;
							dialogType = -1;
							break;
						case 6:
						case 18:
							coinCount = -1;
							dialogLine = -1;
							dialogType = -1;
							break;
						case 8:

							break;
						case 11:

							break;
						case 15:

							break;
						}
						break;
					case 1:
						break;
					case 2:
						HelpText.lastDialog = coinCount;
						break;
					// Type 3 shares the end actions of type 4.
					case 3:

					case 4:
						switch (coinCount) {
						case 0:
							coinCount = -1;
							dialogLine = -1;
							dialogType = -1;
							break;
						case 1:
							coinCount = -1;
							dialogLine = -1;
							dialogType = -1;
							break;
						case 7:
							coinCount = -1;
							dialogLine = -1;
							dialogType = -1;
							break;
						case 8:
							coinCount = -1;
							dialogLine = -1;
							dialogType = -1;
							break;
						case 32:
							coinCount = -1;
							dialogLine = -1;
							dialogType = -1;
							Engine.loadStage(706);
							break;
						case 33:
							coinCount = -1;
							dialogLine = -1;
							dialogType = -1;
							break;

						// dialogActive is already false here, so the chained dialog 31 of type 13
						// opens at once.
						case 34:

							openDialog(31, 13);
							break;

						case 39:
							coinCount = -1;
							dialogLine = -1;
							dialogType = -1;
							Engine.loadStage(stageId);
							break;

						case 40:

							openDialog(41, 13);
							break;

						// Dialogs 41 to 45 also set actionState to 0 when they end.
						case 41:

						case 42:

						case 43:

						case 44:

						case 45:

							coinCount = -1;
							dialogLine = -1;
							dialogType = -1;
							actionState = 0;
							break;
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Resets animSpeed to 8.
	 */
	final void resetAnimSpeed() {
		animSpeed = 8;
	}
}
