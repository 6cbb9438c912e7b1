/*
 * Guice provider that returns the DealerSettings injected into its own field, the same object on
 * every get call.
 */
package com.lanrono.prodealer.guice.provider;

import com.lanrono.prodealer.DealerSettings;
import com.google.inject.Inject;
import com.google.inject.Provider;

public final class DealerSettingsProvider implements Provider<DealerSettings> {

	@Inject
	private DealerSettings settings;

	@Override
	public DealerSettings get() {
		return settings;
	}
}
