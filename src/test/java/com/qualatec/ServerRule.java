/*
 * JUnit rule that starts a QualatecServer on the fixed port 8642 before each test and stops it
 * after; tests reach it through the public server field.
 */
package com.qualatec;

import com.qualatec.server.QualatecServer;
import org.junit.rules.ExternalResource;

/** Runs the server stand-in on the port that the app's app_host setting names, for one test. */
public class ServerRule extends ExternalResource {
    public QualatecServer server;

    @Override
    protected void before() throws Throwable {
        server = QualatecServer.start(8642);
    }

    @Override
    protected void after() {
        server.stop();
    }
}
