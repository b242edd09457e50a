/*
 * Runs several screens of a game canvas: a staged result animation that computes a rank, a
 * wrapping option menu, owned-item and shop lists shown through the shared static DialogBox, a
 * quantity picker, a buy or sell confirmation, and a static slot queue of paged messages. The
 * list, quantity and confirm steps share the grid and quantity fields and track progress in delay.
 * The menu stores its 1-based choice there, the quantity step multiplies it by 10 on confirm and
 * divides it by 10 on cancel, and the confirm step divides it by 100 to return to the list. The
 * list steps draw only while delay is below 10.
 */
package main;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.Draw;
import unnamed.ImageLoader;
import unnamed.RandomSource;
import unnamed.Screen;
import unnamed.TextPainter;

public final class DialogScreen extends GameCanvas implements Screen {
	public static boolean savePending = false;
	public static int currentLevel = -1;
	/**
	 * Tick count shown as hours, minutes and seconds by the result animation; it is zeroed when
	 * the animation ends.
	 */
	private long elapsedTicks = 0;
	public static DialogBox dialog;

	/**
	 * Frame counter of the current result stage; each stage counts it up and sets it back to 0
	 * before moving on.
	 */
	private static int animFrame2;
	private static int scrollY;
	/**
	 * Vertical bounce offset added to every y in stage 4; it alternates between 10 and 0.
	 */
	private static int cursorPos;

	static Image frameImage;
	private Image[] arrowImages = null;
	/**
	 * Second value drawn on the result panel and a rank threshold: at least 15 for ranks 5 and 1,
	 * at least 11 for ranks 2 and 3.
	 */
	private static int bestTicks;
	
	/**
	 * Result animation step, 0 to 5; stage 5 sets it back to 0.
	 */
	private byte stage;
	/**
	 * Rank chosen at the end of stage 3; it indexes arrowImages, so it must stay within 1 to 5.
	 */
	private byte result;
	/**
	 * Required for ranks 5, 1, 2 and 3, and picks which badge region stages 4 and 5 draw; cleared
	 * when the animation ends.
	 */
	static boolean available;

	/**
	 * Zero means no menu choice yet, since the menu stores choices 1-based.
	 */
	private int delay;
	private int cursor;
	/**
	 * Rows of the current list; column 1 holds the item id passed to GameData lookups and column 3
	 * is checked when selling.
	 */
	private int[][] grid;
	/**
	 * Amount to buy or sell, kept at 1 or more and reset to 1 after each trade or cancel.
	 */
	private short quantity;
	
	static boolean exitPending;

	/**
	 * Fixed slots used as a message queue, where a null slot is free; it must be allocated before
	 * addMessage or drawMessages run.
	 */
	private static String[] commandLabels;
	
	public static int keyUp;
	public static int keyFire;
	public static int keySoft;
	public static int footerY;

