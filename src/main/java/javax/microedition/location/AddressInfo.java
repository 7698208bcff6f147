package javax.microedition.pos;

/**
 * Textual address of a position; not supported, so CurPos never returns one.
 */
public class AddressInfo {
}
