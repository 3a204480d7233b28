/*
 * Declares a MediaItem implementation that adds no members of its own.
 */
package app.http.connect;

import network.http.session.MediaItem;

public class SpdyConnector implements MediaItem {

}
