/*
 * A coroutine exception handler bound to one ad. Anything that escapes that ad's load coroutine
 * ends as a failure with ERROR_CODE_AD_LOAD_FAILED. The failure carries the exception's toString,
 * which holds both the class name and the message.
 */
package common

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import net.soltalin.sdk.adapter.SoltaLinAd
import net.soltalin.sdk.adapter.SoltaLinAdapter

/** Reports an exception thrown in an ad's load to that ad's load callback */
class CoroutineErrorHandler(override val key: CoroutineContext.Key<*>, private val ad: SoltaLinAd<*, *>) :
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ad.fail(SoltaLinAdapter.ERROR_CODE_AD_LOAD_FAILED, exception.toString())
    }
}
