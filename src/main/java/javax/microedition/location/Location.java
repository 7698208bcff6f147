package javax.microedition.location;

/**
 * A <code>Location</code> object encapsulates the concept of a
 * position, including its qualified coordinates, speed, course and
 * timestamp.
 */
public class Location {

  /**
   * Constant indicating that a position was determined using GPS
   * or some other satellite-based system.
   */
  public static final int MTE_SATELLITE = 1;

  /**
   * Constant indicating that a position was determined by measuring
   * the time difference between signals arriving from two different
   * sources.
   */
  public static final int MTE_TIMEDIFFERENCE = 2;

  /**
   * Constant indicating that a position was determined by measuring
   * the time that a signal required to reach the terminal from some
   * known coordinates.
   */
  public static final int MTE_TIMEOFARRIVAL = 4;

  /**
   * Constant indicating that a position was determined by measuring
   * the angle that a signal arrived from.
   */
  public static final int MTE_ANGLEOFARRIVAL = 32;

  /**
   * Constant indicating that a position was determined by Bluetooth
   * or some other short-range communication system.
   */
  public static final int MTE_SHORTRANGE = 16;

  /**
   * Constant indicating that a position was determined by querying
   * the network identifiers of local cell and neighboring cells.
   */
  public static final int MTE_CELLID = 8;

  /**
   * Constant indicating that a location was determined by terminal
   * based positioning.
   */
  public static final int MTY_TERMINALBASED = 65536;

  /**
   * Constant indicating that a location was determined by network
   * based positioning.
   */
  public static final int MTY_NETWORKBASED = 131072;

  /**
   * Constant indicating that a location was determined by a hybrid
   * positioning technique, making use of network assistance.
   */
  public static final int MTA_ASSISTED = 262144;

  /**
   * Constant indicating that a location was determined by a hybrid
   * positioning technique, without making use of network
   * assistance.
   */
  public static final int MTA_UNASSISTED = 524288;

  /**
   * All four fields are set once in the constructor and never changed afterwards.
   */
  private float speed;
  private float course;
  private long timestamp;
  private QualifiedCoordinates qualifiedCoordinates;

  /**
   * Constructs a <code>Location</code> from an Android
   * <code>Location</code>, taking over its coordinates, altitude,
   * accuracy, speed, bearing and time.
   * 
   * @param location
   *            The Android location to copy the values from.
   */
  public Location(android.location.Location location) {

	// A null location throws NullPointerException here, before any field is set.
	double lat = location.getLatitude(); // 緯度

	double lon = location.getLongitude(); // 経度
	// Altitude is narrowed from double to float, so very precise altitudes lose digits.
	float altitude = (float)location.getAltitude(); // 高度
	float accuracy = location.getAccuracy(); // 精度
	// Speed, bearing and time are copied as Android reports them; a location without speed or
	// bearing gives 0 here rather than an absent value.
	speed = location.getSpeed();//速度
	course = location.getBearing();//コース角度
	// The time is kept in the units Android gives, milliseconds since the epoch.
	timestamp = location.getTime();//時間
    // the accuracy is used both horizontally and vertically
    QualifiedCoordinates qcs = new QualifiedCoordinates(lat, lon, altitude, accuracy, accuracy);  
    
    // Built once here, so getQualifiedCoordinates always returns the same instance.
    this.qualifiedCoordinates = qcs;
  }

  /**
   * Address information is not supported.
   * 
   * @return Always <code>null</code>.
   */
  public AddressInfo getAddressInfo() {
    return null;
  }

  /**
   * Returns the course (direction of motion) of the
   * terminal in azimuth degrees, i.e., measured clockwise
   * from True North, as reported by the Android location's bearing.
   * 
   * @return The course (direction of motion) of the terminal in
   *         azimuth degrees.
   */
  public float getCourse() {
    return this.course;
  }

  /**
   * Extra information items are not supported.
   * 
   * @param infoName
   *            <code>String</code> representation of the data item
   *            requested by the caller.
   * @return Always <code>null</code>.
   */
  public String getExtraInfo(String infoName) {
    return null;
  }

  /**
   * The positioning method is not reported.
   * 
   * @return Always <code>0</code>.
   */
  public int getLocationMethod() {
    // Zero matches none of the MTE, MTY or MTA bit constants, so callers cannot tell how the fix
    // was made.
    return 0;
  }

  /**
   * Gets the position contained in this <code>Location</code>.
   * 
   * @return Qualified coordinates contained in the position
   *         reported by this <code>Location</code>.
   */
  public QualifiedCoordinates getQualifiedCoordinates() {
    return this.qualifiedCoordinates;
  }

  /**
   * Returns the speed at the time this <code>Location</code> was
   * determined, expressed in meters per second.
   * 
   * @return The speed at the time this Location was determined.
   */
  public float getSpeed() {
    return this.speed;
  }

  /**
   * The time of the Android location this object was built from.
   * 
   * @return Time of the underlying location.
   */
  public long getTimestamp() {
    return this.timestamp;
  }

  /**
   * Determines the validity of this <code>Location</code>.
   * 
   * @return Always <code>true</code>.
   */
  public boolean isValid() {
    // Always valid, even when the Android location had no real fix.
    return true;
  }

  @Override
  public String toString() {
	    StringBuilder sb = new StringBuilder();
	    // Output looks like "<coordinates>.Speed:1.5.Time:1000.Course:90.0." with a dot after each
	    // part.
	    sb.append(qualifiedCoordinates.toString())
	    .append(".")
	    .append("Speed:")
	    .append(speed)
	    .append(".")
	    .append("Time:")
	    .append(timestamp)
	    .append(".")
	    .append("Course:")
	    .append(course)
	    .append(".");
	    return sb.toString();
	  }

}