	/**
	 * Plays the result animation, one stage per frame.
	 */
	private void drawSpinner() {
		// Six images, g0 to g5, are loaded on first use and dropped at the end of stage 5, so the
		// next run reloads them; image 0 is the panel sheet and 1 to 5 are the rank images indexed
		// by result.
		if (arrowImages == null) {
			arrowImages = new Image[6];
			for (int i = 0; i < arrowImages.length; i++) {
				arrowImages[i] = ImageLoader.load("/menu/g" + i + ".png");
			}
		}

		Draw.clearScreen(graphics, 0);
		switch (stage) {
			// Reveal the panel with a shrinking arc
			case 0:
				Draw.drawAnchoredRegion(graphics, arrowImages[0], 160, 120, 0, 0, 194, 194, Graphics.HCENTER | Graphics.VCENTER);
				graphics.setColor(0x000000);
				// The black arc's sweep shrinks by 10 degrees a frame, from 360 down to 10, so the
				// panel is revealed over 36 frames.
				graphics.fillArc(-10, -50, 340, 340, -90, 360 - animFrame2);
				animFrame2 += 10;
				if (animFrame2 >= 360) {
					animFrame2 = 0;
					stage = 1;
				}
				break;
			case 1:
				Draw.drawAnchoredRegion(graphics, arrowImages[0], 160, 120, 0, 0, 194, 194, Graphics.HCENTER | Graphics.VCENTER);
				drawBarImageMirror(arrowImages[0], 195, 44, GameData.getHealth(0), 2);
				animFrame2++;
				if (animFrame2 >= 20) {
					animFrame2 = 0;
					stage = 2;
				}
				break;
			case 2:
				Draw.drawAnchoredRegion(graphics, arrowImages[0], 160, 120, 0, 0, 194, 194, Graphics.HCENTER | Graphics.VCENTER);
				drawBarImageMirror(arrowImages[0], 195, 44, GameData.getHealth(0), 2);
				drawBarImageMirror(arrowImages[0], 195, 72, bestTicks, 2);
				animFrame2++;
				if (animFrame2 >= 20) {
					animFrame2 = 0;
					stage = 3;
				}
				break;
			// Time digits roll, then settle one by one
			case 3:
				Draw.drawAnchoredRegion(graphics, arrowImages[0], 160, 120, 0, 0, 194, 194, Graphics.HCENTER | Graphics.VCENTER);
				drawBarImageMirror(arrowImages[0], 195, 44, GameData.getHealth(0), 2);
				drawBarImageMirror(arrowImages[0], 195, 72, bestTicks, 2);
				// Digits lock from right to left: frames 0 to 20 are all random, 21 to 39 fix
				// seconds, 40 to 59 add minutes, and 60 to 79 add hours; frame 20 falls through to
				// the last branch.
				if (animFrame2 > 20 && animFrame2 < 40) {
					drawBarImage(arrowImages[0], 172, 105, RandomSource.next(100), 2);
					drawBarImage(arrowImages[0], 208, 105, RandomSource.next(100), 2);
					drawBarImage(arrowImages[0], 239, 105, secondsOf(elapsedTicks), 2);
				} else if (animFrame2 >= 40 && animFrame2 < 60) {
					drawBarImage(arrowImages[0], 172, 105, RandomSource.next(100), 2);
					drawBarImage(arrowImages[0], 208, 105, minutesOf(elapsedTicks), 2);
					drawBarImage(arrowImages[0], 239, 105, secondsOf(elapsedTicks), 2);
				} else if (animFrame2 >= 60 && animFrame2 < 80) {
					drawBarImage(arrowImages[0], 172, 105, hoursOf(elapsedTicks), 2);
					drawBarImage(arrowImages[0], 208, 105, minutesOf(elapsedTicks), 2);
					drawBarImage(arrowImages[0], 239, 105, secondsOf(elapsedTicks), 2);
				} else if (animFrame2 <= 20) {
					drawBarImage(arrowImages[0], 172, 105, RandomSource.next(100), 2);
					drawBarImage(arrowImages[0], 208, 105, RandomSource.next(100), 2);
					drawBarImage(arrowImages[0], 239, 105, RandomSource.next(100), 2);
				}
				animFrame2++;
				if (animFrame2 >= 80) {
					animFrame2 = 0;
					stage = 4;
					result = (byte) (RandomSource.next(5) + 1);
					// Rank from the remaining health ratio and the best ticks
					if (GameData.getHealth(0) == GameData.getMaxHealth(0) && bestTicks >= 15 && available) {
						result = 5;
					} else if (GameData.getHealth(0) >= GameData.getMaxHealth(0) * 90 / 100 && bestTicks >= 15 && available) {
						result = 1;
					} else if (GameData.getHealth(0) >= GameData.getMaxHealth(0) * 70 / 100 && bestTicks >= 11 && available) {
						result = 2;
					} else if (GameData.getHealth(0) >= GameData.getMaxHealth(0) * 50 / 100 && bestTicks >= 11 && available) {
						result = 3;
					} else {
						result = 4;
					}
				}
				break;
			// Show the rank with a short bounce
			case 4:
				// Each y here is the stage 5 position plus cursorPos, e.g. 120 - 98 + 22 = 44 and
				// 120 - 97 + 82 = 105 match the fixed rows used in stages 2 to 5.
				Draw.drawAnchoredRegion(graphics, arrowImages[0], 160, 120 + cursorPos, 0, 0, 194, 194, Graphics.HCENTER | Graphics.VCENTER);
				drawBarImageMirror(arrowImages[0], 195, 120 + cursorPos - 98 + 22, GameData.getHealth(0), 2);
				drawBarImageMirror(arrowImages[0], 195, 120 + cursorPos - 98 + 50, bestTicks, 2);
				drawBarImage(arrowImages[0], 172, 120 + cursorPos - 97 + 82, hoursOf(elapsedTicks), 2);
				drawBarImage(arrowImages[0], 208, 120 + cursorPos - 97 + 82, minutesOf(elapsedTicks), 2);
				drawBarImage(arrowImages[0], 239, 120 + cursorPos - 97 + 82, secondsOf(elapsedTicks), 2);
				if (available) {
					Draw.drawRegion(graphics, arrowImages[0], 173, 120 + cursorPos - 98 + 114 - 1, 25, 24, 128, 195);
				} else {
					Draw.drawRegion(graphics, arrowImages[0], 205, 120 + cursorPos - 98 + 115, 28, 23, 157, 196);
				}
				graphics.drawImage(arrowImages[result], 200, 120 + cursorPos - 98 + 155, 3);
				animFrame2++;
				// On frames 20 to 30 scrollY grows by 2; on the third step it passes 4, is
				// clamped, and the counter jumps to 40. Frames 40 to 60 toggle cursorPos for the
				// bounce, and stage 5 starts on frame 61 because frame 60 is still caught by the
				// bounce branch.
				if (animFrame2 >= 20 && animFrame2 <= 30) {
					scrollY += 2;
					if (scrollY > 4) {
						scrollY = 4;
						animFrame2 = 40;
					}
				} else if (animFrame2 >= 40 && animFrame2 <= 60) {
					cursorPos += 10;
					if (cursorPos > 10) {
						cursorPos = 0;
					}
				} else if (animFrame2 >= 60) {
					stage = 5;
					animFrame2 = 0;
				}
				break;
			// Hold the final screen, then leave
			case 5:
				Draw.drawAnchoredRegion(graphics, arrowImages[0], 160, 120, 0, 0, 194, 194, Graphics.HCENTER | Graphics.VCENTER);
				drawBarImageMirror(arrowImages[0], 195, 44, GameData.getHealth(0), 2);
				drawBarImageMirror(arrowImages[0], 195, 72, bestTicks, 2);
				drawBarImage(arrowImages[0], 172, 105, hoursOf(elapsedTicks), 2);
				drawBarImage(arrowImages[0], 208, 105, minutesOf(elapsedTicks), 2);
				drawBarImage(arrowImages[0], 239, 105, secondsOf(elapsedTicks), 2);
				if (available) {
					Draw.drawRegion(graphics, arrowImages[0], 173, 135, 25, 24, 128, 195);
				} else {
					Draw.drawRegion(graphics, arrowImages[0], 205, 137, 28, 23, 157, 196);
				}
				graphics.drawImage(arrowImages[result], 200, 177, 3);
				animFrame2++;
				// After 20 held frames, all animation state is reset for the next run, and a rank
				// of 5 also grants bonus 3. When currentKey is 707, actors are started; otherwise
				// state becomes 7.
				if (animFrame2 >= 20) {
					if (result == 5) {
						GameData.grantBonus(3);
					}
					available = false;
					inputLocked = false;
					animFrame2 = 0;
					scrollY = 0;
					elapsedTicks = 0;
					stage = 0;
					result = 0;
					arrowImages = null;
					if (currentKey == 707) {
						Actors.start(-1);
					} else {
						state = 7;
					}
					Cache.clear();
				}
			break;
		}
	}

