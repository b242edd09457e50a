/*
 * Draws the menu screens and keeps their state. This covers a scrolling three-tab item list, small
 * choice dialogs, a paged message box and a pool of rising number effects, all drawn into
 * GameState.screenGraphics. Input is handled in two steps: the request methods only set flags, and
 * drawList or updateTab reads them on the next call, moving the cursor or tab once per flag. Each
 * dialog method is called once per frame and returns 0 until a selection is made. The three
 * dialogs share the choice field and reset it to 0 whenever one of them returns a result.
 * spawnEffect, updateEffects and drawEffects all work on the effects table.
 */
package main;

import javax.microedition.lcdui.Image;

import unnamed.Layout;
import unnamed.RandomHelper;
import unnamed.ResourceLoader;
import unnamed.TextPager;
import unnamed.TransitionEffects;

public final class MenuPanel {
	/**
	 * Index of the highlighted row within the current tab's item list.
	 */
	private int cursor = 0;
	private int cursorOffset = 0;
	private int tab = 0;
	private boolean scrollUpRequested = false;
	private boolean scrollDownRequested = false;
	private boolean prevTabRequested = false;
	private boolean nextTabRequested = false;

	/**
	 * Number of rows scrolled off the top; the window shows three rows, from scrollOffset to
	 * scrollOffset + 2.
	 */
	private int scrollOffset = 0;
	private int choice = 0;
	private boolean keyBlink = false;

	// column indices into an effect slot
	private int slotParamA = 0;
	/**
	 * Column positions inside one effects row. slotIndex holds the x position, slotParamA the y
	 * position, slotParamC the per-frame y step, slotState the phase and slotTimer the phase
	 * counter.
	 */
	private int slotIndex = 1;
	private int slotParamB = 2;
	private int slotParamC = 3;
	private int slotState = 4;
	private int slotTimer = 5;
	private int slotActive = 6;
	private int slotFrame = 7;
	/**
	 * Twenty effect slots; when all are active, spawnEffect adds nothing.
	 */
	private int[][] effects = new int[20][8];

	static {
		// Creates a GameData object once, when this class is loaded; the object itself is not
		// kept.
		new GameData();
	}

