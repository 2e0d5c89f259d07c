/*
 * On success, clears the MasterScheduleLoader cache, then decrements the shared pending counter
 * and calls callback with master once it reaches zero.
 */
package app.dialog2

import app.api.callbacks.CustomerApi
import app.master.schedule2.MasterScheduleLoader
import kotlin.jvm.internal.Ref
import retrofit.client.Response
import ru.dalvetix.model.Master

class RefreshCallback(private val counter: Ref.IntRef, private val callback: (Master) -> Unit, private val master: Master) : CustomerApi.SilentCallback<Any>() {
  public override fun success(t: Any, response: Response) {
    MasterScheduleLoader.getInstance().clear()
    counter.element--
    if (0 == counter.element) callback(master)
  }
}
