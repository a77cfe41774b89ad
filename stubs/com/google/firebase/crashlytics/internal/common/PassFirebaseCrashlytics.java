// Stand-in for the crash reporter's core that the SDK's FirebaseSubcomponent injects (outside code, not served): it has no injected members.
package com.google.firebase.crashlytics.internal.common;

public class PassFirebaseCrashlytics {
}
