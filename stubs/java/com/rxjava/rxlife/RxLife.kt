/** Stand-in for RxLife (com.rxjava.rxlife), RxJava3 flavour: an Observable subscription that is disposed when its LifecycleOwner is destroyed. */
package com.rxjava.rxlife

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

fun <T : Any> Observable<T>.life(owner: LifecycleOwner): ObservableLife<T> = ObservableLife(this, owner)

class ObservableLife<T : Any>(private val upstream: Observable<T>, private val owner: LifecycleOwner) {

    /** Call on the main thread, before the owner is destroyed. */
    fun subscribe(observer: Observer<in T>) {
        val lifecycle = owner.lifecycle
        val life = LifeObserver(observer, lifecycle)
        lifecycle.addObserver(life)
        upstream.subscribe(life)
    }

    private class LifeObserver<T : Any>(private val downstream: Observer<in T>, private val lifecycle: Lifecycle) :
        Observer<T>, LifecycleEventObserver {
        private lateinit var disposable: Disposable

        override fun onSubscribe(d: Disposable) {
            disposable = d
            downstream.onSubscribe(d)
        }

        override fun onNext(t: T) = downstream.onNext(t)
        /**
         * Completion and errors are passed straight through here, and the lifecycle observer stays
         * registered until ON_DESTROY, unlike RxLife, which removes it on these terminal events.
         */
        override fun onError(e: Throwable) = downstream.onError(e)
        override fun onComplete() = downstream.onComplete()

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                lifecycle.removeObserver(this)
                disposable.dispose()
            }
        }
    }
}
