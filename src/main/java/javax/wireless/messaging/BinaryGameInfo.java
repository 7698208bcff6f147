package javax.wireless.messaging;

/**
 * Message whose payload is raw bytes rather than text.
 */
public interface BinaryGameInfo extends GameMInfo {
    byte[] getPayloadData();

    void setPayloadData(byte[] bArr);
}
