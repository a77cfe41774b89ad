/*
 * Dagger subgraph that adds TrackingModule bindings; its two inject methods fill the @Inject
 * members of an existing GTAnalytics or SocketConnection.
 */
package vng.com.sdk.internal.core.di.components

import dagger.Subcomponent
import vng.com.gtsdk.core.analytic.GTAnalytics
import vng.com.sdk.internal.TrackingModule
import vng.com.sdk.internal.core.socket.SocketConnection

@Subcomponent(modules = [TrackingModule::class])
interface AnalyticsSubcomponent {
	fun inject(analytics: GTAnalytics)
	fun inject(webSocket: SocketConnection)

	@Subcomponent.Builder
	interface AnalyticsSubcomponentBuilder {
		fun build(): AnalyticsSubcomponent
	}
}
