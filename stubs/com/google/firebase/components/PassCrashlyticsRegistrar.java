// Stand-in for the crash reporter's component registrar that the SDK's FirebaseSubcomponent injects (outside code, not served): it has no injected members.
package com.google.firebase.components;

public class PassCrashlyticsRegistrar {
}
