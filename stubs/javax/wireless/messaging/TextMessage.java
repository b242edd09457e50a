package javax.wireless.messaging;

/** Stand-in for the WMA type, which no registry serves: the member SmsSender calls. */
public interface TextMessage extends Message {
    void setPayloadText(String text);
}
