package we

import androidx.appcompat.app.AppCompatActivity

/** Code that runs in a screen and may act on it. */
interface ActivityScope {
    val activity: AppCompatActivity
}
