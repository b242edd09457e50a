/*
 * Runs an in-game purchase offer as a state machine that is driven one frame at a time, and stores
 * what it grants in a record store. select() picks and arms an offer. Each frame, update() draws
 * the dialog and moves the shared state field through offer (0/1), waiting for the send (2),
 * success (3), failure (4) and decline (5). On success, grantReward() applies the reward and calls
 * save(), and load() reads the same record back in the same field order. drawMessage() turns key
 * presses into the dialog's confirm, cancel and reset calls that update() then checks with
 * isDone().
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import unnamed.BackgroundRenderer;
import unnamed.Draw;
import unnamed.DialogBox;
import unnamed.PurchaseManager;
import unnamed.Screen;

public final class PurchaseFlow {
    static boolean ready = true;
    private static PurchaseManager purchases = new PurchaseManager();
    /**
     * True while an offer is active. update() returns it so the caller knows whether the flow
     * still wants frames.
     */
    private static boolean pending = false;

    /**
     * Indexed by selected, which select() keeps in 0..3. A null entry sends update() straight to
     * the failure state instead of making a request.
     */
    private static String[] smsCodes = {"TQP", "TQV", "TQO", "TQH"};
    private static String[] smsNumbers = {"8536", "8536", "8736", "8536"};
    private static String[] descriptions = {
        "\u0110\u1ec3 nh\u1eadn 1 vi\u00ean \u0111\u00e1 ni\u00eam phong (th\u1ea7n k\u1ef3) gi\u00fap h\u00f3a gi\u1ea3i phong \u1ea5n 1 v\u0169 kh\u00ed v\u00e0 \u0111\u01b0\u1ee3c nh\u1eadn th\u00eam 8888 ti\u1ec1n v\u00e0ng sau khi g\u1eedi m\u1ed9t tin nh\u1eafn v\u1edbi ph\u00ed d\u1ecbch v\u1ee5 l\u00e0 5000 \u0111\u1ed3ng",
        "Nh\u1eadn th\u00eam 20000 v\u00e0ng c\u1ed9ng th\u00eam 8888 ti\u1ec1n v\u00e0ng n\u1eefa ch\u1ec9 v\u1edbi 5000 \u0111\u1ed3ng",
        "\u0110i\u1ec1u g\u00ec s\u1ebd x\u1ea3y ra sau khi \u0110\u1ed5ng Tr\u00e1c \u0111\u01b0a \u0110i\u00eau Thuy\u1ec1n \u0111i? \u0110i\u1ec1u g\u00ec s\u1ebd x\u1ea3y ra khi L\u00e3 B\u1ed1 \u0111i t\u00ecm \u0110i\u00eau Thuy\u1ec1n? M\u1edf ra t\u1ea5t c\u1ea3 c\u00e1c b\u00e0n v\u00e0 b\u1ea1n s\u1ebd \u0111\u01b0\u1ee3c nh\u1eadn 8888 v\u00e0ng. Ch\u1ec9 v\u1edbi 15000 \u0111\u1ed3ng. Sau khi g\u1eedi xong nh\u1ea5n OK l\u00e0 b\u1ea1n c\u00f3 th\u1ec3 ch\u01a1i.",
        "H\u1ed3i sinh ngay, c\u00f3 th\u1ec3 n\u1ea1p \u0111\u1ea7y HP&MP, v\u00e0 \u0111\u01b0\u1ee3c nh\u1eadn th\u00eam 8888 ti\u1ec1n v\u00e0ng. Ch\u1ec9 v\u1edbi 10000 \u0111\u1ed3ng sau \u0111\u00f3 \u1ea5n OK l\u00e0 c\u00f3 th\u1ec3 n\u00e2ng c\u1ea5p cho nh\u00e2n v\u1eadt c\u1ee7a b\u1ea1n.",
        "\u0110\u1ec3 nh\u1eadn 1 vi\u00ean \u0111\u00e1 ni\u00eam phong (th\u1ea7n k\u1ef3) gi\u00fap h\u00f3a gi\u1ea3i phong \u1ea5n 1 v\u0169 kh\u00ed v\u00e0 \u0111\u01b0\u1ee3c nh\u1eadn th\u00eam 8888 ti\u1ec1n v\u00e0ng sau khi g\u1eedi m\u1ed9t tin nh\u1eafn v\u1edbi ph\u00ed d\u1ecbch v\u1ee5 l\u00e0 5000 \u0111\u1ed3ng",
        "Nh\u1eadn th\u00eam 20000 v\u00e0ng c\u1ed9ng th\u00eam 8888 ti\u1ec1n v\u00e0ng n\u1eefa ch\u1ec9 v\u1edbi 5000 \u0111\u1ed3ng",
        "\u0110i\u1ec1u g\u00ec s\u1ebd x\u1ea3y ra sau khi \u0110\u1ed5ng Tr\u00e1c \u0111\u01b0a \u0110i\u00eau Thuy\u1ec1n \u0111i? \u0110i\u1ec1u g\u00ec s\u1ebd x\u1ea3y ra khi L\u00e3 B\u1ed1 \u0111i t\u00ecm \u0110i\u00eau Thuy\u1ec1n? M\u1edf ra t\u1ea5t c\u1ea3 c\u00e1c b\u00e0n v\u00e0 b\u1ea1n s\u1ebd \u0111\u01b0\u1ee3c nh\u1eadn 8888 v\u00e0ng. Ch\u1ec9 v\u1edbi 15000 \u0111\u1ed3ng. Sau khi g\u1eedi xong nh\u1ea5n OK l\u00e0 b\u1ea1n c\u00f3 th\u1ec3 ch\u01a1i.",
        "H\u1ed3i sinh ngay, c\u00f3 th\u1ec3 n\u1ea1p \u0111\u1ea7y HP&MP, v\u00e0 \u0111\u01b0\u1ee3c nh\u1eadn th\u00eam 8888 ti\u1ec1n v\u00e0ng. Ch\u1ec9 v\u1edbi 10000 \u0111\u1ed3ng sau \u0111\u00f3 \u1ea5n OK l\u00e0 c\u00f3 th\u1ec3 n\u00e2ng c\u1ea5p cho nh\u00e2n v\u1eadt c\u1ee7a b\u1ea1n."
    };

    /**
     * Number of completed sends each offer needs. update() compares it with
     * PurchaseManager.counts[selected] and requests only the missing difference.
     */
    private static int[] requiredCounts = {1, 1, 1, 1, 1, 1, 1, 1};
    /**
     * Remaining grants per offer. A negative value is never decremented, so that offer is
     * unlimited. Entries 2 and 6 start at 1, drop to 0 after one grant, and from then on the offer
     * only shows a refusal message. The values are persisted by save().
     */
    private static int[] limits = {-1, -1, 1, -1, -1, -1, 1, -1};
    public static int selected = 0;
    private static int state = 0;
    private static String[] codes = {"06", "03", "04", "02", "10", "01"};
    /**
     * Latch for state 3. A key press is accepted only on a frame after the one where the text
     * first finished.
     */
    private static boolean waiting = false;
    /**
     * Scratch value that carries the level of the effect with type 18 between GameData and the
     * saved record.
     */
    private static int savedLevel = 0;

    /**
     * Maps a menu index to an offer. For example, index 0 gives option 2 and index 2 gives option
     * 0. Any index outside 0..3 throws. Option 2 is refused once GameData.unlocked is set, and
     * option 3 is refused while it is still clear. A refused call changes nothing.
     */
    public static void select(int index) {
        int[] mapping = {2, 3, 0, 1};
        int option = mapping[index];
        if (!GameData.unlocked || option != 2) {
            if (GameData.unlocked || option != 3) {
                DialogBox.setVisible(false);
                selected = option;
                state = 0;
                pending = true;
            }
        }
    }

    /**
     * Must be called once per frame. It returns false at once when no offer is armed.
     */
    public static boolean update() {
        if (!pending) {
            return pending;
        }

        Draw.drawBackground(GameCanvas.graphics, 0x83048);
        switch (state) {
            case 0:
            case 1:
                // A limit of 0 means a one-time offer was already used. Its message is shown until
                // the dialog is done, and then the flow ends.
                if (limits[selected] == 0) {
                    drawMessage("T\u00ednh n\u0103ng n\u00e0y \u0111\u01b0\u1ee3c b\u1eadt, kh\u00f4ng b\u1eadt l\u1ea1i", 320, 200, 20);
                    if (DialogBox.isDone()) {
                        state = 0;
                        pending = false;
                        DialogBox.setVisible(false);
                    }
                } else {
                    StringBuffer sb = new StringBuffer();
                    sb.append(descriptions[selected]);
                    PurchaseManager.refresh();
                    drawMessage(sb.toString(), 300, 200, 20);
                    // The first frame that shows the choice only moves to state 1. Keys are read
                    // from the next frame on, so the key that finished the text is not also taken
                    // as the answer.
                    if (DialogBox.isDone() && !DialogBox.isShowing()) {
                        DialogBox.showChoice(GameCanvas.graphics, "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng", 320, 240, 0);
                        if (state != 1) {
                            state = 1;
                        } else {
                            if (DialogScreen.isKeyPressed(32768)) {
                                PurchaseManager.refresh();
                                // If earlier sends already cover the requirement, the reward is
                                // granted without a new request.
                                if (requiredCounts[selected] - PurchaseManager.counts[selected] <= 0) {
                                    grantReward();
                                    state = 3;
                                } else {
                                    String shortCode = null;
                                    String longCode = null;
                                    String smsCode = smsCodes[selected];
                                    String phone = smsNumbers[selected];

                                    if (smsCode == null) {
                                        state = 4;
                                        // This break leaves the outer switch, so the dialog stays
                                        // visible for the failure message.
                                        break;
                                    }
                                    // Requests only the shortfall, for example required 1 minus 0
                                    // already counted gives 1.
                                    purchases.request(requiredCounts[selected] - PurchaseManager.counts[selected], phone, smsCode);
                                    state = 2;
                                }
                                DialogBox.setVisible(false);
                            } else if (DialogScreen.isKeyPressed(65536)) {
                                state = 5;
                            }
                        }
                    }
                }
                break;

            case 2:
                drawMessage("G\u1eedi, xin vui l\u00f2ng \u0111\u1ee3i ......", 320, 200, 20);
                // Waits until both the text has finished and the purchase manager is no longer
                // busy before it reads the result.
                if (DialogBox.isDone() && !PurchaseManager.isBusy()) {
                    DialogBox.setVisible(false);
                    // Status 0 takes the success path. If the counts are still short and the offer
                    // is still allowed, the flow goes back to state 0 to offer it again. Any other
                    // status leads to state 4.
                    if (PurchaseManager.status() == 0) {
                        if (PurchaseManager.counts[selected] >= requiredCounts[selected]) {
                            grantReward();
                        } else if ((!GameData.unlocked || selected != 2) && (GameData.unlocked || selected != 3)) {
                            DialogBox.setVisible(false);
                            state = 0;
                            pending = true;
                        }
                    } else {
                        state = 4;
                    }
                }
                break;

            case 3:
                // Both reading the message and closing it are done in drawMessage(). Closing needs
                // the latch described at the waiting field.
                drawMessage("Giao d\u1ecbch th\u00e0nh c\u00f4ng! Vui l\u00f2ng l\u01b0u l\u1ea1i game \u0111\u1ec3 tr\u00e1nh m\u1ea5t \u0111i nh\u1eefng th\u00e0nh qu\u1ea3 \u0111\u00e3 \u0111\u1ea1t \u0111\u01b0\u1ee3c. Ch\u00fac b\u1ea1n c\u00f3 nh\u1eefng gi\u00e2y ph\u00fat vui v\u1ebb v\u1edbi Ph\u01b0\u1ee3ng Thi\u00ean H\u1ecda K\u00edch", 300, 200, 20);
                if (DialogBox.isDone()) {
                    if (waiting && DialogScreen.isKeyPressed(49184)) {
                        state = 0;
                        pending = false;
                        DialogBox.setVisible(false);
                        waiting = false;
                        DialogScreen.setState(0);
                    } else {
                        waiting = true;
                    }
                }
                break;

            case 4:
                // After the failure message the flow returns to state 0 with pending still true,
                // so the same offer is shown again.
                drawMessage("Thanh to\u00e1n kh\u00f4ng th\u00e0nh c\u00f4ng, h\u00e3y th\u1eed l\u1ea1i.", 320, 200, 20);
                if (DialogBox.isDone()) {
                    state = 0;
                    DialogBox.setVisible(false);
                }
                break;

            case 5:
                if (DialogBox.isDone()) {
                    // The length of requiredCounts is 8, so the divisor is 4 and indices 4..7 act
                    // like 0..3. Declining offers 0 and 1 only closes the flow.
                    switch (selected % (requiredCounts.length / 2)) {
                        case 2:
                            // When offer 2 is declined, stage 202 moves on to 203. In any other
                            // stage it sets next state 7, subtracts 0x3200 (12800) from the first
                            // engine's energy and clears that offer's count.
                            if (GameCanvas.stage == 202) {
                                GameCanvas.stage = 203;
                                GameCanvas.nextState = 2;
                            } else {
                                BackgroundRenderer.visible = false;
                                GameCanvas.nextState = 7;
                                GameCanvas.engines[0].energy -= 0x3200;
                                GameCanvas.engines[0].setMode(0);
                                PurchaseManager.counts[selected] = 0;
                            }
                            break;
                        case 3:
                            // Declining offer 3 goes to next state 7, sets endDialogOpen and
                            // clears the count.
                            GameCanvas.nextState = 7;
                            DialogScreen.endDialogOpen = true;
                            PurchaseManager.counts[selected] = 0;
                            break;
                    }
                    state = 0;
                    pending = false;
                    DialogBox.setVisible(false);
                }
                break;
        }
        return pending;
    }

    /**
     * Applies the reward for selected modulo 4 and always adds 8888 gold as well. It then saves
     * and moves to the success state, so callers do not set state 3 themselves.
     */
    private static void grantReward() {
        switch (selected % (requiredCounts.length / 2)) {
            case 0:
                GameData.setEffect(0, 18, 1);
                break;
            case 1:
                GameData.addGold(20000);
                break;
            case 2:
                GameData.unlocked = true;
                break;
            case 3:
                // Offer 3 resets the first engine, using an action when actorType is 5 and a mode
                // reset otherwise. It then clears stats and sets a pending load.
                if (GameCanvas.engines[0].actorType == 5) {
                    GameCanvas.engines[0].setAction(5, 0);
                } else {
                    GameCanvas.engines[0].setMode(0);
                }
                GameData.clearStats();
                DialogScreen.endDialogOpen = false;
                GameCanvas.pendingLoad = true;
                break;
        }
        GameData.addGold(8888);
        // Offer 2 keeps its count, since the unlock it grants is permanent. The other offers use
        // up the sends they required.
        if (selected % (requiredCounts.length / 2) != 2) {
            PurchaseManager.counts[selected] -= requiredCounts[selected];
        }
        PurchaseManager.commit();
        // Only positive limits count down, for example from 1 to 0, which blocks the offer in
        // state 0. Unlimited entries stay negative.
        if (limits[selected] > 0) {
            limits[selected] -= 1;
        }
        save();
        state = 3;
    }

    /**
     * Record layout: 8 limit ints, the unlocked flag, the gold int, then the level int. load()
     * must read the fields in exactly this order.
     */
    public static void save() {
        RecordStore store;
        byte[] data = null;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            for (int i = 0; i < limits.length; i++) {
                dos.writeInt(limits[i]);
            }
            dos.writeBoolean(GameData.unlocked);
            dos.writeInt(GameData.gold);

            for (int i = 0; i < GameData.effects.length; i++) {
                // Takes the level from the last effect of type 18. If there is none, the value of
                // savedLevel left over from before is written.
                if (GameData.effects[i][1] == 18) {
                    savedLevel = GameData.effects[i][2];
                }
            }
            dos.writeInt(savedLevel);

            data = bos.toByteArray();
            bos.close();
            dos.close();
        } catch (Exception e) {
            // Ignore
        }

        // If serialization failed, data is null and data.length throws inside this try, so nothing
        // is written. The record with id 1 is the first one added, and later saves overwrite it.
        try {
            store = RecordStore.openRecordStore("buylike3_Country", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * When the store has no records, it is created empty and closed, and the in-memory defaults
     * are kept.
     */
    public static void load() {
        RecordStore store;
        byte[] data = null;

        try {
            store = RecordStore.openRecordStore("buylike3_Country", true);
            if (store.getNumRecords() <= 0) {
                store.closeRecordStore();
                return;
            }

            data = store.getRecord(1);
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);

            for (int i = 0; i < limits.length; i++) {
                limits[i] = dis.readInt();
            }
            GameData.unlocked = dis.readBoolean();
            GameData.gold = dis.readInt();
            savedLevel = dis.readInt();
            // Rebuilds the effects from the saved level as a single type 18 effect in slot 0. The
            // level is then zeroed so the next save reads it fresh from the effects.
            GameData.resetEffects();
            GameData.setEffect(0, 18, savedLevel);
            savedLevel = 0;

            bis.close();
            dis.close();
            store.closeRecordStore();
        } catch (Exception e) {
            // A read that fails partway leaves the fields assigned before the failure with their
            // new values.
            System.out.println(e.toString());
        }
    }

    /**
     * Draws a 200-pixel panel centred on a 320-pixel width. For example, width 300 gives x = 10.
     * The text x is (320 - (width - 2 - margin) + 4) >> 1, which is 13 for width 300 and margin 0.
     * The height and y arguments are not read.
     */
    private static void drawMessage(String message, int width, int height, int y) {
        int x = (320 - width) >> 1;
        Draw.fillRect(GameCanvas.graphics, x, 20, width, 200, 0x7F000000);
        DialogBox.drawText(GameCanvas.graphics, message, 0xEDFFA4, 320 - (width - 2 - Screen.margin) + 4 >> 1, 26, width - Screen.margin, 192);
        // Either key set confirms or cancels only when the text is done. Otherwise it calls reset.
        // update() reads the outcome through isDone().
        if (DialogScreen.isKeyPressed(51488)) {
            if (DialogBox.isDone()) {
                DialogBox.confirm();
            } else {
                DialogBox.reset();
            }
        } else if (DialogScreen.isKeyPressed(1028)) {
            if (DialogBox.isDone()) {
                DialogBox.cancel();
            } else {
                DialogBox.reset();
            }
        }
    }
}