	/**
	 * Draws a vertical menu and handles one key per frame. Rows are spaced 110 / items.length
	 * apart from y 135, e.g. 4 items give 27 pixels, so the array must not be empty. The highlight
	 * uses the cursor read before key handling, so a move shows on the next frame. Confirm on the
	 * last item calls releaseImages, resets every sprite and sets state 7; any other item stores
	 * its 1-based index in delay. Up and down wrap at both ends.
	 */
	private void runOptionMenu(String[] menuItems) {
		int cursor = this.cursor;
		int top = 110;
		int left = 135;
		int width = 0;
		int height = 0;
		int loop = cursor;
		String[] items = menuItems;
		DialogScreen self = this;
		int rowHeight = top / items.length;
		for (int i = 0; i < items.length; i++) {
			if (loop == i) {
				TextPainter.drawOutlined(graphics, items[i], -1, left + i * rowHeight + (22 - Screen.FONT_HEIGHT >> 1), 0xFF0000, 0x59002C, 20);
			} else {
				TextPainter.drawOutlined(graphics, items[i], -1, left + i * rowHeight + (22 - Screen.FONT_HEIGHT >> 1), 0xFFFFFF, 0x59002C, 20);
			}
		}
		if (isKeyPressed(49184)) {
			if (this.cursor == menuItems.length - 1) {
				releaseImages();
				for (int i = 0; i < sprites.length; i++) {
					sprites[i].reset();
				}
				state = 7;
			} else {
				delay = this.cursor + 1;
			}
		} else if (isKeyPressed(5140)) {
			this.cursor--;
			if (this.cursor < 0) {
				this.cursor = menuItems.length - 1;
			}
		} else if (isKeyPressed(10560)) {
			this.cursor++;
			if (this.cursor >= menuItems.length) {
				this.cursor = 0;
			}
		}
	}
	