	/**
	 * Draws the list of items whose kind is tabIndex. Each row is placed at listTop + (row -
	 * scrollOffset) * rowHeight, so with scrollOffset 1 row 0 lands above listTop and is skipped.
	 * When isContentList is true, the label comes from array[idx][1]. Otherwise it comes from the
	 * item data, with an icon, an "OK" suffix when the item flag is 2, and a "*quantity" suffix
	 * for type-1 items. Pending scroll requests are applied after drawing.
	 */
	final void drawList(int[][] array, boolean isContentList, int tabIndex) {
		int boxY = GameMenu.panelX;
		int boxX = GameMenu.padding;
		int listTop = GameMenu.itemWidth;
		int iconX = GameMenu.innerPadding;
		int listHeight = GameMenu.itemHeight;
		int listWidth = GameMenu.panelHeight;
		int infoHeight = GameMenu.rowHeight;
		int rowHeight = GameMenu.titleHeight;
		GameMenu.drawPanelLight(boxX, boxY, listWidth, listHeight);
		GameMenu.drawPanelBlue(boxX, boxY + listHeight + 5, listWidth, infoHeight);
		int pos;
		// Three blank strips form the backgrounds of the three-row window.
		for (pos = 0; pos < 3; ++pos) {
			TransitionEffects.fillRect(GameState.screenGraphics, 16777215,
					88 - (listWidth - 10) / 2, listTop + 5 + pos * rowHeight,
					listWidth - 10, 20);
		}
		// Positions of the matching items, with the array sized by the count of that kind.
		int[] indices = GameData.indicesOfKind(tabIndex,
				GameData.countItemsOfKind(tabIndex, array), array);
		String label = null;
		pos = 0;
		for (int row = 0; row < indices.length; ++row) {
			pos = listTop + row * rowHeight - this.scrollOffset * rowHeight;
			// only rows inside the visible list area are drawn
			if (pos >= listTop && pos <= listTop + listHeight - 10) {
				if (row == this.cursor) {
					TransitionEffects.fillRect(GameState.screenGraphics, 13955323,
							88 - (listWidth - 10) / 2, listTop + 5 + row * rowHeight - this.scrollOffset * rowHeight,
							listWidth - 10, 20);
				}

				if (isContentList) {
					switch (tabIndex) {
						case 0:
						case 1:
						case 2:
							label = GameData.getItemName(array[indices[row]][1]);
							break;
					}

					TextPager.drawCenteredText(GameState.screenGraphics, label, 88, listTop + 5 + row * rowHeight + 20 - 2 - this.scrollOffset * rowHeight, 7557940, -1, 33);
				} else {
					switch (tabIndex) {
						case 0:
						case 1:
						case 2:
							label = new StringBuffer(String.valueOf(GameData.getItemName(GameData.getItemId(indices[row]))))
									.append(GameData.getItemFlag(indices[row]) == 2 ? "OK" : "")
									.toString();
							break;
					}

					// The icon is cut from a grid of 25-pixel cells that starts at x 155, four
					// columns wide. Item id 6 gives column 2 and row 1, so the source is (205,
					// 25).
					TransitionEffects.drawImageOffset(GameState.screenGraphics, GameMenu.iconOff, iconX + 5, listTop + row * rowHeight - this.scrollOffset * rowHeight, 25, 25, 155 + GameData.getItemId(indices[row]) % 4 * 25, GameData.getItemId(indices[row]) / 4 * 25);
					int itemType = GameData.getItemType(GameData.getItemId(indices[row]));
					TextPager.drawCenteredText(
							GameState.screenGraphics, 
							new StringBuffer(String.valueOf(label))
									.append(itemType == 1 
											? new StringBuffer("*").append(GameData.getItemQuantity(indices[row])).toString()
											: "")
									.toString(), 
							88, 
							listTop + 5 + row * rowHeight + 20 - 2 - this.scrollOffset * rowHeight, 
							7557940, 
							-1, 
							33
					);
				}
			}
		}

		if (this.scrollUpRequested) {
			if (this.cursor > 0) {
				--this.cursor;
				// Scrolls up when the cursor moves above the first visible row.
				if (this.cursor - this.scrollOffset < 0) {
					--this.scrollOffset;
				}
			}

			this.scrollUpRequested = false;
			// Clearing the pages makes any description text tied to the old row be paged in again.
			TextPager.clearPages(false);
		} else if (this.scrollDownRequested) {
			if (this.cursor < indices.length - 1) {
				++this.cursor;
				// Scrolls down once the cursor passes the third visible row. Moving the cursor
				// from 2 to 3 with offset 0 gives 3 - 0 > 2, so the offset becomes 1 and rows 1 to
				// 3 are shown.
				if (this.cursor > 2 && this.cursor - this.scrollOffset > 2) {
					++this.scrollOffset;
				}
			}

			this.scrollDownRequested = false;
			TextPager.clearPages(false);
		}

	}

	/**
	 * Moves the tab by one and clamps it to 0 through 2. resetScroll runs before the clamp, so a
	 * request at either end still sends the cursor back to the top.
	 */
	final void updateTab() {
		if (this.prevTabRequested) {
			--this.tab;
			this.resetScroll();
			if (this.tab < 0) {
				this.tab = 0;
			}

			TextPager.clearPages(false);
			this.prevTabRequested = false;
		} else if (this.nextTabRequested) {
			++this.tab;
			this.resetScroll();
			if (this.tab > 2) {
				this.tab = 2;
			}

			this.nextTabRequested = false;
			TextPager.clearPages(false);
		}

	}

	final void requestScrollUp() {
		this.scrollUpRequested = true;
	}

	final void requestScrollDown() {
		this.scrollDownRequested = true;
	}

	final void requestPrevTab() {
		this.prevTabRequested = true;
	}

	final void requestNextTab() {
		this.nextTabRequested = true;
	}

	final void resetScroll() {
		this.cursor = 0;
		this.cursorOffset = 0;
		this.scrollOffset = 0;
	}

	final int getCursor() {
		return 0 + this.cursor;
	}

	final int getTab() {
		return this.tab;
	}

	final void resetTab() {
		this.tab = 0;
	}

	final int getChoice() {
		return this.choice;
	}

	final void resetChoice() {
		this.choice = 0;
	}

