package org.microemu.cldc.sms;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Tests only: the host's sms:// connection. It refuses, as the host without an SMS service
 * does, unless a test sets {@link #paid}; then every send goes through and is counted.
 */
public class Connection implements ClosedConnection, MessageConnection {
    public static boolean paid = false;
    public static int sent = 0;

    public javax.microedition.io.Connection open(String name) throws IOException {
        if (!paid) {
            throw new ConnectionNotFoundException(name);
        }
        return this;
    }

    public Message newMessage(String type) {
        return new TextMessage() {
            public void setAddress(String address) {
            }

            public void setPayloadText(String text) {
            }
        };
    }

    public void send(Message message) {
        sent++;
    }

    public void close() {
    }
}
