/* Stand-in for the Curve25519 library's native part (libecdhcurve25519.so). The Java class
 * de.frank_durr.ecdh_curve25519.ECDHCurve25519 in stubs/ does the work with the JDK's X25519;
 * this empty library only lets AES's own System.loadLibrary("ecdhcurve25519") succeed. */
