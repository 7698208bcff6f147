/*
 * Declares a messaging connection: a caller makes a message of a given type with newMessage and
 * sends it, or takes incoming messages through receive or a registered listener.
 */
package javax.wireless.messaging;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connection;

/**
 * Connection that creates, sends and receives messages.
 */
public interface MessageConnection extends Connection {
    /**
     * Type names passed to newMessage as its type argument.
     */
    public static final String BINARY_MESSAGE = "binary";
    public static final String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    Message newMessage(String type, String address);

    int numberOfSegments(Message msg);

    Message receive() throws IOException, InterruptedIOException;

    void send(Message msg) throws IOException, InterruptedIOException;

    void setMessageListener(MessageListener listener) throws IOException;
}
