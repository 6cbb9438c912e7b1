/*
 * Guice module that requests injection for DealerSettingsProvider and binds DealerSettings,
 * qualified with @SettingsProvider, to that provider. It also requests static injection for
 * VehicleSortUtils so its static members get filled.
 */
package com.lanrono.prodealer.guice;

import com.lanrono.prodealer.DealerSettings;
import com.lanrono.prodealer.guice.annotation.SettingsProvider;
import com.lanrono.prodealer.guice.provider.DealerSettingsProvider;
import com.lanrono.prodealer.sort.VehicleSortUtils;
import com.google.inject.AbstractModule;

public final class MainGuiceModule extends AbstractModule {

	@Override
	protected void configure() {
		requestInjection(DealerSettingsProvider.class);

		// Bind settings
		bind(DealerSettings.class).annotatedWith(SettingsProvider.class)
			.toProvider(DealerSettingsProvider.class);

		// Inject static members of sort utils
		requestStaticInjection(VehicleSortUtils.class);
	}
}