	/**
	 * Returns 0 while the dialog is open. Mask 49184 returns 1 when choice is 0 and 2 otherwise,
	 * mask 65536 returns 2, and masks 4112 and 8256 set choice to 0 or 1. Once the title page is
	 * fully revealed, it moves to its next page whenever countReached(10) succeeds.
	 */
	public final int showConfirmDialog(String title, String yesLabel, String noLabel) {
		GameMenu.drawPanelDark(10, 50, 160, 100);
		TextPager.drawPage(GameState.screenGraphics, title, 0, 176 - (158 - Layout.charWidth) + 4 >> 1, 59 + (24 - Layout.fontHeight >> 1), 160 - Layout.charWidth, Layout.fontHeight);

		if (this.choice == 0) {
			TransitionEffects.fillBorderedRect(GameState.screenGraphics, 16, 122, 54, 25, 16354824, 9710356);
		} else if (this.choice == 1) {
			TransitionEffects.fillBorderedRect(GameState.screenGraphics, 107, 122, 54, 25, 16354824, 9710356);
		}

		TextPager.drawShadowText(GameState.screenGraphics, yesLabel, 16 + (54 - Layout.font.stringWidth(yesLabel) >> 1), 122 + (25 - Layout.fontHeight >> 1), 16777215, 0, 20);
		TextPager.drawShadowText(GameState.screenGraphics, noLabel, 107 + (54 - Layout.font.stringWidth(noLabel) >> 1), 122 + (25 - Layout.fontHeight >> 1), 16777215, 0, 20);
		if (TextPager.isPageRevealed() && RandomHelper.countReached(10)) {
			TextPager.nextPage();
		}

		if (GameMenu.isKeyHeld(49184)) {
			TextPager.clearPages(false);
			if (this.choice == 0) {
				this.choice = 0;
				return 1;
			}

			this.choice = 0;
			return 2;
		} else if (GameMenu.isKeyHeld(65536)) {
			this.choice = 0;
			return 2;
		} else if (GameMenu.isKeyHeld(4112)) {
			this.choice = 0;
		} else if (GameMenu.isKeyHeld(8256)) {
			this.choice = 1;
		}

		return 0;
	}

	/**
	 * Options are spread over equal columns of the 160-pixel panel. With three options columnWidth
	 * is 53, and option 1 is centred at 8 + 26 + 53 = 87. Mask 49184 returns 1, 2 or 3 for choice
	 * 0, 1 or any later option. Mask 65536 only resets choice. An empty array throws
	 * ArithmeticException at the division.
	 */
	public final int showOptionList(String[] options) {
		GameMenu.drawPanelDark(10, 70, 160, 60);
		TextPager.drawLabels(GameState.screenGraphics, "确定", "返回", 160, 134, 8);
		int columnWidth = 160 / options.length;
		int highlightWidth = (Layout.charWidth << 1) + 8;
		int highlightHeight = Layout.fontHeight + 4;

		for (int index = 0; index < options.length; ++index) {
			if (this.choice == index) {
				TransitionEffects.fillBorderedRect(GameState.screenGraphics, 8 + columnWidth / 2 + index * columnWidth - highlightWidth / 2, 77, highlightWidth, highlightHeight, 16707534, 6826508);
			}

			TextPager.drawShadowText(GameState.screenGraphics, options[index], 8 + columnWidth / 2 + index * columnWidth, 79, 15728550, 6566736, 17);
		}

		if (GameMenu.isKeyHeld(49184)) {
			TextPager.clearPages(false);
			if (this.choice == 0) {
				this.choice = 0;
				return 1;
			}

			if (this.choice == 1) {
				this.choice = 0;
				return 2;
			}

			this.choice = 0;
			return 3;
		} else if (GameMenu.isKeyHeld(65536)) {
			this.choice = 0;
		} else if (GameMenu.isKeyHeld(4112)) {
			if (this.choice > 0) {
				--this.choice;
			}
		} else if (GameMenu.isKeyHeld(8256) && this.choice < options.length - 1) {
			++this.choice;
		}

		return 0;
	}

