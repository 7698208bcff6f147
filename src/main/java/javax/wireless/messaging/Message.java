/*
 * The base message type, with a settable address and a timestamp.
 */
package javax.wireless.messaging;

import java.util.Date;

public interface Message {
    String getAddress();

    Date getTimestamp();

    void setAddress(String address);
}
