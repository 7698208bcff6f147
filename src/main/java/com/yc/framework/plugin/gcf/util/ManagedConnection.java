package com.yc.framework.plugin.gcf.util;

import javax.microedition.io.Connection;

/**
 * A connection that GameManager closes when the game stops.
 */
public interface ManagedConnection extends Connection {
}
