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
    super();
  }

  /**
   * Constructs a <code>CurPosException</code> with a string.
   * 
   * @param s
   *            Text describing the exceptional condition.
   */
  public CurPosException(String s) {
    super(s);
  }
}
