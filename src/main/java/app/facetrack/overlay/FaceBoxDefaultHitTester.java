/*
 * Final subclass that keeps every inherited hit test and hook unchanged.
 */
package app.facetrack.overlay;

public final class FaceBoxDefaultHitTester extends FaceBoxHitTester {

}