	/**
	 * Choice stays between 0 and 1. Mask 16416 returns 1 or 2 and resets choice; otherwise the
	 * method returns 0.
	 */
	public final int showTwoButtons(String leftLabel, String rightLabel) {
		GameMenu.drawPanelDark(10, 70, 160, 60);
		if (this.choice == 0) {
			TransitionEffects.fillBorderedRect(GameState.screenGraphics, 16, 92, 46, 25, 16707534, 6826508);
		} else if (this.choice == 1) {
			TransitionEffects.fillBorderedRect(GameState.screenGraphics, 108, 92, 46, 25, 16707534, 6826508);
		}

		TextPager.drawShadowText(GameState.screenGraphics, leftLabel, 16 + (46 - Layout.font.stringWidth(leftLabel) >> 1), 92 + (25 - Layout.fontHeight >> 1), 15728550, 6566736, 20);
		TextPager.drawShadowText(GameState.screenGraphics, rightLabel, 108 + (46 - Layout.font.stringWidth(rightLabel) >> 1), 92 + (25 - Layout.fontHeight >> 1), 15728550, 6566736, 20);

		if (GameMenu.isKeyHeld(16416)) {
			TextPager.clearPages(false);
			if (this.choice == 0) {
				this.choice = 0;
				return 1;
			}

			if (this.choice == 1) {
				this.choice = 0;
				return 2;
			}
		} else if (GameMenu.isKeyHeld(4112)) {
			if (this.choice > 0) {
				--this.choice;
			}
		} else if (GameMenu.isKeyHeld(8256) && this.choice < 1) {
			++this.choice;
		}

		return 0;
	}

	/**
	 * Loads the corner icon only on the first call and keeps it in GameMenu.bgImage. A width of -1
	 * means the full 176-pixel width, and the box is centred by (176 - width) >> 1.
	 */
	public final void drawTitledBox(String title, int width, int height, int y) {
		if (GameMenu.bgImage == null) {
			GameMenu.bgImage = ResourceLoader.loadImage("/menu/key.png");
		}

		if (width == -1) {
			width = 176;
		}

		TransitionEffects.resetClip(GameState.screenGraphics);
		TextPager.drawPage(GameState.screenGraphics, title, 3160905, 176 - width >> 1, y, width, height);
		// The corner icon switches between two 13x15 frames of the image each time countReached(3)
		// succeeds.
		if (this.keyBlink) {
			TransitionEffects.drawImageOffset(GameState.screenGraphics, GameMenu.bgImage, (176 - width >> 1) + width - 13, y + height - 15, 13, 15, 0, 0);
		} else {
			TransitionEffects.drawImageOffset(GameState.screenGraphics, GameMenu.bgImage, (176 - width >> 1) + width - 13, y + height - 15, 13, 15, 13, 0);
		}

		if (RandomHelper.countReached(3)) {
			this.keyBlink = !this.keyBlink;
		}

		// Mask 1 first reveals the rest of a partly shown page. Once the page is fully shown, it
		// moves to the next page, and after the last page it clears the pager and calls
		// lockKeys(0).
		if (GameMenu.isKeyHeld(1)) {
			if (TextPager.isPageRevealed()) {
				if (!TextPager.nextPage()) {
					TextPager.clearPages(false);
					GameMenu.lockKeys(0);
					return;
				}
			} else {
				TextPager.showFullPage();
			}
		}

	}

	/**
	 * Draws GameMenu.pendingMessage in a full-width box that is 12 + fontHeight tall and centred
	 * in a height of 208. With fontHeight 12 the box is 24 tall, at y (208 - 24) >> 1 = 92.
	 * Returns true only on the frame the last page is dismissed, which also clears
	 * GameState.dirty.
	 */
	public static boolean showBox(int width, int height) {
		int descent = Layout.fontHeight;
		int boxHeight = 12 + 1 * descent;
		TransitionEffects.fillBorderedRect(GameState.screenGraphics, -2, 208 - boxHeight >> 1, 180, boxHeight, 16777024, 5115393);
		TransitionEffects.fillBorderedRect(GameState.screenGraphics, -1, 208 - (boxHeight - 2) >> 1, 178, boxHeight - 2, 5115393, 12670208);
		TextPager.drawPage(GameState.screenGraphics, GameMenu.pendingMessage, 16777215, 176 - (178 - Layout.charWidth) + 4 >> 1, 208 - (boxHeight - 8) + 4 >> 1, 180 - Layout.charWidth, boxHeight - 8);

		if (GameMenu.isKeyHeld(114721)) {
			if (TextPager.isPageRevealed()) {
				if (!TextPager.nextPage()) {
					TextPager.clearPages(false);
					GameState.dirty = false;
					GameMenu.lockKeys(0);
					return true;
				}
			} else {
				TextPager.showFullPage();
			}
		}

		return false;
	}