	/**
	 * Type 0 reloads the owned items into grid and draws the dialog; type 1 reuses the current
	 * grid and only updates the info text, without calling dialog.draw. codes maps the dialog's
	 * selection within the filtered category to a grid row, whose column 1 is the item id used for
	 * the description. Nothing is drawn when grid is empty or delay has reached 10.
	 */
	private void showItemList(int type, int dialogType) {
		switch (type) {
			case 0:
				grid = GameData.getOwnedItems();
				dialog.setItems(grid, true, dialogType);
				if (grid.length > 0 && delay < 10) {
					int[] codes = GameData.filterCategory(dialogType, GameData.countCategory(dialogType, grid), grid);
					if (codes.length > 0) {
						dialog.showInfo(GameData.getDescription(grid[codes[dialog.getSelection()]][1], 0), keySoft - 10, footerY, keyUp + keyFire + 10);
					}
					dialog.draw();
				}
				break;
			case 1:
				dialog.setItems(grid, true, dialogType);
				if (grid.length > 0 && delay < 10) {
					int[] codes = GameData.filterCategory(dialogType, GameData.countCategory(dialogType, grid), grid);
					if (codes.length > 0) {
						dialog.showInfo(GameData.getDescription(grid[codes[dialog.getSelection()]][1], 1), keySoft - 10, footerY, keyUp + keyFire + 10);
					}
				}
				break;
		}
	}

	/**
	 * Same flow as type 0 of showItemList, but with shop items, the owned flag false, and the
	 * category filter taken from dialog.getCategory() instead of dialogType; any mode other than 0
	 * does nothing.
	 */
	private void showBuyList(int mode, int dialogType) {
		switch (mode) {
			case 0:
				grid = GameData.getShopItems();
				dialog.setItems(grid, false, dialogType);
				if (grid.length > 0 && delay < 10) {
					int[] codes = GameData.filterCategory(dialog.getCategory(), GameData.countCategory(dialog.getCategory(), grid), grid);
					if (codes.length > 0) {
						dialog.showInfo(GameData.getDescription(grid[codes[dialog.getSelection()]][1], 0), keySoft - 10, footerY, keyUp + keyFire + 10);
					}
					dialog.draw();
				}
				break;
		}
	}

