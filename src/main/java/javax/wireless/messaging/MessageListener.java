/*
 * A callback that is given the connection an incoming message arrived on.
 */
package javax.wireless.messaging;

public interface MessageListener {
    void notifyIncomingMessage(MessageConnection conn);
}