	/**
	 * Sets GameState.dirty and clears old pages, so the message starts paging from its beginning
	 * in showBox.
	 */
	public static void showMessage(String message) {
		TextPager.clearPages(false);
		GameState.dirty = true;
		GameMenu.pendingMessage = message;
	}

	/**
	 * Takes the first free slot. The x value gets an offset of 5 plus randomBelow(20), and the y
	 * step starts at -5.
	 */
	public final void spawnEffect(int x, int y, int frame) {
		for (int i = 0; i < this.effects.length; ++i) {
			if (this.effects[i][slotActive] == 0) {
				this.effects[i][slotActive] = 1;
				this.effects[i][slotIndex] = x + RandomHelper.randomBelow(20) + 5;
				this.effects[i][slotParamA] = y;
				this.effects[i][slotParamB] = 0;
				this.effects[i][slotParamC] = -5;
				this.effects[i][slotState] = 0;
				this.effects[i][slotTimer] = 0;
				this.effects[i][slotFrame] = frame;
				break;
			}
		}

	}

	/**
	 * In phase 0 the y step grows more negative each frame, so the number speeds upward. With
	 * timer post-incremented, phase 0 lasts 8 updates and moves y by -5 through -12, a total of
	 * -68. Phase 1 then sets the timer to 5 and moves y up one pixel per update until the timer
	 * passes 0. Phase 2 frees the slot.
	 */
	public final void updateEffects() {
		for (int i = 0; i < this.effects.length; ++i) {
			if (this.effects[i][slotActive] == 1) {
				switch (this.effects[i][slotState]) {
					case 0:
						this.effects[i][slotParamA] += this.effects[i][slotParamC];
						this.effects[i][slotParamC]--;
						if (this.effects[i][slotTimer]++ > 6) {
							this.effects[i][slotTimer] = 5;
							this.effects[i][slotState] = 1;
							this.effects[i][slotParamC] = -1;
						}
						break;
					case 1:
						if (this.effects[i][slotTimer]-- <= 0) {
							this.effects[i][slotTimer] = 0;
							this.effects[i][slotState] = 2;
							this.effects[i][slotParamC] = -1;
						}

						this.effects[i][slotParamA] += this.effects[i][slotParamC];
						break;
					case 2:
						this.effects[i][slotTimer] = 0;
						this.effects[i][slotState] = 0;
						this.effects[i][slotFrame] = 0;
						this.effects[i][slotActive] = 0;
				}
			}
		}

	}

	public final void drawEffects() {
		if (GameMenu.iconImages == null) {
			GameMenu.iconImages = new Image[3];
			GameMenu.iconImages[0] = ResourceLoader.loadImage("/effect/sum1.png");
			GameMenu.iconImages[1] = ResourceLoader.loadImage("/effect/sum2.png");
			GameMenu.iconImages[2] = ResourceLoader.loadImage("/effect/sum3.png");
		}

		for (int i = 0; i < this.effects.length; ++i) {
			if (this.effects[i][slotActive] == 1) {
				switch (this.effects[i][slotState]) {
					case 0:
						TransitionEffects.drawLargeDigits(GameState.screenGraphics, GameMenu.iconImages[0],
								this.effects[i][slotFrame], this.effects[i][slotIndex] - GameState.mapOffsetX,
								this.effects[i][slotParamA] - GameState.mapOffsetY,
								14, 15, 1, 0);
						break;
					case 1:
						// In phase 1 the image is drawn slotTimer times, so the number of
						// overlapping draws falls as the timer counts down. Phase 2 draws nothing.
						for (int j = 0; j < this.effects[i][slotTimer]; ++j) {
							TransitionEffects.drawLargeDigits(GameState.screenGraphics, GameMenu.iconImages[1],
									this.effects[i][slotFrame], this.effects[i][slotIndex] - GameState.mapOffsetX,
									this.effects[i][slotParamA] - GameState.mapOffsetY,
									14, 15, 1, 0);
						}
				}
			}
		}

		// Resets the clip to the full 176x208 screen after drawing.
		TransitionEffects.resetClipWithArgs(GameState.screenGraphics, 0, 0, 176, 208);
	}
}
