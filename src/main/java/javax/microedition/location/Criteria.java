package javax.microedition.location;

/**
 * What a caller asks of a position provider; the Android provider takes the best one it has.
 */
public class Criteria {
}
