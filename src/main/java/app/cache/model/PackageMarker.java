/*
 * Declares an empty public class; it has no declared members.
 */
package app.cache.model;

public class PackageMarker {
	
}
