package javax.wireless.messaging;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connection;

/**
 * Connection that creates, sends and receives game messages.
 */
public interface GameMeConnection extends Connection {
    public static final String BINARY_MESSAGE = "binary";
    public static final String TEXT_MESSAGE = "text";

    /**
     * The string picks the kind, matching BINARY_MESSAGE or TEXT_MESSAGE.
     */
    GameMInfo newMessage(String str);

    GameMInfo newMessage(String str, String str2);

    /**
     * Number of segments the given message occupies when sent.
     */
    int numberOfSegments(GameMInfo gameMInfo);

    GameMInfo receive() throws IOException, InterruptedIOException;

    void send(GameMInfo gameMInfo) throws IOException, InterruptedIOException;

    void setMessageListener(GameMListener gameMListener) throws IOException;
}
