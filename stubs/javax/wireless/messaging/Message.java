package javax.wireless.messaging;

/** Stand-in for the WMA type, which no registry serves: the member SmsSender calls. */
public interface Message {
    void setAddress(String address);
}
