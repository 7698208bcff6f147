/*
 * A message whose payload is a String, read and written through the payload-text methods.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    String getPayloadText();

    void setPayloadText(String data);
}
