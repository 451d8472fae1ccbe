/*
 * Stand-in for the device's service start, a Robolectric shadow set for every run in
 * robolectric.properties. As Android does for an app that targets below SDK 21, startService
 * takes an implicit intent, resolves it through the PackageManager and returns the component it
 * resolved to, or null when no installed service matches. A start that resolves is recorded as
 * Robolectric records it.
 */
package com.motorola.blur.suggestions.host;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowImplicitStartService extends ShadowContextImpl {

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        validateServiceIntent(service);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0);
        if (info == null) {
            return null;
        }
        // Only records the start; unlike Android, no service is created or run, which is why
        // DeviceStart hands recorded starts to the service itself.
        super.startService(service);
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    @Override
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        }
    }
}
