package javax.microedition.location;

/**
 * Textual address of a position; not supported, so Location never returns one.
 */
public class AddressInfo {
}
