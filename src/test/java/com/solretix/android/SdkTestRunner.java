package com.solretix.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The one runner of the suite: keeps org.apache.http out of the sandbox, so that
 * httpclient's own classes run instead of android-all's copies.
 */
public class SdkTestRunner extends RobolectricTestRunner {
	public SdkTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass(SdkTestRunner.class)
				.build();
	}
}
