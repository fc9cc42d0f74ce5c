/*
 * Builds the app-wide dependency graph in the constructor and keeps it in a static field. Next to
 * it sits a foreground flag that screens set from their lifecycle callbacks. At startup MultiDex
 * is installed once the base context is attached. onCreate then runs the app initializer and sets
 * up the shared AppComponent with a session callback that can send the user back to the launch
 * screen.
 */
package hu.syvedex

import a2.AppInitializer
import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import sa.AppModule
import sa.ContextModule
import sa.DataModule
import sa.DaggerSyvedexComponent
import sa.SyvedexComponent
import vb.AppComponent

class SyvedexApplication() : Application() {

    init {
        // Built in the constructor, so syvedexComponent is already set before attachBaseContext and
        // onCreate run, and before services inject from it in their own init blocks.
        syvedexComponent = buildComponent(this)
    }

    companion object {
        lateinit var syvedexComponent: SyvedexComponent
        /**
         * Starts false, so until a screen marks the app as in the foreground it counts as in the
         * background.
         */
        private var inForeground = false

        fun isInForeground() : Boolean {
            return inForeground
        }

        fun markBackground() {
            inForeground = false
        }

        fun markForeground() {
            inForeground = true
        }
    }

    private fun buildComponent(application: SyvedexApplication): SyvedexComponent {
        return DaggerSyvedexComponent.builder()
                .contextModule(ContextModule(application))
                .appModule(AppModule(application))
                .dataModule(DataModule())
                .build()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        AppInitializer.init(this)
        AppComponent.initialize(this, "https://api.survey-app.example", SessionCallback())
    }
}