	/**
	 * Draws a quantity box over the list and changes quantity by key. Cancel divides delay by 10,
	 * yet the box is still drawn on that frame; confirm multiplies delay by 10 to reach the
	 * confirm step and returns early.
	 */
	private void adjustQuantity(int type, int dialogType) {
		final int DIALOG_WIDTH = 176;
		final int DIALOG_HEIGHT = 60;
		final int underColor = 0x696554; // outer border
		final int frontColor = 0xCEBEAE; // field background
		final int middleColor = 0xFEEFCE; // inner panel
		final int lineColor = 0xEDBE8C; // frame
		final int textColor = 0x693652; // value outline
		final int textColor2 = 0xEDFFA4; // text fill
		final int labelColor = 0x706849; // label outline

		// Cancel goes back to the list with the quantity reset
		if (isKeyPressed(65536)) {
			TextPainter.reset(false);
			quantity = 1;
			delay /= 10;
		}
		// With an empty grid there is nothing to price, so the box is skipped.
		if (grid.length <= 0) {
			return;
		}

		int width = DIALOG_WIDTH;
		int height = DIALOG_HEIGHT;
		int x = 72;
		int y = 90;
		Draw.drawGradientPanel(graphics, x, y, width, height, underColor, lineColor);
		Draw.drawGradientPanel(graphics, x + 2, y + 2, width - 4, height - 4, lineColor, middleColor);
		int fw = 64;
		int fw2 = 101;
		int fh2 = 20;
		int x2 = x + 4;
		int y2 = y + 8;
		graphics.setColor(frontColor);
		// The two fields sit side by side: 4 + 64 + 1 + 101 = 170 pixels, inside the 172-pixel
		// inner panel.
		graphics.fillRect(x2, y2, fw, fh2);
		graphics.fillRect(x2 + fw + 1, y2, fw2, fh2);

		TextPainter.drawOutlined(graphics, "S\u1ed1", x2 + (fw - Screen.FONT.stringWidth("S\u1ed1") >> 1), y2 + (fh2 - Screen.FONT_HEIGHT >> 1), textColor2, labelColor, 20);

		TextPainter.drawOutlined(graphics, "< " + String.valueOf(quantity) + " >", x2 + fw + 1 + (fw2 - Screen.FONT.stringWidth("< " + String.valueOf(quantity) + " >") >> 1), y2 + (fh2 - Screen.FONT_HEIGHT >> 1), textColor2, textColor, 20);

		// The price shown is unit price times quantity, using the buy price when buying and the
		// sell price when selling; these are the same totals confirmTrade charges, before any
		// discount.
		int[] codes = GameData.filterCategory(dialogType, GameData.countCategory(dialogType, grid), grid);
		if (type == 0) {
			TextPainter.drawOutlined(graphics, "S\u1ed1" + GameData
					.getBuyPrice(grid[codes[dialog.getSelection()]][1])
					* quantity + "V\u00e0ng", -1, 128, textColor2, textColor, 20);
		} else if (type == 1) {
			TextPainter.drawOutlined(graphics, "S\u1ed1" + GameData
					.getSellPrice(grid[codes[dialog.getSelection()]][1])
					* quantity + "V\u00e0ng", -1, 128, textColor2, textColor, 20);
		}

		if (isKeyPressed(49184)) {
			TextPainter.reset(false);
			delay *= 10;
			return;
		} else if (isKeyPressed(6416)) {
			if (quantity > 1) {
				quantity--;
			}
		} else if (isKeyPressed(9284)) {
			// Buying has no upper limit here; selling stops at GameData.getCount for the selected
			// filtered index.
			if (type == 0) {
				quantity++;
			} else if (type == 1) {
				if (quantity < GameData.getCount(codes[dialog.getSelection()])) {
					quantity++;
				}
			}
		}
	}
	
