/*
 * Sends one text message at a time over the Wireless Messaging API on a background thread. Static
 * fields hold the pending number and text, a busy flag and the last result code, so callers start
 * a send and then poll isBusy and getLastResult. Each successful send increments the counter for
 * the current Inventory selection and writes the whole counter array to a record store, which
 * loadCounts reads back.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

import main.Inventory;

public final class SmsSender implements Runnable {
    private static String phoneNumber;
    private static String messageText;
    /**
     * While set, further sendInBackground calls are dropped without queuing.
     */
    private static boolean busy = false;
    private static int lastResult;
    /**
     * Per-selection send counts, stored as eight ints in record 1 of the record store.
     */
    public static int[] counts = new int[8];

    public final void sendInBackground(int unused, String phone, String text) {
        if (!busy) {
            busy = true;
            phoneNumber = phone;
            messageText = text;
            new Thread(this).start();
        }
    }

    public final void run() {
        // busy is cleared only after lastResult is assigned, so a poller that sees busy false
        // reads the result of this send.
        lastResult = sendSms(phoneNumber, messageText);
        busy = false;
    }

    public static boolean isBusy() {
        return busy;
    }

    public static int getLastResult() {
        return lastResult;
    }

    // 0 = sent, 1 = not permitted, 2 = I/O failure
    private static byte sendSms(String number, String text) {
        // Starts at the I/O failure code, so an IOException, which leaves it unchanged, reports 2.
        int result = 2;
        MessageConnection connection = null;
        try {
            String address = "sms://" + number;
            connection = (MessageConnection) Connector.open(address);
            TextMessage message = (TextMessage) connection.newMessage("text");
            ((Message) message).setAddress(address);
            message.setPayloadText(text);
            connection.send(message);
            // Reached only when send returned without throwing, so only delivered messages are
            // counted and saved.
            counts[Inventory.selected]++;
            saveCounts();
            result = 0;
        } catch (SecurityException ex) {
            result = 1;
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The connection is closed on every path; errors while closing are ignored and do not
            // change the result.
            try {
                if (connection != null) {
                    ((Connection) connection).close();
                }
            } catch (IOException ex) {
            }
        }
        return (byte) result;
    }

    /**
     * Reads record 1 back as counts.length big-endian ints, creating the store if it does not
     * exist. Any exception is swallowed and the method returns 0 in every case, so a short record
     * can leave counts only partly filled.
     */
    public static int loadCounts() {
        byte[] buffer = null;
        try {
            RecordStore rs = null;
            rs = RecordStore.openRecordStore("3_CountryMessBank", true);
            if (rs.getNumRecords() > 0) {

                byte[] raw = rs.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(raw);
                DataInputStream dis = new DataInputStream(bais);

                for (int i = 0; i < counts.length; i++) {
                    counts[i] = dis.readInt();
                }

                bais.close();
                dis.close();

                rs.closeRecordStore();

                rs = null;
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Serializes counts as eight ints (32 bytes) and stores them in record 1. All exceptions are
     * swallowed, so a failed save leaves no trace.
     */
    public static void saveCounts() {
        byte[] buffer = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            for (int i = 0; i < counts.length; i++) {
                dos.writeInt(counts[i]);
            }
            buffer = baos.toByteArray();
            baos.close();
            dos.close();
        } catch (Exception e) {
        }

        try {
            RecordStore rs = null;
            rs = RecordStore.openRecordStore("3_CountryMessBank", true);
            // Record IDs in a record store start at 1, so the first addRecord creates the record
            // that setRecord and loadCounts later address as 1.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, buffer, 0, buffer.length);
            } else {
                rs.addRecord(buffer, 0, buffer.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
