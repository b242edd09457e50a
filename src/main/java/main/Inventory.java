/*
 * Runs an in-game shop dialog for SMS-paid offers. `select` picks an offer and opens the dialog,
 * and `update` is called each frame to draw it and step a small state machine through
 * confirmation, background sending, reward and decline. `update` returns whether the dialog is
 * still open. Purchase progress lives in `SmsSender.counts`, indexed by the same `selected` value,
 * and `grantReward` consumes it. `save` and `load` keep the per-offer remaining uses, the paused
 * flag, gold and the quantity of item 18 in one record-store record.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class Inventory {

	static boolean enabled = true;

    private static unnamed.SmsSender requestSender = new unnamed.SmsSender();
    private static boolean active = false;
    /**
     * Indexed by `selected`. Since `select` only yields 0 to 3, these four entries cover every
     * offer it can pick.
     */
    private static String[] serviceCodes = {"TQP", "TQV", "TQO", "TQH"};
    private static String[] shortCodes = {"6511", "6511", "6711", "6511"};
    /**
     * Eight entries, where the second four repeat the first; rewards elsewhere are chosen by
     * `selected % 4`.
     */
    private static String[] descriptions = {
    	"Để nhận 1 viên đá niêm phong (thần kỳ) giúp hóa giải phong ấn 1 vũ khí và được nhận thêm 8888 tiền vàng sau khi gửi một tin nhắn với phí dịch vụ là 5000 đồng",
    	"Nhận thêm 20000 vàng cộng thêm 8888 tiền vàng nữa chỉ với 5000 đồng",
    	"Điều gì sẽ xảy ra sau khi Đổng Trác đưa Điêu Thuyền đi? Điều gì sẽ xảy ra khi Lã Bố đi tìm Điêu Thuyền? Mở ra tất cả các bàn và bạn sẽ được nhận 8888 vàng. Chỉ với 15000 đồng. Sau khi gửi xong nhấn OK là bạn có thể chơi.",
    	"Hồi sinh ngay, có thể nạp đầy HP&MP, và được nhận thêm 8888 điểm kinh nghiệm. Chỉ với 5000 đồng sau đó ấn OK là có thể nâng cấp cho nhân vật của bạn.",
    	"Để nhận 1 viên đá niêm phong (thần kỳ) giúp hóa giải phong ấn 1 vũ khí và được nhận thêm 8888 tiền vàng sau khi gửi một tin nhắn với phí dịch vụ là 5000 đồng",
    	"Nhận thêm 20000 vàng cộng thêm 8888 tiền vàng nữa chỉ với 5000 đồng",
    	"Điều gì sẽ xảy ra sau khi Đổng Trác đưa Điêu Thuyền đi? Điều gì sẽ xảy ra khi Lã Bố đi tìm Điêu Thuyền? Mở ra tất cả các bàn và bạn sẽ được nhận 8888 vàng. Chỉ với 15000 đồng. Sau khi gửi xong nhấn OK là bạn có thể chơi.",
    	"Hồi sinh ngay, có thể nạp đầy HP&MP, và được nhận thêm 8888 điểm kinh nghiệm. Chỉ với 5000 đồng sau đó ấn OK là có thể nâng cấp cho nhân vật của bạn."
    };
    private static int[] requiredCounts = {1, 1, 1, 1, 1, 1, 1, 1};
    /**
     * Uses left per offer. A value of 0 shows the already-enabled message instead of the offer,
     * and `grantReward` only decrements positive values, so entries at -1 never reach 0 and stay
     * buyable.
     */
    private static int[] remaining = {-1, -1, 1, -1, -1, -1, 1, -1};
	public static int selected = 0;

    // State machine: 0 = idle, 1 = confirm, 2 = waiting, 3 = success, 4 = error, 5 = declined
	private static int state = 0;
	private static boolean waiting = false;
	/**
	 * Holds the item 18 quantity between the inventory and the record store during `save` and
	 * `load`.
	 */
	private static int savedValue = 0;

	public static void select(int idx) {
		// Maps the menu entry to an offer index
		int itemId = new int[]{2, 3, 0, 1}[idx];
		if (GameData.paused && itemId == 2) {
			return;
		}
		if (!GameData.paused && itemId == 3) {
			return;
		}
		unnamed.TextPager.clearPages(false);
		selected = itemId;
		state = 0;
		active = true;
	}

	public static boolean update() {
		if (active) {
			unnamed.TransitionEffects.fillScreen(GameState.screenGraphics, 536648);
			switch (state) {
				case 0:
				case 1: {
					if (remaining[selected] == 0) {
						drawDialog("Tính năng này được bật, không bật lại", 176, 200, 4);
						if (unnamed.TextPager.isPageRevealed()) {
							state = 0;
							active = false;
							unnamed.TextPager.clearPages(false);
						}
						break;
					}
					StringBuffer sb = new StringBuffer();
					sb.append(descriptions[selected]);
					unnamed.SmsSender.loadCounts();
					drawDialog(sb.toString(), 156, 200, 4);
					if (unnamed.TextPager.isPageRevealed() && !unnamed.TextPager.hasNextPage()) {
						unnamed.TextPager.drawLabels(GameState.screenGraphics,
							"Đồng ý", "Không", 176, 208, 0);
						// The first frame the labels appear only moves to state 1, so the confirm
						// key is read from the following frame onward.
						if (state != 1) {
							state = 1;
							break;
						}
						if (GameMenu.isKeyHeld(32768)) {
							unnamed.SmsSender.loadCounts();
							// Example: with required 1 and counts 1, 1 - 1 = 0 grants at once
							// without sending; with counts 0, a request for the shortfall of 1 is
							// sent.
							if (requiredCounts[selected] - unnamed.SmsSender.counts[selected] <= 0) {
								grantReward();
								state = 3;
							} else {
								String serviceCode = null;
								String shortCode = null;
								serviceCode = serviceCodes[selected];
								shortCode = shortCodes[selected];
								if (serviceCode == null) {
									state = 4;
									break;
								}
								requestSender.sendInBackground(
									requiredCounts[selected] - unnamed.SmsSender.counts[selected], shortCode, serviceCode);
								// State 2 then polls the sender on later frames until it is idle.
								state = 2;
							}
							unnamed.TextPager.clearPages(false);
						} else {
							if (GameMenu.isKeyHeld(65536)) {
								state = 5;
							}
							break;
						}
					}
					break;
				}
				case 2: {
					drawDialog("Gửi, xin vui lòng đợi ......", 176, 200, 4);
					// Both conditions are needed: the wait message must be fully shown and the
					// background send must have finished.
					if (unnamed.TextPager.isPageRevealed() && !unnamed.SmsSender.isBusy()) {
						unnamed.TextPager.clearPages(false);
						if (unnamed.SmsSender.getLastResult() == 0) {
							// On success with enough counts the reward is granted. Otherwise state
							// returns to 0 so the offer shows again, except for the listed offer
							// and paused combinations, where state stays 2. A non-zero result goes
							// to the error state.
							if (unnamed.SmsSender.counts[selected] >= requiredCounts[selected]) {
								grantReward();
							} else if (GameData.paused && selected == 2 || !GameData.paused && selected == 3) {} else {
								unnamed.TextPager.clearPages(false);
								state = 0;
								active = true;
							}
						} else {
							state = 4;
						}
					}
					break;
				}
				case 3: {
					drawDialog("Giao dịch thành công! Vui lòng lưu lại game để tránh mất đi những thành quả đã đạt được. Chúc bạn có những giây phút vui vẻ với Phượng Thiên Họa Kích", 156, 200, 4);
					if (unnamed.TextPager.isPageRevealed()) {
						// The first revealed frame only sets `waiting`, so the closing key is
						// checked from the next frame onward; closing also clears `waiting` and
						// calls `lockKeys(0)`.
						if (waiting && GameMenu.isKeyHeld(49184)) {
							state = 0;
							active = false;
							unnamed.TextPager.clearPages(false);
							waiting = false;
							GameMenu.lockKeys(0);
						} else {
							waiting = true;
						}
					}
					break;
				}
				case 4: {
					drawDialog("Thanh toán không thành công, hãy thử lại.", 176, 200, 4);
					if (unnamed.TextPager.isPageRevealed()) {
						// `active` stays true here, so the offer dialog reappears for another try.
						state = 0;
						unnamed.TextPager.clearPages(false);
					}
					break;
				}
				case 5: {
					if (unnamed.TextPager.isPageRevealed()) {
						// `requiredCounts.length / 2` is 4, so offer 6 takes the same branch as
						// offer 2. Offer types 0 and 1 need no extra action on decline.
						switch (selected % (requiredCounts.length / 2)) {
							case 2: {
								if (GameState.currentScreen == 202) {
									GameState.currentScreen = 203;
									GameState.screenState = 2;
								} else {
									unnamed.TileMap.unloading = false;
									GameState.screenState = 7;
									GameState.sprites[0].xPos -= 12800;
									GameState.sprites[0].changeKind(0, 0);
									unnamed.SmsSender.counts[selected] = 0;
								}
								break;
							}
							case 3: {
								GameState.screenState = 7;
								GameMenu.isPaused = true;
								unnamed.SmsSender.counts[selected] = 0;
								break;
							}
						}
						state = 0;
						active = false;
						unnamed.TextPager.clearPages(false);
					}
					break;
				}
			}
		}
		return active;
	}

	private static void grantReward() {
		// Same modulo as the decline handling: 0 adds one item 18, 1 adds 20000 gold, 2 sets the
		// paused flag and 3 restores the player sprite and stats.
		switch (selected % (requiredCounts.length / 2)) {
			case 0:
            {
                GameData.addItem(0, 18, 1);
                break;
            }
			case 1: {
				GameData.gainGold(20000);
				break;
			}
			case 2: {
				GameData.paused = true;
				break;
			}
			case 3: {
				if (GameState.sprites[0].kind == 5) {
					GameState.sprites[0].changeKind(5, 0);
				} else {
					GameState.sprites[0].changeKind(0, 0);
				}
				GameData.refreshStats();
				GameMenu.isPaused = false;
				GameState.hasSave = true;
				break;
			}
			default: {
				break;
			}
		}
		// Every offer type adds 8888 gold on top of its own reward.
		GameData.gainGold(8888);
		// Offer type 2 keeps its counts; the others subtract the required amount, for example
		// counts 1 minus required 1 leaves 0.
		if (selected % (requiredCounts.length / 2) != 2) {
			unnamed.SmsSender.counts[selected] -= requiredCounts[selected];
		}
		unnamed.SmsSender.saveCounts();
		if (remaining[selected] > 0) {
			--remaining[selected];
		}
		// Runs after the counts are stored, and the state is set here so both callers show the
		// success dialog.
		save();
		state = 3;
	}

	public static void save() {
        byte[] data = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
				// Layout is eight ints for `remaining`, a boolean, the gold int, then the item
				// quantity int; `load` reads them in the same order.
				for (int i = 0; i < remaining.length; ++i) {
					dos.writeInt(remaining[i]);
				}
				dos.writeBoolean(GameData.paused);

				dos.writeInt(GameData.gold);
				// If several inventory entries have id 18 the last one wins; if none match,
				// `savedValue` keeps its previous value.
				for (int i = 0; i < GameData.inventory.length; ++i) {
					if (GameData.inventory[i][1] == 18) {
						savedValue = GameData.inventory[i][2];
					}
				}
				dos.writeInt(savedValue);
            data = baos.toByteArray();
            baos.close();
            dos.close();
        } catch (Exception e) {
        }
        try {
            RecordStore rs = RecordStore.openRecordStore("buylike3_Country", true);
            // Only record id 1 is used, and it is overwritten on each save once it exists.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
	}

	public static void load() {
		try {
			RecordStore rs = RecordStore.openRecordStore("buylike3_Country", true);
			if (rs.getNumRecords() > 0) {
				byte[] data = rs.getRecord(1);
				ByteArrayInputStream baos = new ByteArrayInputStream(data);
				DataInputStream dos = new DataInputStream(baos);
					for (int i = 0; i < remaining.length; ++i) {
						remaining[i] = dos.readInt();
				}
				GameData.paused = dos.readBoolean();
				GameData.gold = dos.readInt();
				savedValue = dos.readInt();
				// The special item is reset before the stored quantity is re-added, then
				// `savedValue` is cleared for the next save.
				GameData.resetSpecialItem();
				GameData.addItem(0, 18, savedValue);
				savedValue = 0;
				baos.close();
				dos.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void drawDialog(String text, int width, int height, int rows) {
		// Subtraction binds tighter than the shift, so this is `(176 - width) / 2`, which centres
		// the box; width 156 gives x 10.
		unnamed.TransitionEffects.fillRectAlpha(GameState.screenGraphics, 176 - width >> 1, 4, width, 200, 2130706432);
		unnamed.TextPager.drawPage(GameState.screenGraphics, text, 15597476,
			176 - (width - 2 - unnamed.Layout.charWidth) + 4 >> 1, 10, width - unnamed.Layout.charWidth, 192);
		// Either key first reveals a partly drawn page in full; only an already revealed page
		// moves to the next or previous page.
		if (GameMenu.isKeyHeld(51488)) {
			if (unnamed.TextPager.isPageRevealed()) {
				unnamed.TextPager.nextPage();
			} else {
				unnamed.TextPager.showFullPage();
			}
		} else if (GameMenu.isKeyHeld(1028)) {
			if (unnamed.TextPager.isPageRevealed()) {
				unnamed.TextPager.prevPage();
			} else {
				unnamed.TextPager.showFullPage();
			}
		}
	}
}
