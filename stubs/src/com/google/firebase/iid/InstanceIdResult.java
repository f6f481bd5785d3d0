// Stand-in for firebase-iid's InstanceIdResult (firebase-iid needs Google services to run).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
