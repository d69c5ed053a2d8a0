/*
 * A Robolectric configurer that keeps the default setup and adds two exclusions. Classes under
 * org.apache.http. and com.gz.inital.server. are not acquired by the sandbox's instrumenting
 * loader. They are loaded from the test classpath instead, so every sandbox sees one copy of the
 * server classes and their static state.
 */
package com.gz.inital;

import javax.inject.Inject;
import org.robolectric.annotation.Config;
import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Registered in META-INF/services: every Robolectric sandbox loads org.apache.http.* from httpclient 4.5.14
 * (android-all's copies are stale) and shares one copy of the stand-in server.
 */
public class AppConfigurer extends AndroidConfigurer {
    @Inject public AppConfigurer(ShadowProviders shadowProviders) { super(shadowProviders); }

    @Override public void withConfig(InstrumentationConfiguration.Builder builder, Config config) {
        super.withConfig(builder, config);
        builder.doNotAcquirePackage("org.apache.http.");
        builder.doNotAcquirePackage("com.gz.inital.server.");
    }
}