	/**
	 * Asks for confirmation of the trade at the chosen quantity and applies it. While busy, it
	 * only waits for the message to finish, then goes back with delay / 100 and resets quantity;
	 * it returns either way, so the question is not drawn under the message. An answer of 1
	 * confirms, 2 declines back to the list, and any other answer changes nothing this frame.
	 */
	private void confirmTrade(int type, int dialogType) {
		if (busy) {
			if (DialogBox.isMessageDone(180, 1)) {
				delay /= 100;
				quantity = 1;
			}
			return;
		}
		if (grid.length <= 0) {
			return;
		}
		int[] codes = GameData.filterCategory(dialogType, GameData.countCategory(dialogType, grid), grid);
		int result = 0;
		if (type == 0) {
			result = dialog.ask("B\u1ea1n c\u00f3 mu\u1ed1n mua n\u00f3?:" + GameData.getName(grid[codes[dialog.getSelection()]][1]) + "\uff1f", "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng");
			switch (result) {
				// Confirmed
				case 1:
					int buyItemPrice = GameData.getBuyPrice(grid[codes[dialog.getSelection()]][1]) * quantity;
					// Discount mode 6 takes 10% off, rounding down, e.g. 250 becomes 225.
					if (GameData.discountMode == 6) {
						buyItemPrice = buyItemPrice * 90 / 100;
					}
					if (GameData.hasGold(buyItemPrice)) {
						GameData.spendGold(buyItemPrice);
						// Item ids below 6 are added under category 0 and all others under 1.
						GameData.addItem(grid[codes[dialog.getSelection()]][1] < 6 ? 0 : 1, grid[codes[dialog.getSelection()]][1], quantity);
						DialogBox.showMessage("Th\u00e0nh c\u00f4ngNh\u1eadn" + GameData.getName(grid[codes[dialog.getSelection()]][1]) + "x" + quantity);
					} else {
						if (Lifecycle.smsShopEnabled) {
							DialogBox.showMessage("Th\u1ea5t b\u1ea1i,kh\u00f4ng \u0111\u1ee7 V\u00e0ng.H\u00e3y mua th\u00eam th\u00eam V\u00e0ng trong c\u1eeda hi\u1ec7u SMS.");
						} else {
							DialogBox.showMessage("Th\u1ea5t b\u1ea1i, kh\u00f4ng \u0111\u1ee7 V\u00e0ng");
						}
					}
					quantity = 1;
					break;
				// Declined
				case 2:
					delay /= 100;
					quantity = 1;
					TextPainter.reset(false);
					break;
			}
		} else if (type == 1) {
			result = dialog.ask("B\u1ea1n c\u00f3 mu\u1ed1n b\u00e1n n\u00f3? :" + GameData.getName(grid[codes[dialog.getSelection()]][1]) + "\uff1f", "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng");
			switch (result) {
				// Confirmed
				case 1:
					int sellItemPrice = GameData.getSellPrice(grid[codes[dialog.getSelection()]][1])
							* quantity;
					// A sale needs a positive total and a non-zero sell flag; rows whose column 3
					// is 2 are refused with a message instead.
					if (sellItemPrice > 0 && GameData.getSellFlag(grid[codes[dialog.getSelection()]][1]) != 0) {
						if (grid[codes[dialog.getSelection()]][3] == 2) {
							DialogBox.showMessage("\u0110ang s\u1eed d\u1ee5ng");
						} else {
							GameData.addGold(sellItemPrice);
							// removeItem is given the filtered index rather than the grid row, and
							// the dialog is refreshed afterwards.
							GameData.removeItem(codes[dialog.getSelection()], quantity);
							dialog.refresh();
							DialogBox.showMessage("Success, get" + sellItemPrice + "GOLD.");
						}
					} else {
						DialogBox.showMessage("Kh\u00f4ng th\u1ec3 b\u00e1n");
					}
					quantity = 1;
					break;
				// Declined
				case 2:
					delay /= 100;
					quantity = 1;
					TextPainter.reset(false);
					break;
			}
		}
	}
	
	/**
	 * The screen argument is ignored; each call releases resources with false.
	 */
	public final void refreshView(int newScreen) {
		releaseResources(false);
	}

	/**
	 * Draws the first queued message; clears the flag once the queue is empty.
	 */
	private static void drawMessages() {
		// Only the first filled slot is handled per frame, and the method returns right after it.
		for (int i = 0; i < commandLabels.length; i++) {
			if (commandLabels[i] != null) {
				int y = 105;
				int height = 30;
				int width = 320;
				int place = i;

				Draw.drawGradientPanel(graphics, 0, y, width, height, 0xFFB001, 0xF98E08);
				Draw.drawGradientPanel(graphics, 3, 108, 314, 24, 0xF98E08, 0x8E4629);
				// The x works out to (6 + TEXT_PADDING) >> 1, and the height rounds 24 down to
				// whole lines, e.g. a 16-pixel font gives 16, one line.
				TextPainter.drawWrapped(graphics, commandLabels[place], 0x00FFFFFF, 320 - (318 - Screen.TEXT_PADDING) + 4 >> 1, 110 + (20 - Screen.FONT_HEIGHT >> 1), 320 - Screen.TEXT_PADDING, Screen.FONT_HEIGHT * (24 / Screen.FONT_HEIGHT));
				// Fire first completes a partly revealed page, then turns pages; after the last
				// page the slot is freed, so the next queued message is shown.
				if (isKeyPressed(49184)) {
					if (TextPainter.isComplete()) {
						if (!TextPainter.nextPage()) {
							TextPainter.reset(false);
							commandLabels[place] = null;
						}
					} else {
						TextPainter.complete();
					}
				}
				return;
			}
		}
		// Reached only when every slot is empty.
		exitPending = false;
	}

	/**
	 * Stores the message in the first free slot and sets exitPending; when every slot is full, the
	 * message is dropped.
	 */
	public static void addMessage(String msg) {
		for (int i = 0; i < commandLabels.length; i++) {
			if (commandLabels[i] == null) {
				commandLabels[i] = msg;
				exitPending = true;
				return;
			}
		}
	}
}
