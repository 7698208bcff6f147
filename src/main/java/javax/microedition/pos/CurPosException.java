package javax.microedition.pos;

/**
 * Thrown when an exceptional condition occurs during position
 * determination.
 * 
 */
public class CurPosException extends Exception {

  /**
   * Constructs a <code>CurPosException</code>.
   */
  public CurPosException() {
    // Some callers may read the message; the string constructor below does not pass it on, so
    // getMessage is null for both constructors.
    super();
  }

  /**
   * Constructs a <code>CurPosException</code> with a string.
   * 
   * @param s
   *            Text describing the exceptional condition; it is not
   *            stored.
   */
  public CurPosException(String s) {
  }
}
