/*
 * Module-less Dagger subgraph whose only method fills a PassWorker's @Inject members from the
 * parent graph.
 */
package vng.com.sdk.internal.core.di.components

import dagger.Subcomponent
import vng.com.sdk.internal.core.helper.PassWorker

@Subcomponent
interface WorkerSubcomponent {

	fun inject(worker: PassWorker)

	@Subcomponent.Builder
	interface WorkerSubcomponentBuilder {
		fun build(): WorkerSubcomponent
	}
}
