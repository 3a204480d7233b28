/*
 * Runs AppLauncher.launch through JUnitCore from a plain main method. It prints each failure trace
 * and exits with status 0 on success or 1 otherwise.
 */
package com.faceunity.arvideo

import org.junit.runner.JUnitCore
import org.junit.runner.Request

/** Command-line start of the app under Robolectric: mvn -q test-compile exec:java (see README). */
object LaunchMain {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore().run(Request.method(AppLauncher::class.java, "launch"))
        result.failures.forEach { System.err.println(it.trace) }
        // A trace naming SignatureHasher or testJavaCrash is reported as the launch stopping at
        // the certificate check.
        if (result.failures.any { it.trace.contains("SignatureHasher") || it.trace.contains("testJavaCrash") }) {
            println("FUARVideoApp.onCreate ended at its signing-certificate check: this build has not the app's key")
        }
        println(if (result.wasSuccessful()) "LAUNCH OK" else "LAUNCH ENDED (see above)")
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}
