/*
 * A message that carries a raw byte-array payload, with a getter and a setter.
 */
package javax.wireless.messaging;

public interface BinaryMessage extends Message {
    byte[] getPayloadData();

    void setPayloadData(byte[] data);
}
