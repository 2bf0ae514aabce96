/*
 * A host content provider that returns the same fixed authority string from both its standard and
 * its API 30 authority getters.
 */
package com.oplus.powermanager.provider;

import com.oplus.navi.component.HostContentProviderApi30;

public class PluginProvider extends HostContentProviderApi30 {
    @Override
    public String getHostAuthority() {
        return "com.oplus.powermanager.provider.PluginProvider";
    }

    @Override
    public String getHostAuthorityApi30() {
        return "com.oplus.powermanager.provider.PluginProvider";
    }

}
