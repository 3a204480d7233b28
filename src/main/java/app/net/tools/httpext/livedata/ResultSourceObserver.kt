/*
 * Copies each Resource from the source LiveData into the MediatorLiveData. When a COMPLETE value
 * arrives, the source is detached only after that value has been set, so the complete snapshot is
 * still delivered.
 */
package app.net.tools.httpext.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * 把 source 发射的每个状态交给 result；请求完成后不再跟随 source
 */
class ResultSourceObserver<T>(
    private val result: MediatorLiveData<Resource<T>>,
    private val source: LiveData<Resource<T>>
) : Observer<Resource<T>> {
    override fun onChanged(value: Resource<T>) {
        result.value = value
        if (value.status == Status.COMPLETE) {
            result.removeSource(source)
        }
    }
}
