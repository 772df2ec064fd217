/*
 * Opens a web page from the URL in the launching intent's extras, sets the screen title and
 * toolbar, and plays slide transitions on opening and closing. Without extras or a URL, the
 * activity finishes.
 */
package com.vallario.app.base

import android.os.Bundle
import com.jd.jdsportsusa.R
import web.WebPage

class BaseWebActivity : BaseActivity()
{
   override fun onCreate (savedInstanceState: Bundle?)
   {
      super.onCreate (savedInstanceState)
      overridePendingTransition (R.anim.slide_from_right, R.anim.stay_in_place)

      intent?.extras?.let {
         val url = it.getString (ARG_URL)
         // A missing URL finishes the activity, but the title and toolbar below are still set.
         url?.let { s -> load (WebPage.fromUrl (s)) } ?: run { finish () }
         val title = it.getString (ARG_TITLE) ?: ""
         this.title = title
         setupToolbar ()
      } ?: finish ()
   }

   /**
    * The finish calls in onCreate also get this reverse slide.
    */
   override fun finish ()
   {
      super.finish()
      overridePendingTransition(R.anim.stay_in_place, R.anim.slide_to_right)
   }

   companion object BaseWebActivityCompanion
   {
      const val ARG_URL = "arg_url"
      const val ARG_TITLE = "arg_title"
   }
}
