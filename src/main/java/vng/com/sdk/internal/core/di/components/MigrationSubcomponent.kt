/*
 * Module-less Dagger subgraph whose single inject method fills a MigrateUser's @Inject members
 * from the parent graph.
 */
package vng.com.sdk.internal.core.di.components

import dagger.Subcomponent
import vng.com.sdk.internal.core.migration.base.MigrateUser

@Subcomponent(modules = [])
interface MigrationSubcomponent {
	fun inject(migrateUser: MigrateUser)

	@Subcomponent.Builder
	interface MigrationSubcomponentBuilder {
		fun build(): MigrationSubcomponent
	}
}
