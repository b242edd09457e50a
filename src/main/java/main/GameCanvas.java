/*
 * Connects the platform canvas to the game. Painting and the run loop delegate to the shared
 * cMIDlet.game. Key, repeat and touch events are turned into bit masks through GameMenu.keyToMask
 * and stored in the static GameState fields heldKeys and tappedKeys. Touch points are first mapped
 * to key codes by screen region, so touches follow the same path as keys. Hiding and showing the
 * canvas pause and resume the game.
 */
package main;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas implements Runnable {
	protected final void paint(Graphics graphics) {
		cMIDlet.game.paint(graphics);
	}

	public final void run() {
		cMIDlet.game.gameLoop();
	}

	public static void clearDisplay() {
		Display.getDisplay(cMIDlet.instance).setCurrent(null);
	}

	public final void keyPressed(int keyCode) {
		// Presses are ignored while keyLockFrames is positive; releases below are still recorded.
		if (GameState.keyLockFrames > 0) {
			return;
		}

		// A press replaces heldKeys with this key's mask alone instead of OR-ing it in, so only
		// the latest press counts as held.
		GameState.heldKeys = GameMenu.keyToMask(keyCode);
	}

	public final void keyReleased(int keyCode) {
		int keyBit = GameMenu.keyToMask(keyCode);
		// Keys in the frameKeys mask are cleared from the held bits on release; any other key sets a
		// bit in tappedKeys instead.
		if ((GameState.frameKeys & keyBit) != 0) {
			GameState.heldKeys &= ~keyBit;
		} else {
			// A release of a key outside frameKeys is kept as a tap until the game clears
			// tappedKeys.
			GameState.tappedKeys |= keyBit;
		}
	}

	public final void keyRepeated(int keyCode) {
		if (GameState.keyLockFrames > 0) {
			return;
		}

		GameState.heldKeys = GameMenu.keyToMask(keyCode);
	}

	protected final void pointerPressed(int x, int y) {
		if (GameState.keyLockFrames > 0) {
			return;
		}

		// The touch point is first mapped to a key code, so a touch acts like that key; a touch
		// outside every region becomes code 0.
		GameState.heldKeys = GameMenu.keyToMask(mapPointerToKey(x, y));
	}

	protected final void pointerReleased(int x, int y) {
		// The release point is mapped again, so after a drag the bit that is cleared or tapped
		// belongs to the region under the finger at release.
		int keyBit = GameMenu.keyToMask(mapPointerToKey(x, y));
		if ((GameState.frameKeys & keyBit) != 0) {
			GameState.heldKeys &= ~keyBit;
		} else {
			GameState.tappedKeys |= keyBit;
		}
	}

	protected final void pointerDragged(int x, int y) {
		if (GameState.keyLockFrames > 0) {
			return;
		}

		GameState.heldKeys = GameMenu.keyToMask(mapPointerToKey(x, y));
	}

	/**
	 * All bounds are exclusive. The two bottom corner strips return -6 and -7 on every screen; for
	 * example (20, 310) gives -6. The other regions are checked only while screenState is 7.
	 */
	private static int mapPointerToKey(int x, int y) {
		if (x > 0 && y > 300 && x < 40 && y < 320) {
			return -6;
		}

		if (x > 200 && y > 300 && x < 240 && y < 320) {
			return -7;
		}

		switch (GameState.screenState) {
			case 7:
				if (x > 58 && y > 270 && x < 83 && y < 295) {
					return 42;
				}

				if (x > 108 && y > 270 && x < 133 && y < 295) {
					return 48;
				}

				if (x > 158 && y > 270 && x < 183 && y < 295) {
					return 35;
				}

				if (x > 41 && y > 295 && x < 65 && y < 320) {
					return 49;
				}

				if (x > 75 && y > 295 && x < 100 && y < 320) {
					return 51;
				}

				if (x > 141 && y > 295 && x < 166 && y < 320) {
					return 55;
				}

				if (x > 176 && y > 295 && x < 200 && y < 320) {
					return 57;
				}
			// A touch in state 7 that hits none of the regions falls through to here and gives 0,
			// the same as on any other screen.
			default:
				return 0;
		}
	}

	protected final void hideNotify() {
		GameMenu.pauseGame();
	}

	protected final void showNotify() {
		GameMenu.resumeGame();
	}
}
