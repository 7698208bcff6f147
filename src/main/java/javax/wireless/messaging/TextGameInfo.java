package javax.wireless.messaging;

/**
 * Message whose payload is a string.
 */
public interface TextGameInfo extends GameMInfo {
    String getPayloadText();

    void setPayloadText(String str);
}
