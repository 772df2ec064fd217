/*
 * Sets up AppHolder as soon as the application process starts.
 */
package bj

import android.app.Application
import f8.AppHolder

class JdApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppHolder.init(this)
    }
}
