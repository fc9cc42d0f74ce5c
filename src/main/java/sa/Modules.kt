/*
 * Dagger modules: ContextModule and AppModule hand out the Context and Application they were built
 * with, and DataModule builds a LocationProvider from that Context and an EventBus, each made once
 * per component.
 */
package sa

import android.app.Application
import android.content.Context
import base.EventBus
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import location.LocationProvider

@Module
class ContextModule(private val context: Context) {
    @Provides
    fun context(): Context = context
}

@Module
class AppModule(private val application: Application) {
    @Provides
    fun application(): Application = application
}

@Module
class DataModule {
    @Provides
    @Singleton
    fun locationProvider(context: Context): LocationProvider = LocationProvider(context)

    @Provides
    @Singleton
    fun eventBus(): EventBus = EventBus()
}
