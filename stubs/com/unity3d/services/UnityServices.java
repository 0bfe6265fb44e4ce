// Stand-in for Unity Ads (not served here): the services' error kinds.
package com.unity3d.services;

public final class UnityServices {
    public enum UnityServicesError { INVALID_ARGUMENT }

    private UnityServices() {
    }
}
