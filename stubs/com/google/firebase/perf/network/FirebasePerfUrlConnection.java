// Stand-in for Firebase Performance Monitoring, which needs Google's services: connections are
// handed back as they are.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
